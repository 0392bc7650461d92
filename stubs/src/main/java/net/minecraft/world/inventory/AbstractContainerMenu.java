// Stand-in for Minecraft's AbstractContainerMenu: not the real thing, only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(int id) {
        this.f_38840_ = id;
    }

    protected void addSlots(Container container, int from, int to) {
        for (int i = from; i < to; i++) f_38839_.add(new Slot(container, i));
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    // Sends slot contents to the viewer; nothing to send here, the client copy reads the slots directly.
    public void m_38946_() {
    }
}
