// Stand-in for Minecraft's MobEffects: not the real thing, only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect("speed", null)
            .withModifier(Attributes.f_22279_, 0.2D, Operation.MULTIPLY_TOTAL);
    public static final MobEffect f_19597_ = new MobEffect("slowness", null)
            .withModifier(Attributes.f_22279_, -0.15D, Operation.MULTIPLY_TOTAL);
    public static final MobEffect f_19600_ = new MobEffect("strength", null)
            .withModifier(Attributes.f_22281_, 3.0D, Operation.ADDITION);
    public static final MobEffect f_19601_ = new MobEffect("instant_health",
            (entity, amplifier, duration) -> entity.m_5634_(4 << Math.min(amplifier, 20)));
    public static final MobEffect f_19603_ = new MobEffect("jump_boost", null);
    public static final MobEffect f_19604_ = new MobEffect("nausea", null);
    public static final MobEffect f_19605_ = new MobEffect("regeneration", (entity, amplifier, duration) -> {
        if (duration % Math.max(1, 50 >> Math.min(amplifier, 5)) == 0) entity.m_5634_(1.0F);
    });
    public static final MobEffect f_19606_ = new MobEffect("resistance", null);
    /**
     * Hunger does nothing here; Minecraft's adds food exhaustion to players each tick.
     */
    public static final MobEffect f_19612_ = new MobEffect("hunger", null);
    public static final MobEffect f_19613_ = new MobEffect("weakness", null)
            .withModifier(Attributes.f_22281_, -4.0D, Operation.ADDITION);
    /**
     * Absorption grants no extra hearts here, unlike Minecraft's.
     */
    public static final MobEffect f_19617_ = new MobEffect("absorption", null);
    public static final MobEffect f_216964_ = new MobEffect("darkness", null);
}
