/*
 * Grows one large tree from Blocks.f_50004_ at the surface that HuecoFeatureSupport.stableSurface
 * finds: a thick vertical trunk, then tiers of sideways branches made from the same block turned
 * to Axis.X or Axis.Z. The overridden Feature method builds the trunk first, then calls
 * placeBranch and placeBranchZ for each tier, with every position taken relative to the returned
 * root.
 */
package com.welridor.basicmenumod.world;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class MenosForestTreeFeature extends Feature<NoneFeatureConfiguration> {
    public MenosForestTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        BlockPos origin = context.m_159777_();

        BlockPos root = HuecoFeatureSupport.stableSurface(level, origin.m_123341_(), origin.m_123343_());
        // Without a usable surface nothing is placed and the call reports failure.
        if (root == null) {
            return false;
        }

        BlockState verticalLog = Blocks.f_50004_.m_49966_();
        BlockState eastWestLog = verticalLog.m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X);
        BlockState northSouthLog = verticalLog.m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z);
        int trunkHeight = 22 + random.m_188503_(18);
        // The trunk cross-section keeps the cells where |x|+|z| is at most radius+1: radius 1
        // fills the whole 3 by 3 square, while radius 2 drops the four corners of its 5 by 5
        // square, leaving 21 cells.
        int radius = random.m_188499_() ? 1 : 2;

        for (int y = 0; y < trunkHeight; y++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (Math.abs(x) + Math.abs(z) <= radius + 1) {
                        level.m_7731_(root.m_7918_(x, y, z), verticalLog, 2);
                    }
                }
            }
        }

        // Branching starts at least 10 layers up and otherwise covers the top 16 trunk layers,
        // e.g. from 14 on a 30-tall trunk; each tier stacks its branches one layer apart, so the
        // top tier can reach past the trunk's top.
        int branchStart = Math.max(10, trunkHeight - 16);
        for (int y = branchStart; y < trunkHeight; y += 4 + random.m_188503_(3)) {
            placeBranch(level, root.m_6630_(y), eastWestLog, 1, 5 + random.m_188503_(6));
            placeBranch(level, root.m_6630_(y + 1), eastWestLog, -1, 4 + random.m_188503_(6));
            placeBranchZ(level, root.m_6630_(y + 2), northSouthLog, 1, 3 + random.m_188503_(5));
            if (random.m_188499_()) {
                placeBranchZ(level, root.m_6630_(y + 3), northSouthLog, -1, 3 + random.m_188503_(5));
            }
        }

        return true;
    }

    /**
     * i/3 is integer division, so the branch climbs one block every three steps: i 1 and 2 stay
     * level, 3 to 5 sit one higher and 6 to 8 two higher; direction picks the side along x.
     */
    private static void placeBranch(WorldGenLevel level, BlockPos start, BlockState log, int direction, int length) {
        for (int i = 1; i <= length; i++) {
            level.m_7731_(start.m_7918_(i * direction, i / 3, 0), log, 2);
        }
    }

    /**
     * Same stepping as placeBranch, but running along z with the caller's Axis.Z state.
     */
    private static void placeBranchZ(WorldGenLevel level, BlockPos start, BlockState log, int direction, int length) {
        for (int i = 1; i <= length; i++) {
            level.m_7731_(start.m_7918_(0, i / 3, i * direction), log, 2);
        }
    }
}
