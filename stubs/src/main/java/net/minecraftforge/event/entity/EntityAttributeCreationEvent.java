// Stand-in for Forge's EntityAttributeCreationEvent: not the real thing, only what the mod calls.
package net.minecraftforge.event.entity;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;

// Fired on the mod bus; the suppliers put here go into the launcher's map of default attributes.
public class EntityAttributeCreationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map;

    public EntityAttributeCreationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> map) {
        this.map = map;
    }

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier supplier) {
        if (this.map.containsKey(entity)) throw new IllegalStateException("Duplicate attributes for " + entity);
        this.map.put(entity, supplier);
    }
}
