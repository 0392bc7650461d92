// Stand-in for Minecraft's MeleeAttackGoal: not the real thing, only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

// Walks to the target and hits it when in reach, once a second.
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private final boolean followEvenIfNotSeen;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followEvenIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
        this.followEvenIfNotSeen = followEvenIfNotSeen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.m_5448_();
        // No path check or twenty-tick rate limit here, unlike the game.
        return target != null && target.m_6084_();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.m_5448_();
        // Sight replaces the game's unfinished-path check here, and creative, spectator and
        // out-of-home-area targets are kept.
        return target != null && target.m_6084_() && (followEvenIfNotSeen || mob.m_142582_(target));
    }

    @Override
    public void start() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speed);
        mob.m_21561_(true);
        cooldown = 0;
    }

    @Override
    public void stop() {
        mob.m_21573_().m_26573_();
        mob.m_21561_(false);
    }

    @Override
    public void tick() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        mob.m_21573_().m_5624_(target, speed);
        if (--cooldown <= 0 && mob.m_20280_(target) <= m_6639_(target)) {
            cooldown = 20;
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_7327_(target);
        }
    }

    // Squared reach toward the target.
    protected double m_6639_(LivingEntity target) {
        double reach = mob.m_20205_() * 2.0D;
        return reach * reach + target.m_20205_();
    }
}
