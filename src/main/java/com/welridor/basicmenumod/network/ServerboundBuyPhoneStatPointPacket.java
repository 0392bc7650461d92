/*
 * Lets a player buy stat points with Soul Tokens. The requested amount is clamped to 1..10 and
 * priced at 50 tokens per point. The sender's token balance is checked first. Only on success are
 * the spent tokens and the added points stored together and the new profile sent back.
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

public class ServerboundBuyPhoneStatPointPacket {
    /**
     * Tokens charged for each point bought.
     */
    private static final int STAT_POINT_COST = 50;
    /**
     * Requested points. The handler clamps this, so the sent value is only a request.
     */
    private final int amount;

    public ServerboundBuyPhoneStatPointPacket(int amount) {
        this.amount = amount;
    }

    public static void encode(ServerboundBuyPhoneStatPointPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.amount);
    }

    public static ServerboundBuyPhoneStatPointPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundBuyPhoneStatPointPacket(buffer.m_130242_());
    }

    public static void handle(ServerboundBuyPhoneStatPointPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            // Requests of 0 or less become 1, and anything above 10 becomes 10. For example, 3
            // points cost 3 * 50 = 150, and 25 is cut to 10 and costs 500.
            int amount = Math.max(1, Math.min(10, packet.amount));
            int cost = amount * STAT_POINT_COST;
            WelridorProfile profile = WelridorProfileStore.get(player);
            // The balance is checked before spending, so the spend below never exceeds what the
            // player holds.
            if (profile.getSoulTokens() < cost) {
                player.m_5661_(Component.m_237113_("Soul Phone: not enough Soul Tokens."), true);
                return;
            }

            // Tokens are removed and points added on one profile value, which is stored once.
            WelridorProfile updated = profile.withSpentSoulTokens(cost).withAddedStatPoints(amount);
            WelridorProfileStore.set(player, updated);
            player.m_5661_(Component.m_237113_("Soul Phone: purchased +" + amount + " stat point(s)."), true);
            WelridorNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ClientboundProfilePacket(updated)
            );
        });
        context.setPacketHandled(true);
    }
}
