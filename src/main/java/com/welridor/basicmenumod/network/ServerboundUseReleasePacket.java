/*
 * Handles a client's empty use-release message on the server. The work is queued onto the server
 * thread, where the sending player first gets a Fullbring toggle. A Shikai activation is tried
 * only if that toggle does not happen.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.fullbring.FullbringData;
import com.welridor.basicmenumod.server.WelridorServerEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundUseReleasePacket {
    public static void encode(ServerboundUseReleasePacket packet, FriendlyByteBuf buffer) {
    }

    public static ServerboundUseReleasePacket decode(FriendlyByteBuf buffer) {
        return new ServerboundUseReleasePacket();
    }

    public static void handle(ServerboundUseReleasePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            // A false result from tryToggle is what lets Shikai be tried; true means Fullbring
            // took the release.
            if (!FullbringData.tryToggle(player)) {
                WelridorServerEvents.tryActivateShikai(player, true);
            }
        });
        context.setPacketHandled(true);
    }
}
