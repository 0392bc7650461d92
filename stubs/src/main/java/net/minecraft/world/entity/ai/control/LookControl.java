// Stand-in for Minecraft's LookControl: not the real thing, only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

// Turns the mob at once to face what it is told to look at.
public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * The turn limits are ignored; Minecraft turns the head by at most these each tick.
     */
    public void m_24960_(Entity entity, float maxYaw, float maxPitch) {
        lookAt(entity.m_20185_(), entity.m_146892_().f_82480_, entity.m_20189_());
    }

    public void lookAt(double x, double y, double z) {
        double dx = x - mob.m_20185_(), dy = y - mob.m_146892_().f_82480_, dz = z - mob.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        mob.setRot((float) Math.toDegrees(Math.atan2(-dx, dz)), (float) -Math.toDegrees(Math.atan2(dy, horizontal)));
    }
}
