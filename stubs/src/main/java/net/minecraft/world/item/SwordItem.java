// Stand-in for Minecraft's SwordItem: not the real thing, only what the mod calls.
package net.minecraft.world.item;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SwordItem extends Item {
    private static final UUID DAMAGE_ID = UUID.nameUUIDFromBytes("weapon attack damage".getBytes());
    private final float attackDamage;

    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(properties);
        this.attackDamage = attackDamage + tier.m_6631_();
        this.maxDamage = tier.m_6609_();
    }

    // A hit wears the blade by one
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.wear();
        return true;
    }

    @Override
    Map<Attribute, Collection<AttributeModifier>> modifiers(EquipmentSlot slot) {
        // The attackSpeed argument is ignored, so only a main-hand damage modifier is given,
        // whereas Minecraft's SwordItem also gives an attack speed modifier.
        return slot == EquipmentSlot.MAINHAND ? Map.of(Attributes.f_22281_, List.of(new AttributeModifier(DAMAGE_ID,
                "Weapon modifier", attackDamage, AttributeModifier.Operation.ADDITION))) : Map.of();
    }
}
