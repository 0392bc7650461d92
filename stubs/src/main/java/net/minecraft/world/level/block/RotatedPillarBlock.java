// Stand-in for Minecraft's RotatedPillarBlock: not the real thing, only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.Property;

public class RotatedPillarBlock extends Block {
    public static final Property<Direction.Axis> f_55923_ = new Property<>("axis");

    public RotatedPillarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        defaultState = defaultState.m_61124_(f_55923_, Direction.Axis.Y);
    }
}
