/*
 * Sends the shikai timer state (current ticks, maximum ticks and cooldown ticks) to the client,
 * where ClientShikaiSync.receive gets them on the main thread.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.client.ClientShikaiSync;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundShikaiStatePacket {
    private final int ticks;
    private final int maxTicks;
    private final int cooldownTicks;

    /**
     * None of the three values is clamped, so negative or inconsistent values, such as ticks above
     * maxTicks, reach the client as given.
     */
    public ClientboundShikaiStatePacket(int ticks, int maxTicks, int cooldownTicks) {
        this.ticks = ticks;
        this.maxTicks = maxTicks;
        this.cooldownTicks = cooldownTicks;
    }

    /**
     * The order is ticks, maxTicks, cooldownTicks, and decode must read them in the same order.
     */
    public static void encode(ClientboundShikaiStatePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.ticks);
        buf.m_130130_(packet.maxTicks);
        buf.m_130130_(packet.cooldownTicks);
    }

    public static ClientboundShikaiStatePacket decode(FriendlyByteBuf buf) {
        return new ClientboundShikaiStatePacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    /**
     * The work is queued onto the main thread and confined to the client dist.
     */
    public static void handle(ClientboundShikaiStatePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        ctxSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientShikaiSync.receive(packet.ticks, packet.maxTicks, packet.cooldownTicks)));
        ctxSupplier.get().setPacketHandled(true);
    }
}
