// Stand-in for Minecraft's Goal: not the real thing, only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public abstract class Goal {
    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    protected void setFlags(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> getFlags() {
        return flags;
    }

    public abstract boolean canUse();

    public boolean canContinueToUse() {
        return canUse();
    }

    public void start() {
    }

    public void stop() {
    }

    public void tick() {
    }

    // The nearest living entity of the class within range of the mob that passes the test.
    protected static <T extends LivingEntity> T nearest(Mob mob, Class<T> type, double range, Predicate<? super T> test) {
        return mob.m_9236_().m_6443_(type, mob.m_20191_().m_82400_(range),
                        e -> e != mob && e.m_6084_() && e.m_20280_(mob) <= range * range && test.test(e))
                .stream().min(Comparator.comparingDouble(e -> e.m_20280_(mob))).orElse(null);
    }
}
