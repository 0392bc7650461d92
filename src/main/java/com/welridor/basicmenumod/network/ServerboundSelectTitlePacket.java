/*
 * Lets a client ask to change the player's displayed title. The title string is the only payload.
 * handle normalises it and checks it against the stored profile. If the title is locked, the
 * player gets a message; otherwise a copy of the profile with the new title is saved to
 * WelridorProfileStore and sent out to clients.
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

public class ServerboundSelectTitlePacket {
    private final String title;

    public ServerboundSelectTitlePacket(String title) {
        this.title = title;
    }

    public static void encode(ServerboundSelectTitlePacket packet, FriendlyByteBuf buf) {
        // The 64 passed here and the 64 in decode must stay equal, or a title written on one side
        // can fail to read on the other.
        buf.m_130072_(packet.title, 64);
    }

    public static ServerboundSelectTitlePacket decode(FriendlyByteBuf buf) {
        return new ServerboundSelectTitlePacket(buf.m_130136_(64));
    }

    public static void handle(ServerboundSelectTitlePacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The body runs later as queued work; setPacketHandled below runs at once, before that
        // work.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            WelridorProfile profile = WelridorProfileStore.get(player);
            // Normalising first means the unlock test, the lock message and the saved value all
            // use the same form of the title.
            String title = WelridorProfile.normalizeTitle(packet.title);
            if (!profile.isTitleUnlocked(title, hasTransformation(player, profile))) {
                player.m_5661_(Component.m_237113_("Title locked: " + title), true);
                return;
            }

            WelridorProfile updated = profile.withTitle(title);
            WelridorProfileStore.set(player, updated);
            // Sent to the player and everyone tracking them, with the player's id from m_20148_,
            // so other clients can update this player's title too.
            WelridorNetwork.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new ClientboundProfilePacket(player.m_20148_(), updated)
            );
        });
        context.setPacketHandled(true);
    }

    private static boolean hasTransformation(ServerPlayer player, WelridorProfile profile) {
        return ZanpakutoData.isRevealed(player) || profile.isArrancar() || profile.isAdjucha() || profile.isVastoLorde();
    }
}
