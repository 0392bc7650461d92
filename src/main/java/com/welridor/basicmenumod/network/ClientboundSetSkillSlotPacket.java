/*
 * Tells the client to put a named skill into a numbered slot by calling
 * ClientMenuEvents.forceSkillSlot. The skill string and slot number are written and read in a
 * fixed order.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.client.ClientMenuEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundSetSkillSlotPacket {
    private final String skill;
    private final int slot;

    /**
     * A null skill becomes "". slot is not range-checked, so a value such as -1 reaches the client
     * unchanged.
     */
    public ClientboundSetSkillSlotPacket(String skill, int slot) {
        this.skill = skill == null ? "" : skill;
        this.slot = slot;
    }

    /**
     * The string goes first and the slot second. Unlike the fullbring packet, no length argument
     * is passed on either side.
     */
    public static void encode(ClientboundSetSkillSlotPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.skill);
        buf.m_130130_(packet.slot);
    }

    public static ClientboundSetSkillSlotPacket decode(FriendlyByteBuf buf) {
        return new ClientboundSetSkillSlotPacket(buf.m_130277_(), buf.m_130242_());
    }

    /**
     * The context is fetched once and reused both to queue the work and to mark the packet
     * handled.
     */
    public static void handle(ClientboundSetSkillSlotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuEvents.forceSkillSlot(packet.skill, packet.slot)));
        ctx.setPacketHandled(true);
    }
}
