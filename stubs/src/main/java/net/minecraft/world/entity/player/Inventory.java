// Stand-in for Minecraft's Inventory: not the real thing, only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// 36 main slots (0-8 the hotbar), then 4 armour slots (feet first), then the offhand.
public class Inventory implements Container {
    public static final int MAIN_SIZE = 36;
    public static final int ARMOR_START = 36;
    public static final int OFFHAND_SLOT = 40;
    private final ItemStack[] slots = new ItemStack[41];
    public int selected;

    public Inventory() {
        m_6211_();
    }

    public int m_6643_() {
        return slots.length;
    }

    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.f_41583_;
    }

    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < slots.length) slots[slot] = stack == null ? ItemStack.f_41583_ : stack;
    }

    // Puts the stack into the main slots, first onto equal stacks, then into empty ones; the stack shrinks by
    // what was taken. True when all of it went in.
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Unlike Minecraft, the selected slot and the offhand get no first turn at equal stacks.
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            ItemStack there = slots[i];
            if (there.m_41619_() || !ItemStack.m_150942_(there, stack)) continue;
            int moved = Math.min(stack.m_41613_(), there.m_41741_() - there.m_41613_());
            if (moved <= 0) continue;
            there.m_41764_(there.m_41613_() + moved);
            stack.m_41764_(stack.m_41613_() - moved);
        }
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            if (!slots[i].m_41619_()) continue;
            slots[i] = stack.m_41777_();
            stack.m_41764_(0);
        }
        return stack.m_41619_();
    }

    public void m_6596_() {
    }

    public void m_6211_() {
        Arrays.fill(slots, ItemStack.f_41583_);
    }
}
