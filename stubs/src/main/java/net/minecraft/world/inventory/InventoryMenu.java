// Stand-in for Minecraft's InventoryMenu: not the real thing, only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(0);
        // Menu slot i is inventory slot i, unlike Minecraft's crafting-first order.
        addSlots(inventory, 0, inventory.m_6643_());
    }
}
