/*
 * Defines a plain item that marks its stack exclusive, shows a fixed tooltip and chooses its
 * display name from the BleachRevivalFullbringType string stored in the stack's tag.
 */
package com.welridor.basicmenumod.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class FullbringFocusItem extends Item {
    public FullbringFocusItem(Properties properties) {
        super(properties);
    }


    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        ZanpakutoData.markExclusive(stack);
        super.m_6883_(stack, level, entity, slotId, isSelected);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Both recognised types, "Brazo Izquierdo del Diablo" and "Book of the End", yield the
        // same name; the literal-first equals calls tolerate a null result, and any other value
        // falls through to the parent name.
        String type = stack.m_41784_().m_128461_("BleachRevivalFullbringType");
        if ("Brazo Izquierdo del Diablo".equals(type)) {
            return Component.m_237113_("Grandma's Amulet");
        }
        if ("Book of the End".equals(type)) {
            return Component.m_237113_("Grandma's Amulet");
        }
        return super.m_7626_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> components, TooltipFlag flag) {
        components.add(Component.m_237113_("Hold and press Y to awaken your Fullbring."));
        super.m_7373_(stack, level, components, flag);
    }
}
