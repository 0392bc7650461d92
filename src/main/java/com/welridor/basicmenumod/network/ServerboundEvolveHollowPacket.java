/*
 * Handles a field-less request to evolve the player's Hollow form. It rejects the request unless
 * the stored profile reports it is ready, then stores the evolved profile. When the pehkui mod is
 * present it also updates the player's size. It ends by announcing the new stage and syncing the
 * profile to that player.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.compat.PehkuiCompat;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;

import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ServerboundEvolveHollowPacket {
    /**
     * The packet has no fields, so nothing is written and decode just builds a new instance.
     */
    public static void encode(ServerboundEvolveHollowPacket packet, FriendlyByteBuf buffer) {
    }

    public static ServerboundEvolveHollowPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundEvolveHollowPacket();
    }

    public static void handle(ServerboundEvolveHollowPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            WelridorProfile profile = WelridorProfileStore.get(player);
            if (!profile.canEvolveHollow()) {
                player.m_5661_(Component.m_237113_("Your Hollow evolution is not ready."), true);
                return;
            }

            // The stage name is read from the profile before it evolves and is only used in the
            // message sent after the update.
            String nextStage = profile.getNextHollowStageName();
            // A new Random is created for each request and passed into the profile's evolution
            // step.
            WelridorProfile updated = profile.evolveHollowIfReady(new Random());
            WelridorProfileStore.set(player, updated);
            // Scaling only runs when pehkui is loaded. Without it the evolution is still saved and
            // synced.
            if (ModList.get().isLoaded("pehkui")) {
                PehkuiCompat.setBaseScale(player, updated.getHollowScale());
            }
            player.m_5661_(Component.m_237113_("You evolved into " + nextStage + "."), true);
            WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundProfilePacket(updated));
        });
        context.setPacketHandled(true);
    }
}
