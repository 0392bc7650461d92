/*
 * Toggles a Shinigami's trip into or out of the Inner World dimension when an empty request
 * arrives. The handler first requires a created profile whose race is Shinigami. A player already
 * in the Inner World is sent out without any further checks. Entering also needs level 10 or more
 * and a Shinigami blade as the held item.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.item.ZanpakutoData;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.world.InnerWorld;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundInnerWorldPacket {
    /**
     * No fields are sent, so encoding writes nothing.
     */
    public static void encode(ServerboundInnerWorldPacket packet, FriendlyByteBuf buffer) {
    }

    public static ServerboundInnerWorldPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundInnerWorldPacket();
    }

    public static void handle(ServerboundInnerWorldPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            WelridorProfile profile = WelridorProfileStore.get(player);
            if (!profile.isCreated() || !"Shinigami".equals(profile.getRace())) {
                player.m_5661_(Component.m_237113_("Only Shinigami can enter the Inner World."), true);
                return;
            }

            // The leave check runs before the level and blade checks, so a player inside can
            // always get out even without a blade in hand.
            if (player.m_284548_().m_46472_().equals(InnerWorld.INNER_WORLD)) {
                InnerWorld.leave(player);
                player.m_5661_(Component.m_237113_("Leaving Inner World"), true);
                return;
            }

            if (profile.getLevel() < 10) {
                player.m_5661_(Component.m_237113_("Reach level 10 before entering your Inner World."), true);
                return;
            }

            if (!ZanpakutoData.isShinigamiBlade(player.m_21205_())) {
                player.m_5661_(Component.m_237113_("Hold your Asauchi or Zanpakuto to enter the Inner World."), true);
                return;
            }

            // The message is sent before the teleport happens.
            player.m_5661_(Component.m_237113_("Inner World"), true);
            InnerWorld.enter(player);
        });
        context.setPacketHandled(true);
    }
}
