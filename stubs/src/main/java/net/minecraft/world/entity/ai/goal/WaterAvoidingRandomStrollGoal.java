// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: not the real thing, only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

// A random stroll that is not started from water.
public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        super(mob, speed);
    }

    @Override
    public boolean canUse() {
        // In Minecraft this goal may also start while in water, heading for land; this stub never
        // starts while m_20069_ is true.
        return !mob.m_20069_() && super.canUse();
    }
}
