// Stand-in for Minecraft's LookAtPlayerGoal: not the real thing, only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

// Now and then looks at the nearest entity of the class within range, for two to four seconds.
public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> type;
    private final float distance;
    private LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance) {
        this.mob = mob;
        this.type = type;
        this.distance = distance;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.m_217043_().m_188501_() >= 0.02F) return false;
        // Minecraft looks at the mob's target first when it has one; this takes the nearest.
        lookAt = nearest(mob, type, distance, e -> true);
        return lookAt != null;
    }

    @Override
    public boolean canContinueToUse() {
        return lookAt.m_6084_() && mob.m_20280_(lookAt) <= distance * distance && lookTime > 0;
    }

    @Override
    public void start() {
        lookTime = 40 + mob.m_217043_().m_188503_(40);
    }

    @Override
    public void tick() {
        mob.m_21563_().m_24960_(lookAt, 10.0F, 10.0F);
        lookTime--;
    }
}
