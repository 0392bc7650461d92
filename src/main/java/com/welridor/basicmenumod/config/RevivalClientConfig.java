/*
 * Defines the Forge client config for HUD toggles and exposes each toggle through a static getter.
 * All five boolean settings sit in one "hud" section and default to true. The spec is built once
 * in the static initializer. The getters read the values Forge has loaded into that spec, so they
 * are meant to be called after the config file is loaded.
 */
package com.welridor.basicmenumod.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class RevivalClientConfig {
    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.BooleanValue SHOW_RESOURCE_BARS;
    private static final ForgeConfigSpec.BooleanValue SHOW_HP_BAR;
    private static final ForgeConfigSpec.BooleanValue REPLACE_VANILLA_HEALTH;
    private static final ForgeConfigSpec.BooleanValue SHOW_SKILL_HUD;
    private static final ForgeConfigSpec.BooleanValue REPLACE_VANILLA_CROSSHAIR;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // push opens the "hud" section and every define up to pop lands in it, so new HUD toggles
        // belong between these two calls.
        builder.comment("Bleach Revival client HUD settings.").push("hud");
        SHOW_RESOURCE_BARS = builder.comment("Show Revival resource bars.").define("showResourceBars", true);
        SHOW_HP_BAR = builder.comment("Show HP as a Revival bar.").define("showHpBar", true);
        REPLACE_VANILLA_HEALTH = builder.comment("Hide vanilla hearts while the Revival HP bar is enabled.").define("replaceVanillaHealth", true);
        SHOW_SKILL_HUD = builder.comment("Show the left-side equipped skill HUD.").define("showSkillHud", true);
        REPLACE_VANILLA_CROSSHAIR = builder.comment("Replace the vanilla crosshair with the Revival crosshair.").define("replaceVanillaCrosshair", true);
        builder.pop();
        // Built after pop so that the section is closed. The value fields above read their
        // settings from this spec.
        SPEC = builder.build();
    }

    private RevivalClientConfig() {
    }

    /**
     * Each getter returns the current loaded value rather than a cached copy, so a change to the
     * config file shows up on the next call.
     */
    public static boolean showResourceBars() {
        return SHOW_RESOURCE_BARS.get();
    }

    public static boolean showHpBar() {
        return SHOW_HP_BAR.get();
    }

    public static boolean replaceVanillaHealth() {
        return REPLACE_VANILLA_HEALTH.get();
    }

    public static boolean showSkillHud() {
        return SHOW_SKILL_HUD.get();
    }

    public static boolean replaceVanillaCrosshair() {
        return REPLACE_VANILLA_CROSSHAIR.get();
    }
}
