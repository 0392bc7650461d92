// Stand-in for Minecraft's ChestMenu: not the real thing, only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int id, Inventory inventory, Container container, int rows) {
        super(id);
        addSlots(container, 0, rows * 9);
        // The hotbar slots come first here, while Minecraft adds them after the other main slots.
        addSlots(inventory, 0, Inventory.MAIN_SIZE);
    }

    // A chest menu of three rows.
    public static ChestMenu m_39237_(int id, Inventory inventory, Container container) {
        return new ChestMenu(id, inventory, container, 3);
    }
}
