/*
 * Runs a client's mask-removal request on the server. When the stored profile's canRemoveMask
 * allows it, the handler does the following in order: plays the transition, saves the profile
 * returned by removeMask, resets the Pehkui base scale, grants the Arrancar asauchi and sends the
 * new profile to the requesting player. Otherwise it only sends a refusal message.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.compat.PehkuiCompat;
import com.welridor.basicmenumod.item.ShinigamiEquipment;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ServerboundRemoveMaskPacket {
    /**
     * The packet carries no payload.
     */
    public static void encode(ServerboundRemoveMaskPacket msg, FriendlyByteBuf buf) {}
    public static ServerboundRemoveMaskPacket decode(FriendlyByteBuf buf) { return new ServerboundRemoveMaskPacket(); }

    public static void handle(ServerboundRemoveMaskPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            WelridorProfile profile = WelridorProfileStore.get(player);
            // A refusal sends a message and leaves the profile unchanged.
            if (!profile.canRemoveMask()) {
                player.m_5661_(Component.m_237113_("Your mask cannot be removed yet."), true);
                return;
            }

            // removeMask returns a new profile. Only that returned value is stored and used
            // afterwards, so getArrancarType and the sync read the updated state.
            WelridorProfile updated = profile.removeMask();
            playMaskRemovalTransition(player);
            WelridorProfileStore.set(player, updated);
            // PehkuiCompat is reached only when the pehkui mod is loaded, so the scale reset is
            // skipped without it.
            if (ModList.get().isLoaded("pehkui")) {
                PehkuiCompat.setBaseScale(player, 1.0F);
            }
            ShinigamiEquipment.grantArrancarAsauchi(player, updated);
            player.m_5661_(Component.m_237113_("You tore off your mask and became " + updated.getArrancarType() + "."), true);
            // Only the requesting player is sent the new profile.
            WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundProfilePacket(updated));
        });
        context.setPacketHandled(true);
    }

    /**
     * Applies a 140-tick effect at amplifier 0 with its flags set false, false, true. It then
     * bursts three particle types around the player about one block up and plays two sounds at the
     * player's position.
     */
    private static void playMaskRemovalTransition(ServerPlayer player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 140, 0, false, false, true));
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 48, 0.75D, 0.9D, 0.75D, 0.06D);
            level.m_8767_(ParticleTypes.f_123789_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 80, 0.9D, 1.1D, 0.9D, 0.08D);
            level.m_8767_(ParticleTypes.f_123747_, player.m_20185_(), player.m_20186_() + 1.1D, player.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.9F, 0.75F);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.75F, 0.55F);
    }
}
