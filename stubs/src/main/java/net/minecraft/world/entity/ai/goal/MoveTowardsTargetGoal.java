// Stand-in for Minecraft's MoveTowardsTargetGoal: not the real thing, only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

// Walks toward the target while it is within the given distance.
public class MoveTowardsTargetGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private final float within;

    public MoveTowardsTargetGoal(PathfinderMob mob, double speed, float within) {
        this.mob = mob;
        this.speed = speed;
        this.within = within;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_() && mob.m_20280_(target) <= within * within;
    }

    @Override
    public void start() {
        // Minecraft heads for a random spot toward the target instead.
        mob.m_21573_().m_5624_(mob.m_5448_(), speed);
    }

    @Override
    public void stop() {
        mob.m_21573_().m_26573_();
    }
}
