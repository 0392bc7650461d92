// Stand-in for Minecraft's Heightmap: not the real thing, only what the mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, MOTION_BLOCKING_NO_LEAVES;

        // Whether a block counts as the top of its column for this heightmap
        public boolean counts(BlockState state) {
            return this == MOTION_BLOCKING_NO_LEAVES ? state.blocksMotion() : !state.m_60795_();
        }
    }
}
