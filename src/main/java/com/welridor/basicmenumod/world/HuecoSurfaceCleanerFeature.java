/*
 * Reworks each block column of the 16 by 16 column square that holds the feature origin,
 * converting terrain to HUECO_SAND or, where a block's biome matches the MENOS_FOREST key, to
 * Blocks.f_50493_ and Blocks.f_50440_. The overridden Feature method tests each column against
 * HUECO_PLAINS at its heightmap top. It hands matching columns to flattenPlainsColumn, which
 * rebuilds them around the wave height from plainsSurfaceY. Every other column is swept bottom to
 * top through an ordered chain of block-state checks, and both paths share one MutableBlockPos and
 * the isNaturalTerrain test.
 */
package com.welridor.basicmenumod.world;

import com.welridor.basicmenumod.item.ModBlocks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class HuecoSurfaceCleanerFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Biome keys in the "bleachrevival" namespace, the same namespace ModFeatures registers under;
     * columns and blocks are classed by testing their biome against these keys.
     */
    private static final ResourceKey<Biome> MENOS_FOREST =
            ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("bleachrevival", "menos_forest"));
    private static final ResourceKey<Biome> HUECO_PLAINS =
            ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("bleachrevival", "hueco_plains"));

    /**
     * Centre of the plains surface; plainsSurfaceY moves it by at most five blocks, so flattened
     * columns top out between y 67 and 77.
     */
    private static final int PLAINS_BASE_Y = 72;

    public HuecoSurfaceCleanerFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();

        // Clearing the low four bits rounds down to a multiple of 16, negatives included: x 37
        // gives 32 and x -5 gives -16, so the loops cover the whole aligned square wherever the
        // origin lies inside it.
        int minX = origin.m_123341_() & ~15;
        int minZ = origin.m_123343_() & ~15;
        // The sweep is clamped to y -16 to 128, or narrower where the level's own bounds are
        // tighter; blocks outside that band are never touched by the main sweep.
        int minY = Math.max(level.m_141937_(), -16);
        int maxY = Math.min(level.m_151558_() - 1, 128);
        BlockState huecoSand = ModBlocks.HUECO_SAND.get().m_49966_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int x = minX; x < minX + 16; x++) {
            for (int z = minZ; z < minZ + 16; z++) {
                // One below the WORLD_SURFACE_WG height, read before any write in this column, so
                // the plains test and the fill depth for openings both use the column's state
                // before the sweep.
                int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
                boolean huecoPlainsColumn = level.m_204166_(new BlockPos(x, surfaceY, z)).m_203565_(HUECO_PLAINS);

                // Plains columns are handled wholly by flattenPlainsColumn and skip the category
                // chain below.
                if (huecoPlainsColumn) {
                    flattenPlainsColumn(level, x, z, huecoSand, pos);
                    continue;
                }

                for (int y = minY; y <= maxY; y++) {
                    pos.m_122178_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    // Unlike the plains test, this biome test runs for every block, so a single
                    // column can get forest and non-forest treatment at different heights.
                    boolean menosForest = level.m_204166_(pos).m_203565_(MENOS_FOREST);

                    // States passing m_60795_ are filled only when more than three blocks below
                    // surfaceY and below y 86; with surfaceY 70 that means y 66 and lower, so
                    // openings near the top stay open.
                    if (state.m_60795_()) {
                        if (y < surfaceY - 3 && y < 86) {
                            level.m_7731_(pos, menosForest ? Blocks.f_50493_.m_49966_() : huecoSand, 2);
                        }
                        continue;
                    }

                    // These three states are kept as they are; Blocks.f_50004_ is the block
                    // MenosForestTreeFeature builds its trunks from, so trunks within range are
                    // left alone by a later sweep.
                    if (state.m_60713_(Blocks.f_50752_) || state.m_60713_(Blocks.f_49999_) || state.m_60713_(Blocks.f_50004_)) {
                        continue;
                    }

                    // The checks run in order: anything matching this list becomes Blocks.f_50016_
                    // even in forest columns, before the terrain replacement below can see it.
                    if (state.m_60819_().m_76170_()
                            || state.m_60713_(Blocks.f_49990_)
                            || state.m_60713_(Blocks.f_50037_) || state.m_60713_(Blocks.f_50038_)
                            || state.m_60713_(Blocks.f_50575_) || state.m_60713_(Blocks.f_50576_)) {
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                        continue;
                    }

                    // In forest columns forestGround inspects the block at y+1, which the upward
                    // loop has not yet visited, so the choice follows the column's state before
                    // this sweep.
                    if (isNaturalTerrain(state)) {
                        level.m_7731_(pos, menosForest ? forestGround(level, pos) : huecoSand, 2);
                        continue;
                    }

                    // These five states are cleared only outside forest blocks; inside them they
                    // stay, as does any state that no check in the chain matches.
                    if ((state.m_60713_(Blocks.f_50034_)
                            || state.m_60713_(Blocks.f_50359_)
                            || state.m_60713_(Blocks.f_50035_)
                            || state.m_60713_(Blocks.f_50360_)
                            || state.m_60713_(Blocks.f_50036_))
                            && !menosForest) {
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }

        // Reports success on every call, even when nothing in the square changed.
        return true;
    }

    /**
     * Uses its own band up to y 160 and the wave height instead of the heightmap, so it can both
     * cut terrain down to that height and build sand up to it.
     */
    private static void flattenPlainsColumn(WorldGenLevel level, int x, int z, BlockState huecoSand, BlockPos.MutableBlockPos pos) {
        int minY = Math.max(level.m_141937_(), -16);
        int maxY = Math.min(level.m_151558_() - 1, 160);
        int surfaceY = plainsSurfaceY(x, z);

        for (int y = minY; y <= maxY; y++) {
            pos.m_122178_(x, y, z);
            BlockState state = level.m_8055_(pos);

            // Blocks.f_50752_ is the one state this pass never overwrites, at any height.
            if (state.m_60713_(Blocks.f_50752_)) {
                continue;
            }

            // Above the target height every state failing m_60795_ becomes Blocks.f_50016_,
            // levelling anything that rose higher.
            if (y > surfaceY) {
                if (!state.m_60795_()) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                }
                continue;
            }

            // Layers surfaceY-4 to surfaceY always become sand, e.g. 68 to 72 for surfaceY 72;
            // deeper down only openings, natural terrain and the listed extra states are replaced,
            // and other blocks stay buried in place.
            if (y >= surfaceY - 4 || state.m_60795_() || isNaturalTerrain(state) || state.m_60819_().m_76170_() || state.m_60713_(Blocks.f_49990_)) {
                level.m_7731_(pos, huecoSand, 2);
            }
        }
    }

    // Gently rolling plains height built from overlapping sine waves around the base level.
    private static int plainsSurfaceY(int x, int z) {
        // longWave spans -2 to 2, crossWave -0.7 to 0.7 and detail -0.35 to 0.35, so the scaled
        // sum stays within about ±4.88 and rounds to at most ±5.
        double longWave = Math.sin(x * 0.035) + Math.cos(z * 0.031);
        double crossWave = Math.sin((x + z) * 0.018) * 0.7D;
        double detail = Math.sin(x * 0.13 + z * 0.07) * 0.35D;
        // At x 0, z 0 the sum is (1 + 0 + 0) × 1.6 = 1.6, which rounds to 2 and gives 72 + 2 = 74.
        return PLAINS_BASE_Y + (int) Math.round((longWave + crossWave + detail) * 1.6D);
    }

    /**
     * Returns Blocks.f_50440_ when pos.m_7494_() holds a state passing m_60795_, otherwise
     * Blocks.f_50493_, so a block with an opening at that neighbour gets the first state.
     */
    private static BlockState forestGround(WorldGenLevel level, BlockPos pos) {
        return level.m_8055_(pos.m_7494_()).m_60795_() ? Blocks.f_50440_.m_49966_() : Blocks.f_50493_.m_49966_();
    }

    /**
     * The states both sweeps treat as replaceable terrain: the main sweep maps them to sand or
     * forest ground, and the plains pass buries them under sand.
     */
    private static boolean isNaturalTerrain(BlockState state) {
        return state.m_60713_(Blocks.f_50440_)
                || state.m_60713_(Blocks.f_50493_)
                || state.m_60713_(Blocks.f_50546_)
                || state.m_60713_(Blocks.f_152549_)
                || state.m_60713_(Blocks.f_220864_)
                || state.m_60713_(Blocks.f_50129_)
                || state.m_60713_(Blocks.f_50069_)
                || state.m_60713_(Blocks.f_152550_)
                || state.m_60713_(Blocks.f_50334_)
                || state.m_60713_(Blocks.f_50228_)
                || state.m_60713_(Blocks.f_50122_)
                || state.m_60713_(Blocks.f_49994_)
                || state.m_60713_(Blocks.f_49992_)
                || state.m_60713_(Blocks.f_50062_)
                || state.m_60713_(Blocks.f_49993_)
                || state.m_60713_(Blocks.f_50394_);
    }
}
