/*
 * Registers the mod's single block, hueco_sand, under the "bleachrevival" namespace through a
 * Forge DeferredRegister. register must be called with the mod event bus before the block registry
 * fires, or the entry is never created.
 */
package com.welridor.basicmenumod.item;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "bleachrevival");

    /**
     * ModItems.HUECO_SAND calls get() on this object inside its own supplier, so this block has to
     * be registered for that item to be built.
     */
    public static final RegistryObject<Block> HUECO_SAND = BLOCKS.register("hueco_sand", () ->
            new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283761_)
                    .m_60978_(0.5F)
                    .m_60918_(SoundType.f_56746_)));

    private ModBlocks() {
    }

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }
}
