// Stand-in for Minecraft's TridentItem: not the real thing, only what the mod calls (it checks for tridents).
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) {
        super(properties);
    }
}
