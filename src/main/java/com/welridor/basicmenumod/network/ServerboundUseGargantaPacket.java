/*
 * Handles a payload-free request to use Garganta. handle checks stun, then whether the profile
 * grants Garganta through the Hollow path, the Shinigami path or an admin skill, then a per-player
 * countdown and a reiatsu cost, and finally calls HuecoMundo.teleport. A successful Shinigami use
 * without the admin skill lowers Soul Society reputation.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.item.ZanpakutoData;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.server.CombatState;
import com.welridor.basicmenumod.server.WelridorServerEvents;
import com.welridor.basicmenumod.world.HuecoMundo;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundUseGargantaPacket {
    /**
     * Unlike the Cero tag, this holds remaining ticks, not an end time; 200 ticks reads as 10
     * seconds.
     */
    private static final String COOLDOWN_TAG = "BleachRevivalGargantaCooldown";
    private static final int COOLDOWN_TICKS = 200;

    /**
     * The packet carries nothing, so encode writes no bytes and decode builds a fresh empty
     * instance.
     */
    public static void encode(ServerboundUseGargantaPacket packet, FriendlyByteBuf buf) {
    }

    public static ServerboundUseGargantaPacket decode(FriendlyByteBuf buf) {
        return new ServerboundUseGargantaPacket();
    }

    public static void handle(ServerboundUseGargantaPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            if (CombatState.isStunned(player)) {
                player.m_5661_(Component.m_237113_("You are stunned."), true);
                return;
            }

            WelridorProfile profile = WelridorProfileStore.get(player);
            boolean hollowGarganta = profile.isHollow() && profile.hasGarganta();
            boolean shinigamiGarganta = profile.hasShinigamiGarganta();
            boolean adminGarganta = WelridorServerEvents.hasAdminSkill(player, "Garganta");
            if (!hollowGarganta && !shinigamiGarganta && !adminGarganta) {
                player.m_5661_(Component.m_237113_("You have not learned Garganta."), true);
                return;
            }

            int cooldown = player.getPersistentData().m_128451_(COOLDOWN_TAG);
            if (cooldown > 0 && !player.m_7500_()) {
                player.m_5661_(Component.m_237113_("Garganta cooldown: " + ((cooldown + 19) / 20) + "s"), true);
                return;
            }

            // Hollow and admin access are free; only Shinigami access without either pays 100.
            int reiatsuCost = hollowGarganta || adminGarganta ? 0 : 100;
            if (!WelridorServerEvents.consumeReiatsu(player, profile, reiatsuCost)) {
                return;
            }

            // Reputation drops by 5 only if teleport returns true, the profile has the Shinigami
            // path and the admin skill is absent; a Hollow who also holds the Shinigami path still
            // loses it.
            if (HuecoMundo.teleport(player) && shinigamiGarganta && !adminGarganta) {
                int reputation = ZanpakutoData.addSoulSocietyReputation(player, -5);
                player.m_5661_(Component.m_237113_("Forbidden Garganta used. Soul Society Reputation: " + reputation), true);
            }
            // The countdown is set whether or not teleport returned true, after reiatsu was
            // already taken; players for whom m_7500_ is true get none.
            if (!player.m_7500_()) {
                player.getPersistentData().m_128405_(COOLDOWN_TAG, COOLDOWN_TICKS);
            }
        });
        context.setPacketHandled(true);
    }
}
