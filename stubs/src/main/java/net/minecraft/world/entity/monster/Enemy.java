// Stand-in for Minecraft's Enemy: not the real thing, only what the mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
