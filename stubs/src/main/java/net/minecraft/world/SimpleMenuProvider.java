// Stand-in for Minecraft's SimpleMenuProvider: not the real thing, only what the mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

/**
 * Unlike Minecraft's, this stub does not implement MenuProvider.
 */
public class SimpleMenuProvider {
    private final MenuConstructor constructor;
    private final Component title;

    public SimpleMenuProvider(MenuConstructor constructor, Component title) {
        this.constructor = constructor;
        this.title = title;
    }

    public Component m_5446_() {
        return title;
    }

    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return constructor.m_7208_(id, inventory, player);
    }
}
