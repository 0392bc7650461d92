/*
 * Heaps a low elliptical mound of the mod's sand around the feature origin, but only if
 * stableSurface accepts the origin column. Each column inside the ellipse gets its own stack,
 * starting at that column's world-surface height, so the mound follows the ground instead of the
 * origin's level.
 */
package com.welridor.basicmenumod.world;

import com.welridor.basicmenumod.item.ModBlocks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class HuecoDuneFeature extends Feature<NoneFeatureConfiguration> {
    public HuecoDuneFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        BlockPos origin = context.m_159777_();
        if (HuecoFeatureSupport.stableSurface(level, origin.m_123341_(), origin.m_123343_()) == null) {
            return false;
        }

        // Half-widths are 3 to 7 on X and 2 to 5 on Z, and peak is 1 or 2.
        int radiusX = 3 + random.m_188503_(5);
        int radiusZ = 2 + random.m_188503_(4);
        int peak = 1 + random.m_188503_(2);
        BlockState sand = ModBlocks.HUECO_SAND.get().m_49966_();
        boolean placed = false;

        for (int x = -radiusX; x <= radiusX; x++) {
            for (int z = -radiusZ; z <= radiusZ; z++) {
                // Normalized elliptical distance from the dune center
                double distance = Math.sqrt((x * x) / (double) (radiusX * radiusX)
                        + (z * z) / (double) (radiusZ * radiusZ));
                // The distance is 0 at the centre and 1 on the rim, so this skips the corners of
                // the bounding box.
                if (distance > 1.0D) {
                    continue;
                }

                // With peak 2, the centre gets 2 blocks and a column at distance 0.6 gets
                // round(0.8) = 1; the max gives every column inside the ellipse at least one
                // block.
                int dune = Math.max(1, (int) Math.round((1.0D - distance) * peak));
                int worldX = origin.m_123341_() + x;
                int worldZ = origin.m_123343_() + z;
                // Each column reads its own generation heightmap rather than the origin's, so
                // uneven ground is still covered.
                int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, worldX, worldZ);
                for (int y = 0; y < dune; y++) {
                    level.m_7731_(new BlockPos(worldX, surfaceY + y, worldZ), sand, 2);
                    placed = true;
                }
            }
        }

        return placed;
    }
}
