// Stand-in for Forge's SpawnPlacementRegisterEvent: not the real thing, only what the mod calls.
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

// Fired on the mod bus; the launcher reads the registrations into its spawn placements.
public class SpawnPlacementRegisterEvent extends Event {
    /**
     * REPLACE only; Forge's enum also has AND and OR, which combine predicates.
     */
    public enum Operation { REPLACE }

    public record Registration<T extends Entity>(EntityType<T> type, SpawnPlacements.Type placement,
                                                 Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate) {
    }

    public final List<Registration<?>> registrations = new ArrayList<>();

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacements.Type placement, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        registrations.removeIf(r -> r.type() == type); // REPLACE
        registrations.add(new Registration<>(type, placement, heightmap, predicate));
    }
}
