// Stand-in for Minecraft's Block: not the real thing, only what the mod calls.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    protected BlockState defaultState = new BlockState(this, Map.of());
    // What kind of block this is: set for the vanilla blocks in Blocks; a mod block is a solid block
    boolean air;
    boolean fluid;
    boolean solid = true;
    private String id = "unregistered";
    private Item item;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    /**
     * Null until setItem is called, where Minecraft gives the air item for a block with none.
     */
    @Override
    public Item m_5456_() {
        return item;
    }

    // Called by BlockItem: the item that places this block
    public void setItem(Item item) {
        this.item = item;
    }

    // Name of a vanilla block; mod blocks get theirs from the registry
    Block setId(String id) {
        this.id = id;
        return this;
    }

    // Registry name such as "bleachrevival:hueco_sand"
    public String id() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
        return key == null ? id : key.toString();
    }

    public boolean isAir() {
        return air;
    }

    public boolean isFluid() {
        return fluid;
    }

    public boolean isSolid() {
        return solid;
    }

    @Override
    public String toString() {
        return id();
    }
}
