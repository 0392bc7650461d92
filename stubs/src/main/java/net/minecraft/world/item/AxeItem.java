// Stand-in for Minecraft's AxeItem: not the real thing, only what the mod calls (it checks for axes).
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Item.Properties properties) {
        super(properties);
    }
}
