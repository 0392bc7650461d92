// Stand-in for Minecraft's DamageSource: not the real thing, only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    // The entity credited with the damage.
    public Entity m_7639_() {
        return causingEntity;
    }

    public boolean m_276093_(DamageType other) {
        return type == other;
    }

    @Override
    public String toString() {
        return type.msgId() + (causingEntity != null ? " by " + causingEntity.m_7755_().getString() : "");
    }
}
