/*
 * Builds a row of arched ribs from one axis-rotated pillar block on a column that
 * HuecoFeatureSupport.stableSurface accepts. The ribs stand side by side along one randomly chosen
 * horizontal axis. Each rib arches along the other axis with its own random peak and span, and
 * both ends of every arch are propped by vertical blocks reaching down to surface level.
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

public class HuecoBoneRibsFeature extends Feature<NoneFeatureConfiguration> {
    public HuecoBoneRibsFeature(Codec<NoneFeatureConfiguration> codec) {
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

        // ribAxis is the axis the ribs are spaced along: lineOffset moves along it, while each
        // arch spans the other axis.
        Direction.Axis ribAxis = random.m_188499_() ? Direction.Axis.X : Direction.Axis.Z;
        BlockState horizontalX = Blocks.f_50453_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X);
        BlockState horizontalZ = Blocks.f_50453_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z);
        BlockState vertical = Blocks.f_50453_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y);
        // ribCount is 3 to 5 and spacing is 3 or 4.
        int ribCount = 3 + random.m_188503_(3);
        int spacing = 3 + random.m_188503_(2);
        boolean placed = false;

        for (int rib = 0; rib < ribCount; rib++) {
            // Centres the row on the surface: 5 ribs at spacing 3 give offsets -6, -3, 0, 3, 6,
            // while an even count such as 4 gives -6, -3, 0, 3.
            int lineOffset = (rib - ribCount / 2) * spacing;
            int peak = 5 + random.m_188503_(5);
            int halfSpan = 3 + random.m_188503_(3);
            // Each rib is an arch: highest in the middle, falling off towards both ends
            for (int along = -halfSpan; along <= halfSpan; along++) {
                // Dividing by halfSpan + 1 keeps the ends above zero: with halfSpan 3 and peak 8,
                // along 0 gives 8, ±1 gives 6, ±2 gives 4 and ±3 gives 2.
                double normalized = 1.0D - (Math.abs(along) / (double) (halfSpan + 1));
                int height = Math.max(1, (int) Math.round(normalized * peak));
                BlockPos pos = ribAxis == Direction.Axis.X ? surface.m_7918_(lineOffset, height, along)
                        : surface.m_7918_(along, height, lineOffset);
                level.m_7731_(pos, ribAxis == Direction.Axis.X ? horizontalZ : horizontalX, 2);
                // Only the two ends of an arch get a support, which fills the height blocks below
                // the end down to surface level.
                if (Math.abs(along) == halfSpan) {
                    for (int support = 0; support < height; support++) {
                        level.m_7731_(pos.m_6625_(support + 1), vertical, 2);
                    }
                }
                placed = true;
            }
        }

        // Always true once a surface is found, since each arch has at least seven positions.
        return placed;
    }
}
