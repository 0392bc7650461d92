// Stand-in for Minecraft's DamageTypes: not the real thing, only what the mod calls.
package net.minecraft.world.damagesource;

public class DamageTypes {
    public static final DamageType f_268464_ = new DamageType("player");
    // Not named by the mod; used by DamageSources.
    static final DamageType MOB_ATTACK = new DamageType("mob");
    static final DamageType MAGIC = new DamageType("magic");
}
