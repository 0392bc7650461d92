// Stand-in for Minecraft's CreativeModeTab: not the real thing, only a type for the tab keys the mod compares.
package net.minecraft.world.item;

public class CreativeModeTab {
}
