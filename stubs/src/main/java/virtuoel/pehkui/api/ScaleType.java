// Stand-in for Pehkui's ScaleType: not the real thing, only what the mod calls (by reflection).
package virtuoel.pehkui.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.Entity;

public class ScaleType {
    // By entity UUID, so a client copy sees the scale set on its server entity (as Pehkui syncs it).
    private final Map<UUID, ScaleData> data = new ConcurrentHashMap<>();

    public ScaleData getScaleData(Entity entity) {
        // Unlike Pehkui, which keeps scale data on each entity, entries here are never removed.
        return data.computeIfAbsent(entity.m_20148_(), id -> new ScaleData());
    }
}
