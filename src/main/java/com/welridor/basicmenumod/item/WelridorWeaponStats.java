/*
 * Keeps per-stack kill counters in the stack's tag and renders them as tooltip lines. addKill also
 * migrates older data: it reads the RevivalWeaponStats compound if present, else the legacy
 * WelridorWeaponStats one. It then writes the result under the current name and removes the legacy
 * key. addTooltip reads either name and prefers the current one.
 */
package com.welridor.basicmenumod.item;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class WelridorWeaponStats {
    private static final String TAG_NAME = "RevivalWeaponStats";
    private static final String LEGACY_TAG_NAME = "WelridorWeaponStats";
    private static final String KILLS = "Kills";
    private static final String PLAYERS = "Players";
    private static final String MONSTERS = "Monsters";

    private WelridorWeaponStats() {
    }

    public static void addKill(ItemStack stack, LivingEntity victim) {
        if (stack.m_41619_()) {
            return;
        }

        CompoundTag root = stack.m_41784_();
        CompoundTag stats = root.m_128441_(TAG_NAME)
                ? root.m_128469_(TAG_NAME)
                : root.m_128469_(LEGACY_TAG_NAME);
        stats.m_128405_(KILLS, stats.m_128451_(KILLS) + 1);
        // A player victim increments Players, a Monster increments Monsters, and any other entity
        // only adds to Kills; for example, starting from zeros, a player kill then a monster kill
        // leave Kills 2, Players 1, Monsters 1.
        if (victim instanceof Player) {
            stats.m_128405_(PLAYERS, stats.m_128451_(PLAYERS) + 1);
        } else if (victim instanceof Monster) {
            stats.m_128405_(MONSTERS, stats.m_128451_(MONSTERS) + 1);
        }
        // Writing under the current name before removing the legacy key keeps the counts when they
        // were read from the legacy compound.
        root.m_128365_(TAG_NAME, stats);
        root.m_128473_(LEGACY_TAG_NAME);
    }

    public static void addTooltip(ItemStack stack, List<Component> components) {
        // Returns with no lines when the stack is empty, has no tag, or holds neither stats key;
        // && binds tighter than ||, so the last part requires both keys to be absent.
        if (stack.m_41619_() || !stack.m_41782_()
                || !stack.m_41783_().m_128441_(TAG_NAME) && !stack.m_41783_().m_128441_(LEGACY_TAG_NAME)) {
            return;
        }

        CompoundTag stats = stack.m_41783_().m_128441_(TAG_NAME)
                ? stack.m_41783_().m_128469_(TAG_NAME)
                : stack.m_41783_().m_128469_(LEGACY_TAG_NAME);
        components.add(Component.m_237113_("Revival Weapon Stats"));
        components.add(Component.m_237113_("Kills: " + stats.m_128451_(KILLS)));
        components.add(Component.m_237113_("Players: " + stats.m_128451_(PLAYERS)
                + "  Monsters: " + stats.m_128451_(MONSTERS)));
    }
}
