/*
 * Asks the client to open SpiritDialogueScreen with an NBT compound. The constructor takes care of
 * a null tag, and the tag is then written and read whole.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.client.SpiritDialogueScreen;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundOpenSpiritDialoguePacket {
    private final CompoundTag tag;

    /**
     * A null argument becomes a new empty CompoundTag, so the stored tag is never null and encode
     * always has one to write. Otherwise the field holds the result of m_6426_.
     */
    public ClientboundOpenSpiritDialoguePacket(CompoundTag tag) {
        this.tag = tag == null ? new CompoundTag() : tag.m_6426_();
    }

    public static void encode(ClientboundOpenSpiritDialoguePacket packet, FriendlyByteBuf buf) {
        buf.m_130079_(packet.tag);
    }

    /**
     * If the read gives null, the constructor swaps in an empty tag, so the screen still opens
     * with an empty compound.
     */
    public static ClientboundOpenSpiritDialoguePacket decode(FriendlyByteBuf buf) {
        return new ClientboundOpenSpiritDialoguePacket(buf.m_130260_());
    }

    /**
     * The screen is opened from queued work on the main thread, and only on the client dist.
     */
    public static void handle(ClientboundOpenSpiritDialoguePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> SpiritDialogueScreen.open(packet.tag)));
        ctx.setPacketHandled(true);
    }
}
