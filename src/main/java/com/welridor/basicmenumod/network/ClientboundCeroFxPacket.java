/*
 * Carries a cero visual effect from server to client as a stage number plus two vectors, a start
 * position and a look direction. encode writes the stage and then six doubles, and decode reads
 * them back in the same order. handle queues the effect so that PhotonCeroClientHooks.playCero
 * runs only on the client.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.client.PhotonCeroClientHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundCeroFxPacket {
    private final Vec3 start;
    private final Vec3 look;
    private final int stage;

    /**
     * Two-argument form used when no stage is given, falling back to
     * ServerboundUseCeroPacket.STAGE_CERO.
     */
    public ClientboundCeroFxPacket(Vec3 start, Vec3 look) {
        this(start, look, ServerboundUseCeroPacket.STAGE_CERO);
    }

    public ClientboundCeroFxPacket(Vec3 start, Vec3 look, int stage) {
        this.start = start;
        this.look = look;
        this.stage = stage;
    }

    /**
     * Field order is stage, start x/y/z, then look x/y/z; decode reads in exactly this order, so
     * any change must be made on both sides.
     */
    public static void encode(ClientboundCeroFxPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.stage);
        buf.writeDouble(packet.start.f_82479_);
        buf.writeDouble(packet.start.f_82480_);
        buf.writeDouble(packet.start.f_82481_);
        buf.writeDouble(packet.look.f_82479_);
        buf.writeDouble(packet.look.f_82480_);
        buf.writeDouble(packet.look.f_82481_);
    }

    public static ClientboundCeroFxPacket decode(FriendlyByteBuf buf) {
        int stage = buf.m_130242_();
        Vec3 start = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        Vec3 look = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        return new ClientboundCeroFxPacket(start, look, stage);
    }

    /**
     * DistExecutor keeps the client hook class from being touched on a dedicated server. The
     * packet is marked handled right away, before the queued work has run.
     */
    public static void handle(ClientboundCeroFxPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> PhotonCeroClientHooks.playCero(packet.start, packet.look, packet.stage)));
        ctx.setPacketHandled(true);
    }
}
