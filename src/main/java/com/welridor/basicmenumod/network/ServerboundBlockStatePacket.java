/*
 * Passes the client's blocking on/off flag to the server's combat state for the sending player.
 * The flag is set on the server thread.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.server.CombatState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundBlockStatePacket {
    private final boolean blocking;

    public ServerboundBlockStatePacket(boolean blocking) {
        this.blocking = blocking;
    }

    public static void encode(ServerboundBlockStatePacket packet, FriendlyByteBuf buffer) {
        // The payload is this single boolean.
        buffer.writeBoolean(packet.blocking);
    }

    public static ServerboundBlockStatePacket decode(FriendlyByteBuf buffer) {
        return new ServerboundBlockStatePacket(buffer.readBoolean());
    }

    public static void handle(ServerboundBlockStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued onto the server thread so that CombatState is only touched from
        // there.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sender there is no player whose state could be set, so the packet is
            // dropped.
            if (player != null) {
                CombatState.setBlocking(player, packet.blocking);
            }
        });
        context.setPacketHandled(true);
    }
}
