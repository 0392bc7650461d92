// Stand-in for Minecraft's MobSpawnType: not the real thing, only what the mod calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL
}
