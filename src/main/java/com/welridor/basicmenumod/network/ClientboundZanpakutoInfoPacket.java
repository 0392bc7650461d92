/*
 * Carries an NBT compound of zanpakuto data to the client, where it is handed to
 * ClientZanpakutoSync.set on the main thread.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.client.ClientZanpakutoSync;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundZanpakutoInfoPacket {
    private final CompoundTag tag;

    /**
     * Null becomes an empty CompoundTag so that encode always writes a tag; otherwise the result
     * of m_6426_ is stored.
     */
    public ClientboundZanpakutoInfoPacket(CompoundTag tag) {
        this.tag = tag == null ? new CompoundTag() : tag.m_6426_();
    }

    public static void encode(ClientboundZanpakutoInfoPacket packet, FriendlyByteBuf buf) {
        buf.m_130079_(packet.tag);
    }

    /**
     * A null result from the read is also replaced with an empty tag by the constructor.
     */
    public static ClientboundZanpakutoInfoPacket decode(FriendlyByteBuf buf) {
        return new ClientboundZanpakutoInfoPacket(buf.m_130260_());
    }

    /**
     * The tag is handed over inside work queued for the main thread, and only on the client dist.
     */
    public static void handle(ClientboundZanpakutoInfoPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientZanpakutoSync.set(packet.tag)));
        ctx.setPacketHandled(true);
    }
}
