// Stand-in for Minecraft's LeapAtTargetGoal: not the real thing, only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

// From the ground, sometimes jumps at a target two to four blocks away.
public class LeapAtTargetGoal extends Goal {
    private final Mob mob;
    private final float yd;

    public LeapAtTargetGoal(Mob mob, float yd) {
        this.mob = mob;
        this.yd = yd;
        setFlags(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.m_5448_();
        // Minecraft also refuses while the mob has a rider; this stub does not check.
        if (target == null || !mob.m_20096_()) return false;
        double distance = mob.m_20280_(target);
        return distance >= 4.0D && distance <= 16.0D && mob.m_217043_().m_188503_(5) == 0;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.m_20096_();
    }

    @Override
    public void start() {
        LivingEntity target = mob.m_5448_();
        double dx = target.m_20185_() - mob.m_20185_(), dz = target.m_20189_() - mob.m_20189_();
        double length = Math.max(1.0E-4D, Math.sqrt(dx * dx + dz * dz));
        mob.m_20334_(dx / length * 0.4D + mob.m_20184_().f_82479_ * 0.2D, yd, dz / length * 0.4D + mob.m_20184_().f_82481_ * 0.2D);
    }
}
