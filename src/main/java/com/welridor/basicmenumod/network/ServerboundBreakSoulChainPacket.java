/*
 * Counts a lost soul's pulls on its Soul Chain and turns the player into a Hollow on the tenth
 * pull. The pull count lives in the player's persistent data under one key. Each packet adds one
 * pull. Pulls below ten only save the count and give sound and message feedback. The tenth pull
 * resets the count, stores the Hollow profile, sets the scale when Pehkui is loaded, plays effects
 * and syncs the profile to that client.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.compat.PehkuiCompat;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;

import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ServerboundBreakSoulChainPacket {
    /**
     * Key in the player's persistent data holding the pulls made so far.
     */
    private static final String CHAIN_TAG = "BleachRevivalSoulChainPulls";

    /**
     * The packet has no payload. Its arrival alone counts as one pull.
     */
    public static void encode(ServerboundBreakSoulChainPacket packet, FriendlyByteBuf buffer) {
    }

    public static ServerboundBreakSoulChainPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundBreakSoulChainPacket();
    }

    public static void handle(ServerboundBreakSoulChainPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            WelridorProfile profile = WelridorProfileStore.get(player);
            // Players who are not lost souls are ignored, so their counter never grows.
            if (!profile.isLostSoul()) {
                return;
            }

            // The new count is the stored count plus this pull.
            int pulls = player.getPersistentData().m_128451_(CHAIN_TAG) + 1;
            // Pulls 1 to 9 are only recorded. The sound pitch rises by 0.03 per pull, so pull 1
            // gives 0.83 and pull 9 gives 1.07.
            if (pulls < 10) {
                player.getPersistentData().m_128405_(CHAIN_TAG, pulls);
                player.m_5661_(Component.m_237113_("Soul Chain cracking... " + pulls + "/10"), true);
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11794_, SoundSource.PLAYERS, 0.45F, 0.8F + pulls * 0.03F);
                return;
            }

            // The stored count is reset before the transformation, so the key does not carry over
            // to a later chain.
            player.getPersistentData().m_128473_(CHAIN_TAG);
            WelridorProfile updated = profile.becomeHollowFromLostSoul(new Random());
            WelridorProfileStore.set(player, updated);
            // PehkuiCompat is called only when the pehkui mod is loaded.
            if (ModList.get().isLoaded("pehkui")) {
                PehkuiCompat.setBaseScale(player, updated.getHollowScale());
            }

            // Particles are spawned only when the player's level is a ServerLevel.
            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 50, 0.7D, 0.8D, 0.7D, 0.05D);
                serverLevel.m_8767_(ParticleTypes.f_123755_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 35, 0.7D, 0.8D, 0.7D, 0.04D);
            }
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.6F, 1.35F);
            player.m_5661_(Component.m_237113_("Your Soul Chain shattered. You became a Hollow."), true);
            // The client receives the new profile so its view matches the stored one.
            WelridorNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ClientboundProfilePacket(updated)
            );
        });
        context.setPacketHandled(true);
    }
}
