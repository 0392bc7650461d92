// Stand-in for Minecraft's Packet: not the real thing, only a marker for what a connection sends.
package net.minecraft.network.protocol;

/**
 * No write or handle methods here, unlike Minecraft's Packet.
 */
public interface Packet {
}
