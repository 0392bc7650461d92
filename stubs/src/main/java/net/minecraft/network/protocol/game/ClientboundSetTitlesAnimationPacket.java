// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket: not the real thing, only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetTitlesAnimationPacket implements Packet {
    /**
     * The timings are dropped here; Minecraft's packet keeps and sends all three.
     */
    public ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {
    }
}
