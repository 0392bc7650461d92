// Stand-in for Minecraft's FloatGoal: not the real thing, only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

// In water the mob swims up.
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        // Minecraft's FloatGoal also runs in lava.
        return mob.m_20069_();
    }

    @Override
    public void tick() {
        mob.m_20334_(mob.m_20184_().f_82479_, Math.max(mob.m_20184_().f_82480_, 0.0D) + 0.04D, mob.m_20184_().f_82481_);
    }
}
