/*
 * Decides whether a feature may be placed at a column. The ground must be one of four allowed
 * blocks with air above it and must lie away from the build limits. Nine sampled nearby columns
 * must also stand on allowed ground, with heights within five blocks of each other.
 */
package com.welridor.basicmenumod.world;

import com.welridor.basicmenumod.item.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

final class HuecoFeatureSupport {
    private HuecoFeatureSupport() {
    }

    /**
     * Returns the position above the ground at the given column, or null when the ground is not an
     * allowed block or the surrounding terrain is too uneven.
     */
    static BlockPos stableSurface(WorldGenLevel level, int x, int z) {
        // This heightmap gives the y just above the highest blocking non-leaf block, so the ground
        // sits at surfaceY - 1.
        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        if (surfaceY <= level.m_141937_() + 2 || surfaceY >= level.m_151558_() - 2) {
            return null;
        }

        BlockPos ground = new BlockPos(x, surfaceY - 1, z);
        if (!isAllowedGround(level.m_8055_(ground)) || !level.m_8055_(ground.m_7494_()).m_60795_()) {
            return null;
        }

        int minSurface = surfaceY;
        int maxSurface = surfaceY;
        // Samples offsets -2, 0 and 2 on each axis, the centre included; a single disallowed
        // ground block rejects the spot.
        for (int dx = -2; dx <= 2; dx += 2) {
            for (int dz = -2; dz <= 2; dz += 2) {
                int neighbourY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x + dx, z + dz);
                minSurface = Math.min(minSurface, neighbourY);
                maxSurface = Math.max(maxSurface, neighbourY);

                BlockPos neighbourGround = new BlockPos(x + dx, neighbourY - 1, z + dz);
                if (!isAllowedGround(level.m_8055_(neighbourGround))) {
                    return null;
                }
            }
        }

        // Heights from 64 to 70 differ by 6 and fail; heights from 64 to 69 pass.
        if (maxSurface - minSurface > 5) {
            return null;
        }
        return ground.m_7494_();
    }

    /**
     * Accepts the mod's sand and three blocks from Blocks.
     */
    private static boolean isAllowedGround(BlockState state) {
        return state.m_60713_(ModBlocks.HUECO_SAND.get())
                || state.m_60713_(Blocks.f_50440_)
                || state.m_60713_(Blocks.f_50493_)
                || state.m_60713_(Blocks.f_50546_);
    }
}
