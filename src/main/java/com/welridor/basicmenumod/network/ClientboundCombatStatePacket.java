/*
 * Sends a combat timer and posture pair to the client, where ClientCombatSync.receive gets the
 * three values on the main thread. Each value is clamped on construction, so both locally built
 * and decoded packets keep the same ranges.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.client.ClientCombatSync;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundCombatStatePacket {
    private final int remainingTicks;
    private final int posture;
    private final int maxPosture;

    /**
     * Timer-only form that supplies posture 0 and maxPosture 100.
     */
    public ClientboundCombatStatePacket(int remainingTicks) {
        this(remainingTicks, 0, 100);
    }

    /**
     * remainingTicks and posture are floored at 0 and maxPosture at 1, so maxPosture is never
     * zero; for example (-3, -1, 0) is stored as (0, 0, 1).
     */
    public ClientboundCombatStatePacket(int remainingTicks, int posture, int maxPosture) {
        this.remainingTicks = Math.max(0, remainingTicks);
        this.posture = Math.max(0, posture);
        this.maxPosture = Math.max(1, maxPosture);
    }

    public static void encode(ClientboundCombatStatePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.remainingTicks);
        buf.m_130130_(packet.posture);
        buf.m_130130_(packet.maxPosture);
    }

    /**
     * Goes through the constructor, so the clamps apply again to whatever the buffer held. The
     * three reads follow encode's order.
     */
    public static ClientboundCombatStatePacket decode(FriendlyByteBuf buf) {
        return new ClientboundCombatStatePacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(ClientboundCombatStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientCombatSync.receive(packet.remainingTicks, packet.posture, packet.maxPosture)));
        contextSupplier.get().setPacketHandled(true);
    }
}
