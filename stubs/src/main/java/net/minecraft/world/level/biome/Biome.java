// Stand-in for Minecraft's Biome: not the real thing, only what the mod calls (it names biomes by key).
package net.minecraft.world.level.biome;

public class Biome {
}
