/*
 * Unlocks one skill node for the sending player. The client sends a tree index and a node index.
 * handle passes both to the profile's unlockSkill, stores the profile it returns and sends that
 * profile back to the sender alone.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ServerboundUnlockSkillPacket {
    private final int tree;
    private final int node;

    public ServerboundUnlockSkillPacket(int tree, int node) {
        this.tree = tree;
        this.node = node;
    }

    public static void encode(ServerboundUnlockSkillPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.tree);
        buf.m_130130_(packet.node);
    }

    public static ServerboundUnlockSkillPacket decode(FriendlyByteBuf buf) {
        // The two reads must stay in the same order as the writes in encode: tree first, then
        // node.
        return new ServerboundUnlockSkillPacket(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(ServerboundUnlockSkillPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            // No range check on tree or node happens here; whatever unlockSkill returns is stored
            // and sent back, even if it equals the old profile.
            WelridorProfile updated = WelridorProfileStore.get(player).unlockSkill(packet.tree, packet.node);
            WelridorProfileStore.set(player, updated);
            WelridorNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ClientboundProfilePacket(updated)
            );
        });
        context.setPacketHandled(true);
    }
}
