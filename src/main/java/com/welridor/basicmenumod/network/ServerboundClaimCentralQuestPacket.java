/*
 * Starts a Central Quest from the offer the client picked. A player with an active quest gets a
 * message and nothing changes. Otherwise a quest is started from the offer id, the profile and the
 * player's Soul Society reputation. It is encoded into the profile's contracts, stored, announced
 * with the offer's title and synced to the client.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.item.ZanpakutoData;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.quest.SoulCentralQuestData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ServerboundClaimCentralQuestPacket {
    /**
     * Id of the offer chosen on the client. The handler passes it to SoulCentralQuestData.start as
     * received.
     */
    private final int offerId;

    public ServerboundClaimCentralQuestPacket(int offerId) {
        this.offerId = offerId;
    }

    public static void encode(ServerboundClaimCentralQuestPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.offerId);
    }

    public static ServerboundClaimCentralQuestPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundClaimCentralQuestPacket(buffer.m_130242_());
    }

    public static void handle(ServerboundClaimCentralQuestPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            WelridorProfile profile = WelridorProfileStore.get(player);
            // Only one active quest at a time. The check reads the same contracts value that a new
            // quest is written into below.
            if (SoulCentralQuestData.hasActive(profile.getContracts())) {
                player.m_5661_(Component.m_237113_("Soul Phone: finish your active Central Quest first."), true);
                return;
            }

            // The started quest depends on the requested offer, the current profile and the
            // reputation read from the player at this moment.
            SoulCentralQuestData.Active active = SoulCentralQuestData.start(
                    packet.offerId,
                    profile,
                    ZanpakutoData.getSoulSocietyReputation(player)
            );
            // The title is taken from the offer that the started quest records, not straight from
            // the packet's id.
            SoulCentralQuestData.Offer offer = SoulCentralQuestData.offer(active.offerId());
            // The active quest is kept in encoded form in the profile's contracts value.
            WelridorProfile updated = profile.withContracts(SoulCentralQuestData.encode(active));
            WelridorProfileStore.set(player, updated);
            player.m_5661_(Component.m_237113_("Central Quest accepted: " + offer.title() + "."), true);
            WelridorNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ClientboundProfilePacket(updated)
            );
        });
        context.setPacketHandled(true);
    }
}
