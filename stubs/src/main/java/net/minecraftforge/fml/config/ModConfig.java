// Stand-in for Forge's ModConfig: not the real thing, only what the mod calls.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    /**
     * No COMMON type here, unlike Forge's ModConfig.Type.
     */
    public enum Type { CLIENT, SERVER }

    public final Type type;
    public final ForgeConfigSpec spec;

    public ModConfig(Type type, ForgeConfigSpec spec) {
        this.type = type;
        this.spec = spec;
    }
}
