// Stand-in for Minecraft's Registries: not the real thing, only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class Registries {
    public static final ResourceKey<Registry<Level>> f_256858_ = ResourceKey.root("dimension");
    public static final ResourceKey<Registry<Biome>> f_256952_ = ResourceKey.root("worldgen/biome");
}
