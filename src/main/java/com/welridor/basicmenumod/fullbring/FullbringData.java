/*
 * Keeps a player's Fullbring state in the entity's persistent NBT and runs its life cycle on the
 * server. A type is first stored by unlock. tryToggle then starts or ends a timed form, which
 * start, tick and end manage, and each change is sent to clients through sync. In the Brazo form,
 * damage is added up and dealt back to the player in end. In the Book form, the focus is swapped
 * for a book stack and restored afterward, and hits queue delayed damage on targets that
 * tickDelayedBookDamage releases. Both timers count down by one per call.
 */
package com.welridor.basicmenumod.fullbring;

import com.welridor.basicmenumod.item.ModItems;
import com.welridor.basicmenumod.item.ZanpakutoData;
import com.welridor.basicmenumod.network.ClientboundFullbringStatePacket;
import com.welridor.basicmenumod.network.WelridorNetwork;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.network.PacketDistributor;

public final class FullbringData {
    /**
     * Blank marker that normalize returns for unknown input; hasFullbring and isActive treat a
     * blank string as "none".
     */
    public static final String TYPE_NONE = "";
    public static final String TYPE_BRAZO = "Brazo Izquierdo del Diablo";
    public static final String TYPE_BOOK = "Book of the End";

    /**
     * NBT keys. The type key is written both on the player and on item stacks, so isMatchingFocus
     * can compare the two.
     */
    public static final String FULLBRING_TYPE_TAG = "BleachRevivalFullbringType";
    public static final String ACTIVE_TYPE_TAG = "BleachRevivalFullbringActiveType";
    public static final String ACTIVE_TICKS_TAG = "BleachRevivalFullbringTicks";
    public static final String MAX_TICKS_TAG = "BleachRevivalFullbringMaxTicks";
    public static final String RETURN_DAMAGE_TAG = "BleachRevivalFullbringReturnDamage";
    public static final String DELAYED_DAMAGE_TAG = "BleachRevivalBookDelayedDamage";
    public static final String DELAYED_DAMAGE_TIMER_TAG = "BleachRevivalBookDelayedDamageTimer";
    public static final String DELAYED_DAMAGE_OWNER_TAG = "BleachRevivalBookDelayedOwner";
    public static final String QUIZ_UNLOCKED_TAG = "BleachRevivalFullbringQuizUnlocked";

    private FullbringData() {
    }

    public static String getType(ServerPlayer player) {
        return player.getPersistentData().m_128461_(FULLBRING_TYPE_TAG);
    }

    public static boolean hasFullbring(ServerPlayer player) {
        return !getType(player).isBlank();
    }

    public static String getActiveType(ServerPlayer player) {
        return player.getPersistentData().m_128461_(ACTIVE_TYPE_TAG);
    }

    /**
     * Needs both a positive tick count and a non-blank active type, so a leftover counter with no
     * type does not count as active.
     */
    public static boolean isActive(ServerPlayer player) {
        return player.getPersistentData().m_128451_(ACTIVE_TICKS_TAG) > 0 && !getActiveType(player).isBlank();
    }

    public static boolean isBrazoActive(ServerPlayer player) {
        return TYPE_BRAZO.equals(getActiveType(player)) && isActive(player);
    }

    public static boolean isBookActive(ServerPlayer player) {
        return TYPE_BOOK.equals(getActiveType(player)) && isActive(player);
    }

    /**
     * Unknown names stop here before any change. Otherwise old focus and book items are removed
     * first, so after a change of type the player holds only the new focus.
     */
    public static void unlock(ServerPlayer player, String type) {
        String normalized = normalize(type);
        if (normalized.isBlank()) {
            return;
        }
        removeFullbringItems(player);
        player.getPersistentData().m_128359_(FULLBRING_TYPE_TAG, normalized);
        giveFocusItem(player, normalized);
        sync(player);
    }

