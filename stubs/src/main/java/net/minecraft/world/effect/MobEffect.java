// Stand-in for Minecraft's MobEffect: not the real thing, only what the mod calls.
package net.minecraft.world.effect;

import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    // What an effect does each tick it is active.
    interface Ticker {
        void tick(LivingEntity entity, int amplifier, int duration);
    }

    private final String id;
    private final Ticker ticker;
    private Attribute attribute;
    private UUID modifierId;
    private double amountPerLevel;
    private AttributeModifier.Operation operation;

    MobEffect(String id, Ticker ticker) {
        this.id = id;
        this.ticker = ticker;
    }

    // The effect changes an attribute by amountPerLevel * (amplifier + 1) while active.
    MobEffect withModifier(Attribute attribute, double amountPerLevel, AttributeModifier.Operation operation) {
        this.attribute = attribute;
        // The modifier UUID comes from the id here; Minecraft effects use fixed UUID strings.
        this.modifierId = UUID.nameUUIDFromBytes(("effect:" + id).getBytes());
        this.amountPerLevel = amountPerLevel;
        this.operation = operation;
        return this;
    }

    /**
     * Runs the ticker every tick; Minecraft first asks isDurationEffectTick whether this tick
     * applies.
     */
    public void applyTick(LivingEntity entity, int amplifier, int duration) {
        if (ticker != null) ticker.tick(entity, amplifier, duration);
    }

    public void addModifier(LivingEntity entity, int amplifier) {
        AttributeInstance instance = attribute == null ? null : entity.m_21051_(attribute);
        if (instance == null) return;
        instance.m_22130_(instance.m_22111_(modifierId));
        instance.m_22118_(new AttributeModifier(modifierId, id, amountPerLevel * (amplifier + 1), operation));
    }

    public void removeModifier(LivingEntity entity) {
        AttributeInstance instance = attribute == null ? null : entity.m_21051_(attribute);
        if (instance != null) instance.m_22130_(instance.m_22111_(modifierId));
    }

    @Override
    public String toString() {
        return id;
    }
}
