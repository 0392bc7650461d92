/*
 * Syncs a current and maximum reiatsu value to the client, where ClientResourceSync.receive gets
 * them on the main thread.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.client.ClientResourceSync;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundResourceStatePacket {
    private final int currentReiatsu;
    private final int maxReiatsu;

    /**
     * Both values are floored at 0, but current is not capped at max, so (150, 100) is kept as
     * 150/100 and (-5, 20) becomes 0/20.
     */
    public ClientboundResourceStatePacket(int currentReiatsu, int maxReiatsu) {
        this.currentReiatsu = Math.max(0, currentReiatsu);
        this.maxReiatsu = Math.max(0, maxReiatsu);
    }

    public static void encode(ClientboundResourceStatePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.currentReiatsu);
        buf.m_130130_(packet.maxReiatsu);
    }

    /**
     * The values are read back in encode's order, current then max, and the floors are applied
     * again.
     */
    public static ClientboundResourceStatePacket decode(FriendlyByteBuf buf) {
        return new ClientboundResourceStatePacket(buf.m_130242_(), buf.m_130242_());
    }

    /**
     * The update is queued for the main thread and runs only on the client dist.
     */
    public static void handle(ClientboundResourceStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientResourceSync.receive(packet.currentReiatsu, packet.maxReiatsu)));
        contextSupplier.get().setPacketHandled(true);
    }
}
