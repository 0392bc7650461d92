/*
 * Defines a non-damageable sword on the ASAUCHI tier that writes the "Book of the End" fullbring
 * type into the stack's tag, marks the stack exclusive and adds one tooltip line.
 */
package com.welridor.basicmenumod.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class BookOfTheEndItem extends SwordItem {
    public BookOfTheEndItem(Item.Properties properties) {
        super(BleachWeaponTier.ASAUCHI, 5, -2.1F, properties);
    }


    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Overwrites the BleachRevivalFullbringType key on every call, so any other value stored
        // there is replaced; FullbringFocusItem checks the same key for this exact string.
        stack.m_41784_().m_128359_("BleachRevivalFullbringType", "Book of the End");
        ZanpakutoData.markExclusive(stack);
        super.m_6883_(stack, level, entity, slotId, isSelected);
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> components, TooltipFlag flag) {
        // The text is added before the parent's lines, so it appears above them.
        components.add(Component.m_237113_("Fullbring focus. Damage returns after five seconds."));
        super.m_7373_(stack, level, components, flag);
    }
}
