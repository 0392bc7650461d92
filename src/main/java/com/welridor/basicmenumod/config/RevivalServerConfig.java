/*
 * Defines the Forge server config for progression rewards, per-stage potential limits and extra
 * natural spawn chances, in three sections. Each setting is bounded by defineInRange, and Forge
 * checks the value against that range when the file loads. The static getters return the live
 * values. The potential getters also clamp stage values against maximumPotential, so the
 * configured absolute maximum overrides any larger per-stage setting. The Vasto Lorde minimum is
 * then clamped against the already clamped maximum.
 */
package com.welridor.basicmenumod.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class RevivalServerConfig {
    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.IntValue HOLLOW_KILL_XP;
    private static final ForgeConfigSpec.IntValue GILLIAN_KILL_XP;
    private static final ForgeConfigSpec.IntValue ADJUCHA_KILL_XP;
    private static final ForgeConfigSpec.IntValue VASTO_LORDE_KILL_XP;
    private static final ForgeConfigSpec.IntValue ZANPAKUTO_MASTERY_PER_HOLLOW_KILL;
    private static final ForgeConfigSpec.DoubleValue HOLLOW_KILL_HEALING;
    private static final ForgeConfigSpec.IntValue STAT_POINTS_PER_LEVEL;
    private static final ForgeConfigSpec.IntValue VASTO_POINTS_PER_LEVEL;
    private static final ForgeConfigSpec.IntValue MAX_LEVEL_CAP;

    private static final ForgeConfigSpec.IntValue MAXIMUM_POTENTIAL;
    private static final ForgeConfigSpec.IntValue MAXIMUM_STAT_CAP;
    private static final ForgeConfigSpec.IntValue HOLLOW_BASE_POTENTIAL;
    private static final ForgeConfigSpec.IntValue GILLIAN_POTENTIAL;
    private static final ForgeConfigSpec.IntValue ADJUCHA_POTENTIAL;
    private static final ForgeConfigSpec.IntValue VASTO_MIN_POTENTIAL;
    private static final ForgeConfigSpec.IntValue VASTO_MAX_POTENTIAL;

    private static final ForgeConfigSpec.DoubleValue HOLLOW_NATURAL_SPAWN_CHANCE;
    private static final ForgeConfigSpec.DoubleValue LOST_SOUL_NATURAL_SPAWN_CHANCE;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Opens the "progression" section, which holds kill XP, mastery, healing, stat points and
        // level cap. The matching pop closes it before the next section starts.
        builder.comment("Bleach Revival server gameplay settings. These values control progression and world balance.").push("progression");
        // Kill XP values may be 0, which makes a kill give no mod XP. The upper bound of 100000
        // keeps each value within a plain int.
        HOLLOW_KILL_XP = builder.comment("Mod XP gained when a player kills a Hollow NPC.").defineInRange("hollowKillXp", 35, 0, 100000);
        GILLIAN_KILL_XP = builder.comment("Mod XP gained when a player kills a Gillian NPC.").defineInRange("gillianKillXp", 180, 0, 100000);
        ADJUCHA_KILL_XP = builder.comment("Mod XP gained when a player kills an Adjucha NPC.").defineInRange("adjuchaKillXp", 320, 0, 100000);
        VASTO_LORDE_KILL_XP = builder.comment("Mod XP gained when a player kills a Vasto Lorde NPC.").defineInRange("vastoLordeKillXp", 1000, 0, 100000);
        ZANPAKUTO_MASTERY_PER_HOLLOW_KILL = builder.comment("Zanpakuto mastery gained by Shinigami when killing a Hollow with a Shinigami blade.").defineInRange("zanpakutoMasteryPerHollowKill", 1, 0, 1000);
        // Stored as a double in the file. hollowKillHealing narrows it to float, so the default
        // 4.0 is returned as 4.0f.
        HOLLOW_KILL_HEALING = builder.comment("Health restored to Hollow players after killing a Hollow NPC.").defineInRange("hollowKillHealing", 4.0D, 0.0D, 100.0D);
        STAT_POINTS_PER_LEVEL = builder.comment("Stat points granted for each mod level gained before Vasto Lorde.").defineInRange("statPointsPerLevel", 3, 0, 1000);
        VASTO_POINTS_PER_LEVEL = builder.comment("Stat points granted for each mod level gained as a Vasto Lorde.").defineInRange("vastoPointsPerLevel", 4, 0, 1000);
        // Lower bound is 1, so the global cap can never be configured to 0.
        MAX_LEVEL_CAP = builder.comment("Global maximum mod level cap. Existing stage caps still apply below this value.").defineInRange("maximumLevelCap", 100, 1, 1000);
        builder.pop();

        builder.push("potential");
        // maximumPotential is the ceiling that the stage potential getters below clamp against.
        // Lowering it also lowers any stage value above it.
        MAXIMUM_POTENTIAL = builder.comment("Absolute maximum potential allowed by the mod.").defineInRange("maximumPotential", 100, 1, 1000);
        MAXIMUM_STAT_CAP = builder.comment("Absolute maximum stat allocation cap.").defineInRange("maximumStatCap", 100, 1, 1000);
        HOLLOW_BASE_POTENTIAL = builder.comment("Potential for base Hollow players.").defineInRange("hollowBasePotential", 20, 1, 1000);
        GILLIAN_POTENTIAL = builder.comment("Potential for Gillian players.").defineInRange("gillianPotential", 40, 1, 1000);
        ADJUCHA_POTENTIAL = builder.comment("Potential for Adjucha players.").defineInRange("adjuchaPotential", 60, 1, 1000);
        // The minimum and maximum are set independently, so the file can hold a minimum above the
        // maximum. vastoMinPotential resolves this by clamping.
        VASTO_MIN_POTENTIAL = builder.comment("Minimum random potential when becoming Vasto Lorde.").defineInRange("vastoMinPotential", 80, 1, 1000);
        VASTO_MAX_POTENTIAL = builder.comment("Maximum random potential when becoming Vasto Lorde.").defineInRange("vastoMaxPotential", 100, 1, 1000);
        builder.pop();

        builder.push("spawns");
        // A chance between 0.0 and 1.0 that the spawn pass lets a valid Hollow spawn through. The
        // default is 0.45.
        HOLLOW_NATURAL_SPAWN_CHANCE = builder.comment("Extra natural spawn pass chance for Hollow NPCs. 0.01 is extremely rare, 1.0 allows every valid spawn.").defineInRange("hollowNaturalSpawnChance", 0.45D, 0.0D, 1.0D);
        LOST_SOUL_NATURAL_SPAWN_CHANCE = builder.comment("Extra natural spawn pass chance for Lost Soul NPCs. 0.01 is extremely rare, 1.0 allows every valid spawn.").defineInRange("lostSoulNaturalSpawnChance", 0.10D, 0.0D, 1.0D);
        builder.pop();

        SPEC = builder.build();
    }

    private RevivalServerConfig() {
    }

    public static int hollowKillXp() { return HOLLOW_KILL_XP.get(); }
    public static int gillianKillXp() { return GILLIAN_KILL_XP.get(); }
    public static int adjuchaKillXp() { return ADJUCHA_KILL_XP.get(); }
    public static int vastoLordeKillXp() { return VASTO_LORDE_KILL_XP.get(); }
    public static int zanpakutoMasteryPerHollowKill() { return ZANPAKUTO_MASTERY_PER_HOLLOW_KILL.get(); }
    public static float hollowKillHealing() { return HOLLOW_KILL_HEALING.get().floatValue(); }
    public static int statPointsPerLevel() { return STAT_POINTS_PER_LEVEL.get(); }
    public static int vastoPointsPerLevel() { return VASTO_POINTS_PER_LEVEL.get(); }
    public static int maximumLevelCap() { return MAX_LEVEL_CAP.get(); }

    public static int maximumPotential() { return MAXIMUM_POTENTIAL.get(); }
    public static int maximumStatCap() { return MAXIMUM_STAT_CAP.get(); }
    /**
     * Takes the smaller of the stage value and the global ceiling. For example,
     * hollowBasePotential 20 with maximumPotential 15 returns 15, while maximumPotential 100
     * returns 20.
     */
    public static int hollowBasePotential() { return Math.min(HOLLOW_BASE_POTENTIAL.get(), maximumPotential()); }
    public static int gillianPotential() { return Math.min(GILLIAN_POTENTIAL.get(), maximumPotential()); }
    public static int adjuchaPotential() { return Math.min(ADJUCHA_POTENTIAL.get(), maximumPotential()); }
    /**
     * Clamped against the already clamped maximum, so the result never exceeds vastoMaxPotential.
     * For example, min 90, max 85 and ceiling 100 give min 85 and max 85. Min 80, max 100 and
     * ceiling 70 give min 70 and max 70, which leaves a single possible value.
     */
    public static int vastoMinPotential() { return Math.min(VASTO_MIN_POTENTIAL.get(), vastoMaxPotential()); }
    public static int vastoMaxPotential() { return Math.min(VASTO_MAX_POTENTIAL.get(), maximumPotential()); }

    /**
     * Stored as doubles and narrowed to float. The 0.0 to 1.0 range is kept, so a chance can be
     * compared directly against a random float.
     */
    public static float hollowNaturalSpawnChance() { return HOLLOW_NATURAL_SPAWN_CHANCE.get().floatValue(); }
    public static float lostSoulNaturalSpawnChance() { return LOST_SOUL_NATURAL_SPAWN_CHANCE.get().floatValue(); }
}
