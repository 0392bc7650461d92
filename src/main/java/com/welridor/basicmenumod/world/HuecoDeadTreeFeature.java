/*
 * Grows a bare tree from one log block on a column that HuecoFeatureSupport.stableSurface accepts.
 * It has a straight trunk of random height with short branches in its upper part, and false is
 * returned only when no such surface exists.
 */
package com.welridor.basicmenumod.world;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class HuecoDeadTreeFeature extends Feature<NoneFeatureConfiguration> {
    public HuecoDeadTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        BlockPos origin = context.m_159777_();
        BlockPos surface = HuecoFeatureSupport.stableSurface(level, origin.m_123341_(), origin.m_123343_());
        if (surface == null) {
            return false;
        }

        BlockState log = Blocks.f_49999_.m_49966_();
        // Trunk height is 8 to 17, filling surface up to surface + height - 1.
        int height = 8 + random.m_188503_(10);
        for (int y = 0; y < height; y++) {
            level.m_7731_(surface.m_6630_(y), log, 2);
        }

        // Branch levels start at 5 or at height - 8, whichever is higher, and step by two: height
        // 12 gives levels 5, 7, 9 and 11.
        for (int y = Math.max(5, height - 8); y < height; y += 2) {
            int branchLength = 1 + random.m_188503_(3);
            for (int side = 1; side <= branchLength; side++) {
                level.m_7731_(surface.m_7918_(side, y, 0), log, 2);
            }
            // The -X arm sits one level above the +X arm of the same branch.
            for (int side = 1; side <= branchLength; side++) {
                level.m_7731_(surface.m_7918_(-side, y + 1, 0), log, 2);
            }
            // Half the time the branch level also gets one block at +Z, and the level above gets
            // one at -Z.
            if (random.m_188499_()) {
                level.m_7731_(surface.m_7918_(0, y, 1), log, 2);
                level.m_7731_(surface.m_7918_(0, y + 1, -1), log, 2);
            }
        }

        return true;
    }
}
