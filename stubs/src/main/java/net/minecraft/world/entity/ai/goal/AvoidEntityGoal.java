// Stand-in for Minecraft's AvoidEntityGoal: not the real thing, only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

// Runs straight away from the nearest feared entity within range; faster when it is close.
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    private final PathfinderMob mob;
    private final Class<T> type;
    private final float maxDistance;
    private final double walkSpeed;
    private final double sprintSpeed;
    private final Predicate<LivingEntity> avoid;
    private T toAvoid;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> type, float maxDistance, double walkSpeed, double sprintSpeed, Predicate<LivingEntity> avoid) {
        this.mob = mob;
        this.type = type;
        this.maxDistance = maxDistance;
        this.walkSpeed = walkSpeed;
        this.sprintSpeed = sprintSpeed;
        this.avoid = avoid;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        toAvoid = nearest(mob, type, maxDistance, avoid::test);
        return toAvoid != null;
    }

    @Override
    public boolean canContinueToUse() {
        // The game flees until its path ends, while this stops once the entity dies, leaves range
        // or fails the test.
        return toAvoid.m_6084_() && mob.m_20280_(toAvoid) <= maxDistance * maxDistance && avoid.test(toAvoid);
    }

    @Override
    public void stop() {
        toAvoid = null;
        mob.m_21573_().m_26573_();
    }

    @Override
    public void tick() {
        double dx = mob.m_20185_() - toAvoid.m_20185_(), dz = mob.m_20189_() - toAvoid.m_20189_();
        double length = Math.max(1.0E-4D, Math.sqrt(dx * dx + dz * dz));
        double speed = mob.m_20280_(toAvoid) < 49.0D ? sprintSpeed : walkSpeed;
        // A point eight blocks straight away, not a random reachable one.
        mob.m_21573_().moveTo(mob.m_20185_() + dx / length * 8.0D, mob.m_20186_(), mob.m_20189_() + dz / length * 8.0D, speed);
    }
}
