// Stand-in for Minecraft's Blocks: not the real thing, only the vanilla blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    /**
     * Each kind is only a flag: every SOLID block counts as a full cube, so iron bars and end rods
     * stop rays and movement like stone, unlike their partial shapes in Minecraft.
     */
    private static final int SOLID = 0, AIR = 1, FLUID = 2, PLANT = 3;

    public static final Block f_50016_ = make("air", AIR);
    public static final Block f_49990_ = make("water", FLUID);
    public static final Block f_50752_ = make("bedrock", SOLID);
    public static final Block f_50069_ = make("stone", SOLID);
    public static final Block f_50122_ = make("granite", SOLID);
    public static final Block f_50228_ = make("diorite", SOLID);
    public static final Block f_50281_ = make("polished_diorite", SOLID);
    public static final Block f_50334_ = make("andesite", SOLID);
    public static final Block f_50440_ = make("grass_block", SOLID);
    public static final Block f_50493_ = make("dirt", SOLID);
    public static final Block f_50546_ = make("coarse_dirt", SOLID);
    public static final Block f_152549_ = make("rooted_dirt", SOLID);
    public static final Block f_220864_ = make("mud", SOLID);
    public static final Block f_220843_ = make("packed_mud", SOLID);
    public static final Block f_50129_ = make("clay", SOLID);
    public static final Block f_49992_ = make("sand", SOLID);
    public static final Block f_49993_ = make("red_sand", SOLID);
    public static final Block f_49994_ = make("gravel", SOLID);
    public static final Block f_50062_ = make("sandstone", SOLID);
    public static final Block f_50064_ = make("cut_sandstone", SOLID);
    public static final Block f_50471_ = make("smooth_sandstone", SOLID);
    public static final Block f_50394_ = make("red_sandstone", SOLID);
    public static final Block f_49999_ = pillar("oak_log");
    public static final Block f_50004_ = pillar("dark_oak_log");
    public static final Block f_50453_ = pillar("bone_block");
    public static final Block f_50034_ = make("grass", PLANT);
    public static final Block f_50035_ = make("fern", PLANT);
    public static final Block f_50036_ = make("dead_bush", PLANT);
    public static final Block f_50359_ = make("tall_grass", PLANT);
    public static final Block f_50360_ = make("large_fern", PLANT);
    /**
     * Seagrass and kelp are PLANT here, so their states report no fluid, while in Minecraft they
     * hold water.
     */
    public static final Block f_50037_ = make("seagrass", PLANT);
    public static final Block f_50038_ = make("tall_seagrass", PLANT);
    public static final Block f_50575_ = make("kelp", PLANT);
    public static final Block f_50576_ = make("kelp_plant", PLANT);
    public static final Block f_152550_ = make("deepslate", SOLID);
    public static final Block f_152555_ = make("polished_deepslate", SOLID);
    public static final Block f_152559_ = make("deepslate_tiles", SOLID);
    public static final Block f_152595_ = make("cracked_deepslate_tiles", SOLID);
    public static final Block f_50652_ = make("cobblestone", SOLID);
    public static final Block f_50079_ = make("mossy_cobblestone", SOLID);
    public static final Block f_50222_ = make("stone_bricks", SOLID);
    public static final Block f_50224_ = make("cracked_stone_bricks", SOLID);
    public static final Block f_50134_ = make("netherrack", SOLID);
    public static final Block f_50141_ = make("glowstone", SOLID);
    public static final Block f_50183_ = make("iron_bars", SOLID);
    public static final Block f_50203_ = make("gray_stained_glass", SOLID);
    public static final Block f_50207_ = make("blue_stained_glass", SOLID);
    public static final Block f_50211_ = make("black_stained_glass", SOLID);
    public static final Block f_50291_ = make("yellow_terracotta", SOLID);
    public static final Block f_50296_ = make("cyan_terracotta", SOLID);
    public static final Block f_50300_ = make("green_terracotta", SOLID);
    public static final Block f_50301_ = make("red_terracotta", SOLID);
    public static final Block f_50354_ = make("packed_ice", SOLID);
    public static final Block f_50568_ = make("blue_ice", SOLID);
    public static final Block f_50375_ = make("barrier", SOLID);
    public static final Block f_50386_ = make("sea_lantern", SOLID);
    public static final Block f_50450_ = make("magma_block", SOLID);
    public static final Block f_50452_ = make("red_nether_bricks", SOLID);
    public static final Block f_50472_ = make("smooth_quartz", SOLID);
    public static final Block f_50483_ = make("dark_oak_planks", SOLID);
    public static final Block f_50489_ = make("end_rod", SOLID);
    public static final Block f_50497_ = make("gray_concrete", SOLID);
    public static final Block f_50501_ = make("light_gray_concrete", SOLID);
    public static final Block f_50505_ = make("yellow_concrete", SOLID);
    public static final Block f_50542_ = make("white_concrete", SOLID);
    public static final Block f_50730_ = make("blackstone", SOLID);
    public static final Block f_50734_ = make("polished_blackstone", SOLID);
    public static final Block f_50735_ = make("polished_blackstone_bricks", SOLID);

    /**
     * The block properties are left at their defaults, so strength, sound and map colour of these
     * blocks are not recorded.
     */
    private static Block make(String name, int kind) {
        Block block = new Block(BlockBehaviour.Properties.m_284310_());
        block.air = kind == AIR;
        block.fluid = kind == FLUID;
        block.solid = kind == SOLID;
        return block.setId("minecraft:" + name);
    }

    private static Block pillar(String name) {
        return new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()).setId("minecraft:" + name);
    }
}
