// Stand-in for Minecraft's TargetGoal: not the real thing, only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

// Keeps the mob's target while it can attack it within its follow range; clears it on stop.
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    protected double followDistance() {
        return mob.m_21133_(Attributes.f_22277_);
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.m_5448_();
        double range = followDistance();
        // With mustSee an unseen target is dropped on the first failed check; Minecraft waits some
        // ticks first.
        return target != null && mob.m_6779_(target) && mob.m_20280_(target) <= range * range
                && (!mustSee || mob.m_142582_(target));
    }

    @Override
    public void stop() {
        mob.m_6710_(null);
    }
}
