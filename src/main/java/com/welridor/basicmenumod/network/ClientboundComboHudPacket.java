/*
 * Sends one hit's damage value to the client, which passes it to ClientComboHud.addHit on the main
 * thread.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.client.ClientComboHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundComboHudPacket {
    private final float damage;

    /**
     * Negative damage is raised to zero, for example -2.5 becomes 0.0; positive values pass
     * unchanged.
     */
    public ClientboundComboHudPacket(float damage) {
        this.damage = Math.max(0.0F, damage);
    }

    public static void encode(ClientboundComboHudPacket packet, FriendlyByteBuf buf) {
        buf.writeFloat(packet.damage);
    }

    /**
     * Decoding goes through the constructor, so the non-negative rule holds on the receiving side
     * as well.
     */
    public static ClientboundComboHudPacket decode(FriendlyByteBuf buf) {
        return new ClientboundComboHudPacket(buf.readFloat());
    }

    public static void handle(ClientboundComboHudPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientComboHud.addHit(packet.damage)));
        contextSupplier.get().setPacketHandled(true);
    }
}
