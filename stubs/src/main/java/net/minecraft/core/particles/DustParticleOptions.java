// Stand-in for Minecraft's DustParticleOptions: not the real thing, only what the mod calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public final Vector3f color;
    public final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override
    public String toString() {
        return String.format("dust(%.2f %.2f %.2f x%.2f)", color.x, color.y, color.z, scale);
    }
}
