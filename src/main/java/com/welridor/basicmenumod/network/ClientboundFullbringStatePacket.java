/*
 * Syncs one player's fullbring state to the client: the player's UUID, two type strings and a tick
 * pair. The packet is written and read in a fixed field order, and handle forwards all five fields
 * to ClientFullbringSync.receive on the client main thread.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.client.ClientFullbringSync;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundFullbringStatePacket {
    private final UUID playerId;
    private final String type;
    private final String activeType;
    private final int ticks;
    private final int maxTicks;

    /**
     * Null type strings become "", so encode never gets a null string. The ticks and maxTicks
     * values are kept as given, with no clamping or ordering check.
     */
    public ClientboundFullbringStatePacket(UUID playerId, String type, String activeType, int ticks, int maxTicks) {
        this.playerId = playerId;
        this.type = type == null ? "" : type;
        this.activeType = activeType == null ? "" : activeType;
        this.ticks = ticks;
        this.maxTicks = maxTicks;
    }

    /**
     * Field order is UUID, type, activeType, ticks, maxTicks. The 64 passed to each string write
     * is matched by the 64 passed to each string read in decode, so the two sides must change
     * together.
     */
    public static void encode(ClientboundFullbringStatePacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.playerId);
        buf.m_130072_(packet.type, 64);
        buf.m_130072_(packet.activeType, 64);
        buf.m_130130_(packet.ticks);
        buf.m_130130_(packet.maxTicks);
    }

    public static ClientboundFullbringStatePacket decode(FriendlyByteBuf buf) {
        return new ClientboundFullbringStatePacket(
                buf.m_130259_(), buf.m_130136_(64), buf.m_130136_(64), buf.m_130242_(), buf.m_130242_());
    }

    /**
     * The work is queued onto the main thread, and DistExecutor confines it to the client dist.
     */
    public static void handle(ClientboundFullbringStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientFullbringSync.receive(
                        packet.playerId, packet.type, packet.activeType, packet.ticks, packet.maxTicks)));
        contextSupplier.get().setPacketHandled(true);
    }
}
