/*
 * Applies a client's choice in a Zanpakuto spirit conversation. handle queues work that loads the
 * profile and refuses anyone without a created Shinigami profile. It then either starts the Shikai
 * trial or advances the spirit dialogue through ZanpakutoData. In both cases it sends the player a
 * fresh Zanpakuto info snapshot.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.item.ZanpakutoData;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.server.WelridorServerEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ServerboundSpiritDialogueChoicePacket {
    private final int choice;

    public ServerboundSpiritDialogueChoicePacket(int choice) {
        this.choice = choice;
    }

    public static void encode(ServerboundSpiritDialogueChoicePacket packet, FriendlyByteBuf buf) {
        // The choice is written as one int, and decode must read it back in the same format.
        buf.m_130130_(packet.choice);
    }

    public static ServerboundSpiritDialogueChoicePacket decode(FriendlyByteBuf buf) {
        return new ServerboundSpiritDialogueChoicePacket(buf.m_130242_());
    }

    public static void handle(ServerboundSpiritDialogueChoicePacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            WelridorProfile profile = WelridorProfileStore.get(player);
            // Both checks are needed: a profile that is not yet created is refused even if its
            // race already reads Shinigami.
            if (!profile.isCreated() || !"Shinigami".equals(profile.getRace())) {
                player.m_5661_(Component.m_237113_("Only Shinigami can speak with a Zanpakuto spirit."), true);
                return;
            }
            // Only 1 and 0 do anything; any other value falls through silently and no info packet
            // is sent.
            if (packet.choice == 1) {
                WelridorServerEvents.startShikaiTrial(player);
                // The info tag is built after startShikaiTrial returns, so the snapshot carries
                // whatever state the trial start left behind.
                WelridorNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new ClientboundZanpakutoInfoPacket(ZanpakutoData.infoTag(player))
                );
            } else if (packet.choice == 0) {
                ZanpakutoData.spiritDialogue(player);
                WelridorNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new ClientboundZanpakutoInfoPacket(ZanpakutoData.infoTag(player))
                );
            }
        });
        context.setPacketHandled(true);
    }
}
