// Stand-in for Pehkui's ScaleType: not the real thing, only what the mod calls (by reflection).
package virtuoel.pehkui.api;

import net.minecraft.world.entity.Entity;

public class ScaleType {
    // Nothing here reads a scale back, so each call gets a fresh holder.
    public ScaleData getScaleData(Entity entity) {
        return new ScaleData();
    }
}
