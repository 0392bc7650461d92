/*
 * Tells clients to play a melee combo animation on a specific player entity, named by its network
 * entity id. On the client the id is resolved against the current world, and only player entities
 * get both the PlayerAnimatorCompat animation and the HollowGeoAnimatable animation.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.client.PlayerAnimatorCompat;
import com.welridor.basicmenumod.client.gecko.HollowGeoAnimatable;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundPlayerM1AnimationPacket {
    private final int entityId;
    private final int combo;

    /**
     * entityId is stored without any check, while combo is clamped to 1..4 (for example 9 becomes
     * 4).
     */
    public ClientboundPlayerM1AnimationPacket(int entityId, int combo) {
        this.entityId = entityId;
        this.combo = Math.max(1, Math.min(4, combo));
    }

    public static void encode(ClientboundPlayerM1AnimationPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entityId);
        buf.m_130130_(packet.combo);
    }

    public static ClientboundPlayerM1AnimationPacket decode(FriendlyByteBuf buf) {
        return new ClientboundPlayerM1AnimationPacket(buf.m_130242_(), buf.m_130242_());
    }

    /**
     * Defers to handleClient through DistExecutor, so the client-only types it uses are reached
     * only on the client.
     */
    public static void handle(ClientboundPlayerM1AnimationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> handleClient(packet)));
        contextSupplier.get().setPacketHandled(true);
    }

    /**
     * Runs on the client main thread from the queued work.
     */
    private static void handleClient(ClientboundPlayerM1AnimationPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        // With no mc.f_91073_ there is nothing to look the entity up in, so the packet is dropped.
        if (mc.f_91073_ == null) {
            return;
        }
        // An id that resolves to nothing or to a non-player entity fails the instanceof test
        // below, and nothing is played.
        Entity entity = mc.f_91073_.m_6815_(packet.entityId);
        if (entity instanceof AbstractClientPlayer clientPlayer) {
            PlayerAnimatorCompat.playM1(clientPlayer, packet.combo);
            // The Hollow animation is keyed by the player's m_20148_ value rather than the entity
            // id, and gets the same clamped combo.
            HollowGeoAnimatable.INSTANCE.playM1(clientPlayer.m_20148_(), packet.combo);
        }
    }
}
