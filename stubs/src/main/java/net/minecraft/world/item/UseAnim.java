// Stand-in for Minecraft's UseAnim: not the real thing, only what the mod calls.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, BOW
}
