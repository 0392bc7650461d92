// Stand-in for Minecraft's SoundSource: not the real thing, only what the mod calls.
package net.minecraft.sounds;

/**
 * Only two of Minecraft's sound categories.
 */
public enum SoundSource { HOSTILE, PLAYERS }
