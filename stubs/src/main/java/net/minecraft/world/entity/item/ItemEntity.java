// Stand-in for Minecraft's ItemEntity: not the real thing, only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// An item stack lying in the level.
public class ItemEntity extends Entity {
    public static final EntityType<ItemEntity> TYPE = new EntityType<>(null, 0.25F, 0.25F, "minecraft:item");
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(TYPE, level);
        this.item = item;
        setPos(x, y, z);
    }

    public ItemStack m_32055_() {
        return item;
    }

    @Override
    public String toString() {
        return "ItemEntity[" + item + "]";
    }
}
