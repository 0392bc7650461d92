// Stand-in for Minecraft's HurtByTargetGoal: not the real thing, only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;

// Targets whoever last hurt the mob; optionally alerts nearby mobs of the given classes.
public class HurtByTargetGoal extends TargetGoal {
    private Class<?>[] alertTypes = new Class<?>[0];
    private int seenTimestamp = -1;

    public HurtByTargetGoal(PathfinderMob mob) {
        super(mob, true);
    }

    public HurtByTargetGoal m_26044_(Class<?>... types) {
        alertTypes = types;
        return this;
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.m_21188_();
        return attacker != null && mob.getLastHurtByMobTimestamp() != seenTimestamp && mob.m_6779_(attacker);
    }

    @Override
    public void start() {
        LivingEntity attacker = mob.m_21188_();
        seenTimestamp = mob.getLastHurtByMobTimestamp();
        mob.m_6710_(attacker);
        // Alerts mobs of the given types, where Minecraft searches the mob's own class.
        for (Class<?> type : alertTypes) {
            for (Mob other : mob.m_9236_().m_6443_(Mob.class, mob.m_20191_().m_82400_(followDistance()),
                    m -> m != mob && type.isInstance(m) && m.m_5448_() == null && m.m_6779_(attacker))) {
                other.m_6710_(attacker);
            }
        }
    }
}
