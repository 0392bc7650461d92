// Stand-in for Minecraft's DamageType: not the real thing, only what the mod calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
