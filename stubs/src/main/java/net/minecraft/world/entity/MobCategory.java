// Stand-in for Minecraft's MobCategory: not the real thing, only what the mod calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, AMBIENT, MISC
}
