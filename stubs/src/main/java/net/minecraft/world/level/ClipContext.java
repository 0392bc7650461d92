// Stand-in for Minecraft's ClipContext: not the real thing, only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    final Vec3 from;
    final Vec3 to;

    // COLLIDER with Fluid.NONE: a ray stops at solid blocks and passes through air, plants and water
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        // Block, fluid and entity are ignored in this stub, unlike Minecraft, where they shape the
        // ray.
        this.from = from;
        this.to = to;
    }

    public enum Block {
        COLLIDER
    }

    public enum Fluid {
        NONE
    }
}
