// Stand-in for Minecraft's ParticleOptions: not the real thing, only what the mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
