// Stand-in for Minecraft's BlockItem: not the real thing, only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        block.setItem(this);
    }

    @Override
    protected String descriptionId() {
        return "block." + block.id().replace(':', '.');
    }
}
