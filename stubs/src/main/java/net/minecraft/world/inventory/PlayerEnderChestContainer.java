// Stand-in for Minecraft's PlayerEnderChestContainer: not the real thing, only what the mod calls.
package net.minecraft.world.inventory;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class PlayerEnderChestContainer implements Container {
    private final ItemStack[] items = new ItemStack[27];

    public PlayerEnderChestContainer() {
        m_6211_();
    }

    public int m_6643_() {
        return items.length;
    }

    public ItemStack m_8020_(int slot) {
        // A slot out of range throws here, where the game's container gives the empty stack.
        return items[slot];
    }

    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public void m_6596_() {
    }

    public void m_6211_() {
        Arrays.fill(items, ItemStack.f_41583_);
    }
}
