// Stand-in for Minecraft's CreativeModeTabs: not the real thing, only the tab keys the mod names.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256968_ = key("ingredients");
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat");

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.m_135785_(ResourceKey.root("creative_mode_tab"), new ResourceLocation("minecraft", name));
    }
}
