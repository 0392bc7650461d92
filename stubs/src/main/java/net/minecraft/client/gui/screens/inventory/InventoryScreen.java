// Stand-in for Minecraft's InventoryScreen: not the real thing, only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    // Draws the entity as a preview that follows the mouse: recorded, not rasterised.
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float lookX, float lookY, LivingEntity entity) {
        graphics.record("entity", entity.getClass().getSimpleName() + " x" + scale, x, y, x, y, 0);
    }
}