    /**
     * If the inventory refuses the stack, it goes to the player's fallback call, so the focus is
     * not silently lost.
     */
    public static void giveFocusItem(ServerPlayer player, String type) {
        ItemStack stack = makeFocusStack(type);
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    /**
     * Returns false only when no type is unlocked. A missing focus still returns true after
     * showing a hint, so callers can treat the request as handled.
     */
    public static boolean tryToggle(ServerPlayer player) {
        String type = getType(player);
        if (type.isBlank()) {
            return false;
        }
        if (isActive(player)) {
            end(player);
            player.m_5661_(Component.m_237113_("Fullbring sealed."), true);
            return true;
        }

        ItemStack held = player.m_21205_();
        if (!isMatchingFocus(held, type)) {
            player.m_5661_(Component.m_237113_("Hold your Fullbring focus to transform."), true);
            return true;
        }
        start(player, type);
        return true;
    }

    /**
     * The stack's stored type must equal the player's normalized type exactly. A focus made from
     * an unknown name has a blank tag and never matches.
     */
    public static boolean isMatchingFocus(ItemStack stack, String type) {
        return stack.m_150930_(ModItems.FULLBRING_FOCUS.get())
                && type.equals(stack.m_41784_().m_128461_(FULLBRING_TYPE_TAG));
    }

    public static boolean isFullbringItem(ItemStack stack) {
        return stack.m_150930_(ModItems.FULLBRING_FOCUS.get())
                || stack.m_150930_(ModItems.BOOK_OF_THE_END.get());
    }

    /**
     * The three effects last as many ticks as the timer, so they run out together; end also
     * removes them early. Return damage is reset to 0 so no debt is carried over from an earlier
     * form.
     */
    private static void start(ServerPlayer player, String type) {
        var data = player.getPersistentData();
        int ticks = 1800;
        data.m_128359_(ACTIVE_TYPE_TAG, type);
        data.m_128405_(ACTIVE_TICKS_TAG, ticks);
        data.m_128405_(MAX_TICKS_TAG, ticks);
        data.m_128350_(RETURN_DAMAGE_TAG, 0.0F);

        if (TYPE_BRAZO.equals(type)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, ticks, 3, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, ticks, 2, false, false, true));
        } else if (TYPE_BOOK.equals(type)) {
            // Writes the book over whatever is in the main hand. tryToggle has just required the
            // focus to be held, and restoreBookFocus turns the book back into a focus in end.
            player.m_21008_(InteractionHand.MAIN_HAND, makeBookStack());
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, ticks, 0, false, false, true));
        }

        player.m_5661_(Component.m_237113_("Fullbring awakened: " + type), true);
        sync(player);
    }

    /**
     * Counts down once per call. When the stored value is 1 it is set to 0 and end runs. With 1800
     * ticks, end runs on the 1800th call. Between those calls, clients are updated only when
     * player.f_19797_ is a multiple of 10, to limit packets.
     */
    public static void tick(ServerPlayer player) {
        var data = player.getPersistentData();
        int ticks = data.m_128451_(ACTIVE_TICKS_TAG);
        if (ticks <= 0) {
            return;
        }
        data.m_128405_(ACTIVE_TICKS_TAG, ticks - 1);
        if (ticks == 1) {
            end(player);
        } else if (player.f_19797_ % 10 == 0) {
            sync(player);
        }
    }

    public static void addBrazoReturnDamage(ServerPlayer player, float damage) {
        // Only positive damage counts. The negated comparison also rejects NaN.
        if (!isBrazoActive(player) || !(damage > 0.0F)) {
            return;
        }
        var data = player.getPersistentData();
        data.m_128350_(RETURN_DAMAGE_TAG, data.m_128457_(RETURN_DAMAGE_TAG) + damage);
    }

    /**
     * Each hit adds its damage, with negatives clamped to 0, and resets the timer to 100. For
     * example, hits of 4 and 6 inside the window deal 10 together, 100 calls after the second hit.
     */
    public static void queueBookDamage(ServerPlayer player, LivingEntity target, float damage) {
        var data = target.getPersistentData();
        data.m_128350_(DELAYED_DAMAGE_TAG, data.m_128457_(DELAYED_DAMAGE_TAG) + Math.max(0.0F, damage));
        data.m_128405_(DELAYED_DAMAGE_TIMER_TAG, 100);
        data.m_128362_(DELAYED_DAMAGE_OWNER_TAG, player.m_20148_());
    }

    public static void tickDelayedBookDamage(LivingEntity entity) {
        var data = entity.getPersistentData();
        int timer = data.m_128451_(DELAYED_DAMAGE_TIMER_TAG);
        if (timer <= 0) {
            return;
        }
        data.m_128405_(DELAYED_DAMAGE_TIMER_TAG, timer - 1);
        // Damage is applied only on the call that moves the timer from 1 to 0. Every earlier call
        // just counts down.
        if (timer != 1) {
            return;
        }
        float damage = data.m_128457_(DELAYED_DAMAGE_TAG);
        // The tags are cleared before damage is dealt, so the hit cannot be queued or released
        // again by the same entry.
        data.m_128473_(DELAYED_DAMAGE_TAG);
        data.m_128473_(DELAYED_DAMAGE_TIMER_TAG);
        data.m_128473_(DELAYED_DAMAGE_OWNER_TAG);
        if (damage > 0.0F && entity.m_6084_()) {
            entity.m_6469_(entity.m_269291_().m_269425_(), damage);
        }
    }

    public static void end(ServerPlayer player) {
        var data = player.getPersistentData();
        // The active type and the stored debt are read before the tags are removed, because the
        // branches below still need them.
        String activeType = data.m_128461_(ACTIVE_TYPE_TAG);
        boolean brazo = TYPE_BRAZO.equals(activeType);
        boolean book = TYPE_BOOK.equals(activeType);
        float returnDamage = data.m_128457_(RETURN_DAMAGE_TAG);

        data.m_128473_(ACTIVE_TYPE_TAG);
        data.m_128473_(ACTIVE_TICKS_TAG);
        data.m_128473_(MAX_TICKS_TAG);
        data.m_128473_(RETURN_DAMAGE_TAG);
        clearFullbringEffects(player);

        // Runs even when the timer has already run out, so the book never stays in the inventory
        // after the form.
        if (book) {
            restoreBookFocus(player);
        }

        // The stored Brazo debt is dealt to the player only if still alive, using the same damage
        // source as the delayed Book hits.
        if (brazo && returnDamage > 0.0F && player.m_6084_()) {
            player.m_6469_(player.m_269291_().m_269425_(), returnDamage);
            player.m_5661_(Component.m_237113_("The Diablo arm takes its debt back."), true);
        }

        sync(player);
    }

    /**
     * Clears both the unlock and any running form, including delayed-damage tags on the player.
     * Unlike end, it deals no return damage and does not restore items.
     */
    public static void reset(ServerPlayer player) {
        var data = player.getPersistentData();
        data.m_128473_(FULLBRING_TYPE_TAG);
        data.m_128473_(ACTIVE_TYPE_TAG);
        data.m_128473_(ACTIVE_TICKS_TAG);
        data.m_128473_(MAX_TICKS_TAG);
        data.m_128473_(RETURN_DAMAGE_TAG);
        data.m_128473_(DELAYED_DAMAGE_TAG);
        data.m_128473_(DELAYED_DAMAGE_TIMER_TAG);
        data.m_128473_(DELAYED_DAMAGE_OWNER_TAG);
        data.m_128473_("BleachRevivalFullbringQuizUnlocked");
        clearFullbringEffects(player);
        sync(player);
    }

    private static void clearFullbringEffects(ServerPlayer player) {
        player.m_21195_(MobEffects.f_19600_);
        player.m_21195_(MobEffects.f_19606_);
        player.m_21195_(MobEffects.f_19617_);
    }

    public static String randomType(ServerPlayer player) {
        // Chooses between the two types with one random boolean from the player's random source,
        // so each is equally likely.
        return player.m_217043_().m_188499_() ? TYPE_BRAZO : TYPE_BOOK;
    }

    /**
     * The input is normalized, so "book" and "Book of the End" give the same tagged focus.
     */
    public static ItemStack makeFocusStack(String type) {
        String normalized = normalize(type);
        ItemStack stack = new ItemStack(ModItems.FULLBRING_FOCUS.get());
        stack.m_41784_().m_128359_(FULLBRING_TYPE_TAG, normalized);
        ZanpakutoData.markExclusive(stack);
        return stack;
    }

    public static ItemStack makeBookStack() {
        ItemStack stack = new ItemStack(ModItems.BOOK_OF_THE_END.get());
        stack.m_41784_().m_128359_(FULLBRING_TYPE_TAG, TYPE_BOOK);
        ZanpakutoData.markExclusive(stack);
        return stack;
    }

    private static void removeFullbringItems(ServerPlayer player) {
        // Clears every matching inventory slot, then checks the off hand on its own.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (isFullbringItem(player.m_150109_().m_8020_(i))) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
        }
        if (isFullbringItem(player.m_21206_())) {
            player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        }
    }

    /**
     * The first book stack found becomes a Book focus and any further book stacks are cleared, so
     * at most one focus comes back. If no book was found but the player's type is Book, a new
     * focus is added to the inventory, or placed in the main hand when the inventory refuses it.
     */
    public static void restoreBookFocus(ServerPlayer player) {
        boolean replaced = false;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.BOOK_OF_THE_END.get())) {
                if (!replaced) {
                    player.m_150109_().m_6836_(i, makeFocusStack(TYPE_BOOK));
                    replaced = true;
                } else {
                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                }
            }
        }
        if (player.m_21206_().m_150930_(ModItems.BOOK_OF_THE_END.get())) {
            if (!replaced) {
                player.m_21008_(InteractionHand.OFF_HAND, makeFocusStack(TYPE_BOOK));
                replaced = true;
            } else {
                player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
            }
        }
        if (!replaced && TYPE_BOOK.equals(getType(player))) {
            ItemStack focus = makeFocusStack(TYPE_BOOK);
            if (!player.m_150109_().m_36054_(focus)) {
                player.m_21008_(InteractionHand.MAIN_HAND, focus);
            }
        }
        player.m_150109_().m_6596_();
    }

    public static String normalize(String type) {
        // Spaces, underscores and hyphens are removed and case is ignored. For example,
        // "brazo_izquierdo-del diablo" becomes "brazoizquierdodeldiablo", which matches Brazo;
        // null becomes "" and returns TYPE_NONE.
        String compact = type == null ? "" : type.replace(" ", "").replace("_", "").replace("-", "");
        if (compact.equalsIgnoreCase("BrazoIzquierdodelDiablo") || compact.equalsIgnoreCase("Brazo")) {
            return TYPE_BRAZO;
        }
        if (compact.equalsIgnoreCase("BookoftheEnd") || compact.equalsIgnoreCase("Book")) {
            return TYPE_BOOK;
        }
        return TYPE_NONE;
    }

    public static void sync(ServerPlayer player) {
        // Sends the player's UUID, both types, and the current and maximum ticks to the player and
        // to everyone tracking them, so other clients also see the form.
        WelridorNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new ClientboundFullbringStatePacket(
                        player.m_20148_(),
                        getType(player),
                        getActiveType(player),
                        player.getPersistentData().m_128451_(ACTIVE_TICKS_TAG),
                        player.getPersistentData().m_128451_(MAX_TICKS_TAG)
                ));
    }
}
