/*
 * Handles a client's request to spend stat points on one stat. The handler runs on the server
 * thread, reads the sender's profile, asks it to allocate, and only when a new profile comes back
 * stores it, reapplies the derived attributes and sends the profile back to that player. The
 * amount is clamped on the server, so the client's number is never used raw.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.server.WelridorServerEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ServerboundAllocateStatPacket {
    /**
     * Index of the stat to raise. It is passed to the profile unchecked.
     */
    private final int statIndex;
    /**
     * Requested number of points. It is clamped to 1..999 in the handler.
     */
    private final int amount;

    /**
     * The one-argument form asks for a single point.
     */
    public ServerboundAllocateStatPacket(int statIndex) {
        this(statIndex, 1);
    }

    public ServerboundAllocateStatPacket(int statIndex, int amount) {
        this.statIndex = statIndex;
        this.amount = amount;
    }

    /**
     * Writes the index first and then the amount. decode reads them back in this order.
     */
    public static void encode(ServerboundAllocateStatPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.statIndex);
        buffer.m_130130_(packet.amount);
    }

    public static ServerboundAllocateStatPacket decode(FriendlyByteBuf buffer) {
        int statIndex = buffer.m_130242_();
        // When no bytes remain after the index, the amount defaults to 1. A payload holding only
        // the index therefore still decodes.
        int amount = buffer.isReadable() ? buffer.m_130242_() : 1;
        return new ServerboundAllocateStatPacket(statIndex, amount);
    }

    public static void handle(ServerboundAllocateStatPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            WelridorProfile profile = WelridorProfileStore.get(player);
            // A request of 0 or -5 becomes 1, and 5000 becomes 999.
            WelridorProfile updated = profile.allocateStat(packet.statIndex,
                    Math.max(1, Math.min(999, packet.amount)));

            // The check is by reference. Getting the same instance back is treated as "nothing
            // changed", so no store, attribute update or resync happens.
            if (updated != profile) {
                WelridorProfileStore.set(player, updated);
                WelridorServerEvents.applyProfileAttributes(player, updated);
                WelridorNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new ClientboundProfilePacket(updated)
                );
            }
        });
        context.setPacketHandled(true);
    }
}
