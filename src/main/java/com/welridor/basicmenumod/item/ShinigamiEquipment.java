/*
 * Gives race-specific starter gear to a player and records each grant as a boolean flag in the
 * player's persistent data, so that later calls skip it. grantIfNeeded dispatches by race: Quincy
 * get a bow and hat, Humans a phone, and Shinigami robes, an Asauchi and a Soul Phone. Arrancar
 * get one Asauchi matching their type through grantArrancarAsauchi. Items already held in the
 * inventory, equipment or hands are not given twice, and each new stack goes through
 * markExclusive. resetGrantFlag clears all four flags so the grants can run again.
 */
package com.welridor.basicmenumod.item;

import com.welridor.basicmenumod.profile.WelridorProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ShinigamiEquipment {
    private static final String GRANTED_SHINIGAMI_TAG = "BleachRevivalGrantedShinigamiGear";
    private static final String GRANTED_ARRANCAR_ASAUCHI_TAG = "BleachRevivalGrantedArrancarAsauchi";
    private static final String GRANTED_QUINCY_TAG = "BleachRevivalGrantedQuincyGear";
    private static final String GRANTED_HUMAN_TAG = "BleachRevivalGrantedHumanGear";

    private ShinigamiEquipment() {
    }

    public static void grantIfNeeded(ServerPlayer player, WelridorProfile profile) {
        if (!profile.isCreated()) {
            return;
        }
        if ("Quincy".equals(profile.getRace())) {
            grantQuincyIfNeeded(player);
            return;
        }
        if ("Human".equals(profile.getRace())) {
            grantHumanIfNeeded(player);
            return;
        }
        if (!"Shinigami".equals(profile.getRace())) {
            return;
        }

        // For Shinigami the flag alone ends the grant, so items lost afterwards are not replaced,
        // unlike the Human and Quincy paths.
        if (player.getPersistentData().m_128471_(GRANTED_SHINIGAMI_TAG)) {
            return;
        }

        if (!hasItem(player, ModItems.SHINIGAMI_ROBES.get())) {
            giveRobes(player);
        }
        if (!hasAnyShinigamiBlade(player)) {
            ItemStack asauchi = new ItemStack(ModItems.ASAUCHI_TYPE1.get());
            ZanpakutoData.markExclusive(asauchi);
            giveOrDrop(player, asauchi);
        }
        if (!hasItem(player, ModItems.SOUL_PHONE.get())) {
            ItemStack phone = new ItemStack(ModItems.SOUL_PHONE.get());
            ZanpakutoData.markExclusive(phone);
            giveOrDrop(player, phone);
        }

        // The flag is set even when every item was already held and nothing was given.
        player.getPersistentData().m_128379_(GRANTED_SHINIGAMI_TAG, true);
    }

    private static void grantHumanIfNeeded(ServerPlayer player) {
        // Returns early only when both the flag is set and a phone is held, so a lost phone is
        // granted again on the next call.
        if (player.getPersistentData().m_128471_(GRANTED_HUMAN_TAG) && hasItem(player, ModItems.HUMAN_PHONE.get())) {
            return;
        }

        if (!hasItem(player, ModItems.HUMAN_PHONE.get())) {
            ItemStack phone = new ItemStack(ModItems.HUMAN_PHONE.get());
            ZanpakutoData.markExclusive(phone);
            giveOrDrop(player, phone);
        }

        player.getPersistentData().m_128379_(GRANTED_HUMAN_TAG, true);
    }

    private static void grantQuincyIfNeeded(ServerPlayer player) {
        // Both checks run before equipExistingHat, but hasItem also scans equipment slots, so
        // moving the hat onto the head does not change the result.
        boolean hasBow = hasItem(player, ModItems.QUINCY_BOW.get());
        boolean hasHat = hasItem(player, ModItems.QUINCY_HAT.get());
        // Runs on every call, including ones that then return early, so a hat found in the
        // inventory still moves to an empty head slot.
        equipExistingHat(player);
        if (player.getPersistentData().m_128471_(GRANTED_QUINCY_TAG) && hasBow && hasHat) {
            return;
        }

        if (!hasBow) {
            ItemStack bow = new ItemStack(ModItems.QUINCY_BOW.get());
            ZanpakutoData.markExclusive(bow);
            giveOrDrop(player, bow);
        }
        if (!hasHat) {
            ItemStack hat = new ItemStack(ModItems.QUINCY_HAT.get());
            ZanpakutoData.markExclusive(hat);
            // A new hat goes straight onto an empty head slot; otherwise it goes through
            // giveOrDrop.
            ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
            if (head.m_41619_()) {
                player.m_8061_(EquipmentSlot.HEAD, hat);
            } else {
                giveOrDrop(player, hat);
            }
        }

        player.getPersistentData().m_128379_(GRANTED_QUINCY_TAG, true);
    }

    // Moves a Quincy hat from the inventory onto an empty head slot
    private static void equipExistingHat(ServerPlayer player) {
        if (!player.m_6844_(EquipmentSlot.HEAD).m_41619_()) {
            return;
        }
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.QUINCY_HAT.get())) {
                // The stack is copied into the head slot and the inventory slot is then emptied,
                // so the hat is never in both places; only the first hat found is moved.
                player.m_8061_(EquipmentSlot.HEAD, stack.m_41777_());
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                return;
            }
        }
    }

    public static void grantArrancarAsauchi(ServerPlayer player, WelridorProfile profile) {
        if (!profile.isCreated() || !profile.isArrancar() || player.getPersistentData().m_128471_(GRANTED_ARRANCAR_ASAUCHI_TAG)) {
            return;
        }

        // The three type strings map to the three Arrancar Asauchi items; any other value gives an
        // empty stack.
        ItemStack asauchi = switch (profile.getArrancarType()) {
            case "Menoskar" -> new ItemStack(ModItems.ASAUCHI_MENOSKAR.get());
            case "Adjuckar" -> new ItemStack(ModItems.ASAUCHI_ADJUCHAR.get());
            case "Vastocar" -> new ItemStack(ModItems.ASAUCHI_VASTOCAR.get());
            default -> ItemStack.f_41583_;
        };
        // This returns before the flag is set, so a later call made once the type is valid can
        // still grant the item.
        if (asauchi.m_41619_()) {
            return;
        }

        if (!hasAnyArrancarAsauchi(player)) {
            ZanpakutoData.markExclusive(asauchi);
            giveOrDrop(player, asauchi);
        }
        // The flag is set even when an Arrancar Asauchi was already held.
        player.getPersistentData().m_128379_(GRANTED_ARRANCAR_ASAUCHI_TAG, true);
    }

    public static void upgradeAsauchiIfReady(ServerPlayer player, WelridorProfile profile) {
        // Applies only to created Shinigami profiles at level 10 or above.
        if (!profile.isCreated() || !"Shinigami".equals(profile.getRace()) || profile.getLevel() < 10) {
            return;
        }

        // Only the first ASAUCHI_TYPE1 stack found is replaced and the player is told once; any
        // further ones wait for later calls.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_150930_(ModItems.ASAUCHI_TYPE1.get())) {
                continue;
            }

            ItemStack zanpakuto = ZanpakutoData.makeSealedStack(player);
            player.m_150109_().m_6836_(i, zanpakuto);
            player.m_213846_(Component.m_237113_("Your Asauchi has been engraved."));
            return;
        }
    }

    public static void resetGrantFlag(ServerPlayer player) {
        player.getPersistentData().m_128473_(GRANTED_SHINIGAMI_TAG);
        player.getPersistentData().m_128473_(GRANTED_ARRANCAR_ASAUCHI_TAG);
        player.getPersistentData().m_128473_(GRANTED_QUINCY_TAG);
        player.getPersistentData().m_128473_(GRANTED_HUMAN_TAG);
    }

    private static void giveRobes(ServerPlayer player) {
        ItemStack robes = new ItemStack(ModItems.SHINIGAMI_ROBES.get());
        ZanpakutoData.markExclusive(robes);
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        // Robes go onto an empty chest slot; otherwise they go through giveOrDrop.
        if (chest.m_41619_()) {
            player.m_8061_(EquipmentSlot.CHEST, robes);
            return;
        }
        giveOrDrop(player, robes);
    }

    // Falls back to an empty hand, then to dropping the stack, when the inventory is full
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) {
            if (player.m_21205_().m_41619_()) {
                player.m_21008_(InteractionHand.MAIN_HAND, stack);
            } else if (player.m_21206_().m_41619_()) {
                player.m_21008_(InteractionHand.OFF_HAND, stack);
            } else {
                player.m_36176_(stack, false);
            }
        }
    }

    private static boolean hasAnyShinigamiBlade(ServerPlayer player) {
        return hasItem(player, ModItems.ASAUCHI_TYPE1.get()) || hasItem(player, ModItems.ZANPAKUTO.get()) || hasItem(player, ModItems.RELEASED_ZANPAKUTO.get());
    }

    private static boolean hasAnyArrancarAsauchi(ServerPlayer player) {
        return hasItem(player, ModItems.ASAUCHI_MENOSKAR.get())
            || hasItem(player, ModItems.ASAUCHI_ADJUCHAR.get())
            || hasItem(player, ModItems.ASAUCHI_VASTOCAR.get());
    }

    private static boolean hasItem(ServerPlayer player, Item item) {
        // Returns true on the first match in the inventory slots, then in the equipment slots,
        // then in either hand.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) {
                return true;
            }
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (player.m_6844_(slot).m_150930_(item)) {
                return true;
            }
        }
        return player.m_21205_().m_150930_(item) || player.m_21206_().m_150930_(item);
    }
}
