// Stand-in for Minecraft's ArmorItem: not the real thing, only what the mod calls.
package net.minecraft.world.item;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
        this.maxDamage = material.m_266425_(type);
    }

    // Armor points from the material while worn in the piece's slot
    @Override
    Map<Attribute, Collection<AttributeModifier>> modifiers(EquipmentSlot slot) {
        if (!slot.name().equals(type.slot)) {
            return Map.of();
        }
        UUID id = UUID.nameUUIDFromBytes(("armor " + type).getBytes());
        // Only armor points are given; Minecraft also adds toughness and, where the material sets
        // it, knockback resistance.
        return Map.of(Attributes.f_22284_, List.of(new AttributeModifier(id, "Armor modifier",
                material.m_7366_(type), AttributeModifier.Operation.ADDITION)));
    }

    public enum Type {
        HELMET("HEAD"), CHESTPLATE("CHEST"), LEGGINGS("LEGS"), BOOTS("FEET");

        // The name of the EquipmentSlot the piece is worn in
        public final String slot;

        Type(String slot) {
            this.slot = slot;
        }
    }
}
