// Stand-in for Minecraft's Pose: not the real thing, only what the mod calls.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, CROUCHING
}
