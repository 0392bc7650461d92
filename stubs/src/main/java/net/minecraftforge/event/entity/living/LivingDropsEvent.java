// Stand-in for Forge's LivingDropsEvent: not the real thing, only what the mod calls.
package net.minecraftforge.event.entity.living;

import java.util.Collection;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

// Fired with the item entities a death would drop; listeners may remove some (or cancel all).
public class LivingDropsEvent extends LivingEvent {
    private final Collection<ItemEntity> drops;

    // source, lootingLevel and recentlyHit are taken as the game passes them; the mod does not read them.
    public LivingDropsEvent(LivingEntity entity, DamageSource source, Collection<ItemEntity> drops, int lootingLevel, boolean recentlyHit) {
        super(entity);
        this.drops = drops;
    }

    public Collection<ItemEntity> getDrops() {
        return drops;
    }
}
