// Stand-in for Minecraft's ServerGamePacketListenerImpl: not the real thing, only what the mod calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

// A player's connection: packets sent to the client wait here, oldest first, until the launcher takes them
public class ServerGamePacketListenerImpl {
    public final List<Packet> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
    }

    /**
     * Nothing goes over a network; Minecraft sends through the player's connection.
     */
    public void m_9829_(Packet packet) {
        sent.add(packet);
    }
}
