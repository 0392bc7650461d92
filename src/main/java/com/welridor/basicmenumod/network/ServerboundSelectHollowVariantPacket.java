/*
 * Lets a player pick a Hollow variant once. The int from the client is applied through
 * withHollowVariant only when the profile is created, Hollow, not Arrancar, at hollow stage 0 and
 * has no type selected yet. The result is stored and sent to the player and everyone tracking
 * them.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ServerboundSelectHollowVariantPacket {
    private final int variant;

    public ServerboundSelectHollowVariantPacket(int variant) {
        this.variant = variant;
    }

    /**
     * The variant is the only field, so encode and decode must write and read it with matching
     * buffer methods.
     */
    public static void encode(ServerboundSelectHollowVariantPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.variant);
    }

    public static ServerboundSelectHollowVariantPacket decode(FriendlyByteBuf buf) {
        return new ServerboundSelectHollowVariantPacket(buf.m_130242_());
    }

    public static void handle(ServerboundSelectHollowVariantPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            WelridorProfile profile = WelridorProfileStore.get(player);
            // Any failing condition sends a refusal message and leaves the profile untouched; the
            // variant value itself is not checked here.
            if (!profile.isCreated() || !profile.isHollow() || profile.isArrancar()
                    || profile.getHollowStage() != 0 || profile.isHollowTypeSelected()) {
                player.m_5661_(Component.m_237113_("Your Hollow type cannot be changed now."), true);
                return;
            }

            WelridorProfile updated = profile.withHollowVariant(msg.variant);
            WelridorProfileStore.set(player, updated);
            // The update goes to tracking clients as well as the player, and the packet carries
            // the player's UUID so each receiver can tell whose profile changed.
            WelridorNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new ClientboundProfilePacket(player.m_20148_(), updated));
        });
        context.setPacketHandled(true);
    }
}
