// Stand-in for Minecraft's PathNavigation: not the real thing, only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

// Moves the mob straight toward a point or an entity over the ground, no path finding.
public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private double tx, tz;
    private double speed;
    private boolean active;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean m_5624_(Entity entity, double speed) {
        start(entity.m_20185_(), entity.m_20189_(), speed, entity);
        // Always true, and no path is sought here, whereas the game gives false when it finds no
        // path to the entity.
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        // The y coordinate is ignored and the result is always true; the game paths in three
        // dimensions and can give false.
        start(x, z, speed, null);
        return true;
    }

    private void start(double x, double z, double speed, Entity entity) {
        tx = x;
        tz = z;
        this.speed = speed;
        targetEntity = entity;
        active = true;
    }

    public void m_26573_() {
        active = false;
        targetEntity = null;
    }

    public boolean isDone() {
        return !active;
    }

    public void tick() {
        if (!active) return;
        if (targetEntity != null) {
            tx = targetEntity.m_20185_();
            tz = targetEntity.m_20189_();
        }
        double dx = tx - mob.m_20185_(), dz = tz - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        double step = speed * mob.m_21133_(Attributes.f_22279_);
        double stopAt = targetEntity != null ? (mob.m_20205_() + targetEntity.m_20205_()) / 2.0D : 0.5D;
        if (distance <= stopAt + 0.01D || step <= 0.0D) {
            if (targetEntity == null) active = false;
            return;
        }
        step = Math.min(step, distance - stopAt);
        mob.setRot((float) Math.toDegrees(Math.atan2(-dx, dz)), mob.m_146909_());
        mob.move(dx / distance * step, 0.0D, dz / distance * step);
    }
}
