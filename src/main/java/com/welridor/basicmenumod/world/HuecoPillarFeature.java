/*
 * Raises a tall column on a stable surface from one of two randomly chosen blocks, sunk one layer
 * into the ground with the mod's sand. Each layer is a square with its corners cut. The two bottom
 * layers and the two top layers reach one block further out than the shaft.
 */
package com.welridor.basicmenumod.world;

import com.welridor.basicmenumod.item.ModBlocks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class HuecoPillarFeature extends Feature<NoneFeatureConfiguration> {
    public HuecoPillarFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        BlockPos featureOrigin = context.m_159777_();
        BlockPos origin = HuecoFeatureSupport.stableSurface(level, featureOrigin.m_123341_(), featureOrigin.m_123343_());
        if (origin == null) {
            return false;
        }

        BlockState pillar = random.m_188499_() ? Blocks.f_50471_.m_49966_()
                : Blocks.f_50064_.m_49966_();
        BlockState base = ModBlocks.HUECO_SAND.get().m_49966_();
        // Height is 24 to 59, and radius is 2 with a 45% chance, otherwise 1.
        int height = 24 + random.m_188503_(36);
        int radius = random.m_188501_() < 0.45F ? 2 : 1;

        // The base layers and the top layers are one block wider than the shaft
        for (int y = -1; y < height; y++) {
            // With height 30, y -1, 0, 28 and 29 use radius + 1, and y 1 to 27 use radius.
            int layerRadius = y >= 1 && y <= height - 3 ? radius : radius + 1;
            for (int x = -layerRadius; x <= layerRadius; x++) {
                for (int z = -layerRadius; z <= layerRadius; z++) {
                    // Radius 1 keeps the full 3x3 square; radius 2 drops the four corners of the
                    // 5x5, where |x| + |z| is 4.
                    if (Math.abs(x) + Math.abs(z) <= layerRadius + 1) {
                        // origin is the first block above the ground, so y = -1 replaces the
                        // ground itself with sand.
                        level.m_7731_(origin.m_7918_(x, y, z), y < 0 ? base : pillar, 2);
                    }
                }
            }
        }
        return true;
    }
}
