// Stand-in for Forge's ForgeSpawnEggItem: not the real thing, only what the mod calls.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    // The entity type is a supplier because the egg is registered before the entity types.
    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.type = type;
    }

    // The entity this egg spawns.
    public EntityType<? extends Mob> getType() {
        return type.get();
    }
}
