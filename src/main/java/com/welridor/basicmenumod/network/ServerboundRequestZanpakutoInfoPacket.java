/*
 * Answers a client request for Zanpakuto info. On the server thread it checks that the sender's
 * profile is created and its race is Shinigami, then sends ZanpakutoData.infoTag for that player
 * back to that player only. Any other sender gets a message, and nothing is sent.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.item.ZanpakutoData;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ServerboundRequestZanpakutoInfoPacket {
    /**
     * The packet carries no payload, so encode writes nothing.
     */
    public static void encode(ServerboundRequestZanpakutoInfoPacket msg, FriendlyByteBuf buf) {}
    public static ServerboundRequestZanpakutoInfoPacket decode(FriendlyByteBuf buf) {
        return new ServerboundRequestZanpakutoInfoPacket();
    }

    public static void handle(ServerboundRequestZanpakutoInfoPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // getSender can return null, in which case the request is dropped.
            if (player == null) return;

            WelridorProfile profile = WelridorProfileStore.get(player);
            if (!profile.isCreated() || !"Shinigami".equals(profile.getRace())) {
                player.m_5661_(Component.m_237113_("Only Shinigami have Zanpakuto info."), true);
                return;
            }

            WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new ClientboundZanpakutoInfoPacket(ZanpakutoData.infoTag(player)));
        });
        context.setPacketHandled(true);
    }
}
