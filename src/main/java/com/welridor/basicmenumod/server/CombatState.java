/*
 * Keeps per-entity combat state in static concurrent maps keyed by UUID: blocking and parry
 * timing, posture with a vitality-based cap and decay, a combat tag, stun, invulnerability frames,
 * hyper armor and whether the current action can be cancelled. Timed states store an absolute end
 * tick from the entity's level clock (m_46467_) and are compared with that clock on read. An
 * expired entry is removed by the read itself, so entries are dropped only when queried. Blocking
 * needs an active combat tag, and a read that finds the tag expired also ends the block.
 */
package com.welridor.basicmenumod.server;

import com.welridor.basicmenumod.profile.WelridorProfileStore;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class CombatState {
    /**
     * Tick at which the current block began; the parry window is measured from it.
     */
    private static final ConcurrentHashMap<UUID, Long> BLOCK_STARTED = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<UUID, Boolean> BLOCKING = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<UUID, Long> COMBAT_TAG_END = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<UUID, Integer> POSTURE = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<UUID, Long> STUN_UNTIL = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<UUID, Long> IFRAME_UNTIL = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<UUID, Long> HYPERARMOR_UNTIL = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<UUID, Boolean> CANCELABLE_ACTION = new ConcurrentHashMap<>();
    /**
     * A block counts as a parry for up to 8 ticks after it begins, both ends included.
     */
    private static final long PARRY_WINDOW_TICKS = 8L;
    private static final long COMBAT_TAG_TICKS = 200L;
    private static final int BASE_MAX_POSTURE = 100;

    private CombatState() {
    }

    public static void setBlocking(ServerPlayer player, boolean blocking) {
        UUID uuid = player.m_20148_();
        // A block request outside combat is treated as a release and clears both entries.
        if (blocking && isCombatTagged(player)) {
            BLOCKING.put(uuid, true);
            BLOCK_STARTED.put(uuid, player.m_284548_().m_46467_());
        } else {
            BLOCKING.remove(uuid);
            BLOCK_STARTED.remove(uuid);
        }
    }

    public static boolean isBlocking(LivingEntity entity) {
        return BLOCKING.getOrDefault(entity.m_20148_(), false);
    }

    public static boolean isParryWindow(ServerPlayer player) {
        // The -1000 default puts a player who never blocked far outside the window; a block at
        // tick 500 is a parry when queried at 508 but not at 509.
        long started = BLOCK_STARTED.getOrDefault(player.m_20148_(), -1000L);
        return player.m_284548_().m_46467_() - started <= PARRY_WINDOW_TICKS;
    }

    public static int addPosture(ServerPlayer player, float damage) {
        // Each hit adds eight posture per damage point, at least 4: 0.3 damage rounds to 2 and is
        // raised to 4, while 5 damage adds 40. The total is capped at the player's max.
        int gain = Math.max(4, Math.round(damage * 8.0F));
        int posture = Math.min(getMaxPosture(player), POSTURE.getOrDefault(player.m_20148_(), 0) + gain);
        POSTURE.put(player.m_20148_(), posture);
        return posture;
    }

    public static void tickPosture(ServerPlayer player, int vitality) {
        UUID uuid = player.m_20148_();
        int posture = POSTURE.getOrDefault(uuid, 0);
        if (posture <= 0) {
            return;
        }
        // Decay grows by one per 35 vitality above 1: vitality 1 gives 2 per call and 71 gives 4.
        // A blocking player recovers half of that, at least 1.
        int regen = Math.max(1, 2 + Math.max(0, vitality - 1) / 35);
        posture = Math.max(0, posture - (isBlocking(player) ? Math.max(1, regen / 2) : regen));
        if (posture <= 0) {
            // Entries that reach zero are removed, and getPosture's default of 0 stands in for
            // them.
            POSTURE.remove(uuid);
        } else {
            POSTURE.put(uuid, posture);
        }
    }

    public static boolean isPostureBroken(ServerPlayer player) {
        // Broken once posture reaches the cap, which addPosture can hit exactly because it clamps
        // there.
        return getPosture(player) >= getMaxPosture(player);
    }

    public static void clearPosture(ServerPlayer player) {
        POSTURE.remove(player.m_20148_());
        setBlocking(player, false);
    }

    public static int getPosture(ServerPlayer player) {
        return POSTURE.getOrDefault(player.m_20148_(), 0);
    }

    /**
     * This overload ignores vitality and returns only the base cap.
     */
    public static int getMaxPosture() {
        return BASE_MAX_POSTURE;
    }

    public static int getMaxPosture(ServerPlayer player) {
        // The cap rises by 2 per vitality point above 1, so vitality 11 gives 120. The stored
        // profile is read again on every call.
        int vitality = WelridorProfileStore.get(player).getVitalityStat();
        return BASE_MAX_POSTURE + Math.max(0, vitality - 1) * 2;
    }

    public static void tagCombat(ServerPlayer player) {
        // Each call restarts the full 200-tick tag rather than adding to what remains.
        COMBAT_TAG_END.put(player.m_20148_(), player.m_284548_().m_46467_() + COMBAT_TAG_TICKS);
    }

    public static boolean isCombatTagged(ServerPlayer player) {
        return getRemainingCombatTicks(player) > 0L;
    }

    public static long getRemainingCombatTicks(ServerPlayer player) {
        long endTick = COMBAT_TAG_END.getOrDefault(player.m_20148_(), 0L);
        long remaining = endTick - player.m_284548_().m_46467_();
        if (remaining <= 0L) {
            COMBAT_TAG_END.remove(player.m_20148_());
            // Expiry also ends any block, but only when the remaining time is queried; until then
            // the block entry stays.
            setBlocking(player, false);
            return 0L;
        }
        return remaining;
    }

    public static void applyHitStun(LivingEntity entity, long ticks) {
        // Hyper armor refuses a new stun outright, and an existing stun is left as it was.
        if (ticks <= 0L || isHyperArmor(entity)) {
            return;
        }
        // A new stun replaces the stored end tick, even when the new one is sooner.
        STUN_UNTIL.put(entity.m_20148_(), entity.m_9236_().m_46467_() + ticks);
        // A stunned player loses a pending cancelable action, so cancelActionIfPossible then
        // returns false until another action starts.
        if (entity instanceof ServerPlayer player) {
            CANCELABLE_ACTION.remove(player.m_20148_());
        }
    }

    public static boolean isStunned(LivingEntity entity) {
        return remaining(entity, STUN_UNTIL) > 0L;
    }

    public static void grantIFrames(LivingEntity entity, long ticks) {
        if (ticks <= 0L) {
            return;
        }
        IFRAME_UNTIL.put(entity.m_20148_(), entity.m_9236_().m_46467_() + ticks);
    }

    public static boolean hasIFrames(LivingEntity entity) {
        return remaining(entity, IFRAME_UNTIL) > 0L;
    }

    public static void grantHyperArmor(LivingEntity entity, long ticks) {
        if (ticks <= 0L) {
            return;
        }
        HYPERARMOR_UNTIL.put(entity.m_20148_(), entity.m_9236_().m_46467_() + ticks);
    }

    public static boolean isHyperArmor(LivingEntity entity) {
        return remaining(entity, HYPERARMOR_UNTIL) > 0L;
    }

    public static void startCancelableAction(ServerPlayer player) {
        CANCELABLE_ACTION.put(player.m_20148_(), true);
    }

    public static void startUncancelableAction(ServerPlayer player) {
        CANCELABLE_ACTION.put(player.m_20148_(), false);
    }

    public static boolean cancelActionIfPossible(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        // Only an action started as cancelable is consumed. An uncancelable one stays recorded and
        // returns false, as does no action at all.
        if (CANCELABLE_ACTION.getOrDefault(uuid, false)) {
            CANCELABLE_ACTION.remove(uuid);
            return true;
        }
        return false;
    }

    private static long remaining(LivingEntity entity, ConcurrentHashMap<UUID, Long> map) {
        long until = map.getOrDefault(entity.m_20148_(), 0L);
        // Shared expiry check for stun, i-frames and hyper armor, using the entity's own level
        // clock; expired or missing entries give 0 and are removed.
        long left = until - entity.m_9236_().m_46467_();
        if (left <= 0L) {
            map.remove(entity.m_20148_());
            return 0L;
        }
        return left;
    }
}
