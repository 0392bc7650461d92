/*
 * Tells the client to play a melee combo step on the shared HollowGeoAnimatable instance. The step
 * number is clamped to the range 1 to 4.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.client.gecko.HollowGeoAnimatable;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundHollowM1Packet {
    private final int combo;

    /**
     * Clamps combo to 1..4: 0 becomes 1, 7 becomes 4, and 3 stays 3.
     */
    public ClientboundHollowM1Packet(int combo) {
        this.combo = Math.max(1, Math.min(4, combo));
    }

    public static void encode(ClientboundHollowM1Packet packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.combo);
    }

    /**
     * Rebuilding through the constructor clamps the value again after it is read.
     */
    public static ClientboundHollowM1Packet decode(FriendlyByteBuf buf) {
        return new ClientboundHollowM1Packet(buf.m_130242_());
    }

    /**
     * Only the combo number reaches playM1; no player or entity is named.
     */
    public static void handle(ClientboundHollowM1Packet packet, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> HollowGeoAnimatable.INSTANCE.playM1(packet.combo)));
        contextSupplier.get().setPacketHandled(true);
    }
}
