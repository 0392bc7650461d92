// Stand-in for Minecraft's NearestAttackableTargetGoal: not the real thing, only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

// About twice a second looks for the nearest attackable entity of the class in follow range and targets it.
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> type;
    private final Predicate<LivingEntity> selector;
    private T found;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee, Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.type = type;
        this.selector = selector;
    }

    @Override
    public boolean canUse() {
        if (mob.m_217043_().m_188503_(10) != 0) return false;
        found = nearest(mob, type, followDistance(),
                e -> mob.m_6779_(e) && (!mustSee || mob.m_142582_(e)) && (selector == null || selector.test(e)));
        return found != null;
    }

    @Override
    public void start() {
        mob.m_6710_(found);
    }
}
