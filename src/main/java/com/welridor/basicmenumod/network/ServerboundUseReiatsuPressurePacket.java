/*
 * Handles a client request with no payload that activates Reiatsu Pressure. It checks, in order,
 * stun, the learned skill or admin grant, the stored cooldown and a 500 reiatsu payment. It then
 * hands the effect to WelridorServerEvents.activateReiatsuPressure and records a cooldown in the
 * player's persistent data.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.server.CombatState;
import com.welridor.basicmenumod.server.WelridorServerEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundUseReiatsuPressurePacket {
    /**
     * Three minutes at 20 per second is 3600, which the message shows as 180s.
     */
    private static final int COOLDOWN_TICKS = 3 * 60 * 20;
    private static final int REIATSU_COST = 500;

    public static void encode(ServerboundUseReiatsuPressurePacket packet, FriendlyByteBuf buffer) {
    }

    public static ServerboundUseReiatsuPressurePacket decode(FriendlyByteBuf buffer) {
        return new ServerboundUseReiatsuPressurePacket();
    }

    public static void handle(ServerboundUseReiatsuPressurePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            if (CombatState.isStunned(player)) {
                player.m_5661_(Component.m_237113_("You are stunned."), true);
                return;
            }
            WelridorProfile profile = WelridorProfileStore.get(player);
            if (!profile.hasReiatsuPressure() && !WelridorServerEvents.hasAdminSkill(player, "ReiatsuPressure")) {
                player.m_5661_(Component.m_237113_("You have not learned Reiatsu Pressure."), true);
                return;
            }

            // This key is written as a string literal here and again below, so both copies must
            // match or a stored cooldown is never seen.
            int cooldown = player.getPersistentData().m_128451_("BleachRevivalReiatsuPressureCooldown");
            if (cooldown > 0 && !player.m_7500_()) {
                // Adding 19 rounds up to whole seconds: 3600 shows 180s, 21 shows 2s and 1 shows
                // 1s, so an active cooldown never reads 0s.
                player.m_5661_(Component.m_237113_("Reiatsu Pressure cooldown: " + ((cooldown + 19) / 20) + "s"), true);
                return;
            }

            if (!WelridorServerEvents.consumeReiatsu(player, profile, REIATSU_COST)) {
                return;
            }

            // Activation runs after the payment and before the cooldown is written, so a failed
            // payment leaves no cooldown.
            WelridorServerEvents.activateReiatsuPressure(player, profile);
            if (!player.m_7500_()) {
                player.getPersistentData().m_128405_("BleachRevivalReiatsuPressureCooldown", COOLDOWN_TICKS);
            }
        });
        context.setPacketHandled(true);
    }
}
