/*
 * Picks GeckoLib animations for a player's hollow form from one shared animatable, so callers must
 * set the stage, variant, movement flags and player UUID before each render. Two controllers read
 * that state. The movement controller always plays an idle or walk loop. The attack controller
 * plays a one-shot M1 clip only while that player's timed attack is live and the stage is 0 to 2.
 * playM1 records attacks per UUID with an end tick, and activeAttack reads and prunes them, both
 * against the clock that getTick returns. Stage 0 splits into three variants, stage 1 uses the
 * Gillian set, stage 2 uses the Adjucha and Vasto clips, and any other stage falls back to the
 * older loops.
 */
package com.welridor.basicmenumod.client.gecko;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class HollowGeoAnimatable implements GeoAnimatable {
    /**
     * The constructor is private, so this is the only instance, and its stage, variant and flags
     * are shared by every player rendered with it.
     */
    public static final HollowGeoAnimatable INSTANCE = new HollowGeoAnimatable();

    /**
     * thenLoop clips repeat, for idle and movement; the thenPlay clips below run once per attack.
     */
    private static final RawAnimation HOLLOW_IDLE = RawAnimation.begin().thenLoop("Adjucha - Idle");
    private static final RawAnimation HOLLOW_WALK = RawAnimation.begin().thenLoop("Adjucha - Walk");

    private static final RawAnimation FISHBONE_IDLE = RawAnimation.begin().thenLoop("Fishbone Idle");
    private static final RawAnimation FISHBONE_WALK = RawAnimation.begin().thenLoop("Fishbone Walk");
    private static final RawAnimation FISHBONE_ATTACK_1 = RawAnimation.begin().thenPlay("Fishbone M1");
    private static final RawAnimation FISHBONE_ATTACK_2 = RawAnimation.begin().thenPlay("Fishbone M2");
    private static final RawAnimation FISHBONE_ATTACK_3 = RawAnimation.begin().thenPlay("Fishbone M3");
    private static final RawAnimation FISHBONE_ATTACK_4 = RawAnimation.begin().thenPlay("Fishbone M4");

    private static final RawAnimation HEADER_IDLE = RawAnimation.begin().thenLoop("Header Idle");
    private static final RawAnimation HEADER_WALK = RawAnimation.begin().thenLoop("Header Walk");
    private static final RawAnimation HEADER_ATTACK_1 = RawAnimation.begin().thenPlay("Header M1");
    private static final RawAnimation HEADER_ATTACK_2 = RawAnimation.begin().thenPlay("Header M2");
    private static final RawAnimation HEADER_ATTACK_3 = RawAnimation.begin().thenPlay("Header M3");
    private static final RawAnimation HEADER_ATTACK_4 = RawAnimation.begin().thenPlay("Header M4");

    private static final RawAnimation WINGED_IDLE = RawAnimation.begin().thenLoop("Winged Idle");
    private static final RawAnimation WINGED_FLIGHT = RawAnimation.begin().thenLoop("Winged Flight");
    private static final RawAnimation WINGED_FLIGHT_FAST = RawAnimation.begin().thenLoop("Winged Flight Fast");
    private static final RawAnimation WINGED_ATTACK_1 = RawAnimation.begin().thenPlay("Winged M1");
    private static final RawAnimation WINGED_ATTACK_2 = RawAnimation.begin().thenPlay("Winged M2");
    private static final RawAnimation WINGED_ATTACK_3 = RawAnimation.begin().thenPlay("Winged M3");
    private static final RawAnimation WINGED_ATTACK_4 = RawAnimation.begin().thenPlay("Winged M4");

    private static final RawAnimation GILLIAN_IDLE = RawAnimation.begin().thenLoop("Gillian Idle2");
    private static final RawAnimation GILLIAN_WALK = RawAnimation.begin().thenLoop("Gillian Walk");
    private static final RawAnimation GILLIAN_SNEAK = RawAnimation.begin().thenLoop("Gillian Sneak");
    private static final RawAnimation GILLIAN_STOMP = RawAnimation.begin().thenPlay("Gillian Stomp");
    private static final RawAnimation GILLIAN_STOMP_2 = RawAnimation.begin().thenPlay("Gillian Stomp2");
    private static final RawAnimation GILLIAN_STOMP_BARRAGE = RawAnimation.begin().thenPlay("Gillian StompBarrage");
    private static final RawAnimation GILLIAN_KICK = RawAnimation.begin().thenPlay("Gillian Kick");

    /**
     * Used only when the stage is outside 0 to 2. The Vasto attack clips below also serve stage 2
     * and stage 0 with an unmatched variant.
     */
    private static final RawAnimation OLD_IDLE = RawAnimation.begin().thenLoop("animation.hollow.idle");
    private static final RawAnimation OLD_WALK = RawAnimation.begin().thenLoop("animation.hollow.walk");
    private static final RawAnimation ATTACK_1 = RawAnimation.begin().thenPlay("Vasto-Melee1");
    private static final RawAnimation ATTACK_2 = RawAnimation.begin().thenPlay("Vasto-Melee2");
    private static final RawAnimation ATTACK_3 = RawAnimation.begin().thenPlay("Vasto-Melee3");
    private static final RawAnimation ATTACK_4 = RawAnimation.begin().thenPlay("Vasto-Melee4");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Keyed by player UUID, so each player has at most one pending attack, and a new M1 replaces
     * the old one.
     */
    private final Map<UUID, TimedAttack> attacks = new ConcurrentHashMap<>();

    private UUID activePlayer;
    private int stage;
    /**
     * Starts at 1, so stage 0 with no variant set uses the Fishbone clips.
     */
    private int variant = 1;
    private boolean moving;
    private boolean crouching;
    private boolean sprinting;

    private HollowGeoAnimatable() {
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Transition length 1 here versus 5 for movement, so attacks cut in almost at once.
        // Returns STOP when there is no live attack or the stage uses the old clips.
        controllers.add(new AnimationController<>(this, "player_hollow_attack", 1, state -> {
            TimedAttack attack = activeAttack();
            if (attack == null || !usesNewHollowAnimations()) {
                return PlayState.STOP;
            }
            state.setAnimation(attackAnimation());
            return PlayState.CONTINUE;
        }));

        controllers.add(new AnimationController<>(this, "player_hollow_movement", 5, state -> {
            // Always returns CONTINUE, so this controller never stops.
            state.setAnimation(moving ? walkAnimation() : idleAnimation());
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public double getTick(Object object) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Uses the same clock as playM1 and activeAttack, and reports 0 when f_91073_ is null.
        return minecraft.f_91073_ == null ? 0 : minecraft.f_91073_.m_46467_();
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getVariant() {
        return variant;
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    /**
     * Must be set before each player renders, because activeAttack looks up attacks only for this
     * UUID.
     */
    public void setRenderPlayer(UUID playerId) {
        activePlayer = playerId;
    }

    public void setMoving(boolean moving, boolean crouching, boolean sprinting) {
        this.moving = moving;
        this.crouching = crouching;
        this.sprinting = sprinting;
    }

    public void playM1(int combo) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            // Does nothing when f_91074_ is null.
            this.playM1(minecraft.f_91074_.m_20148_(), combo);
        }
    }

    public void playM1(UUID playerId, int combo) {
        if (playerId == null) {
            return;
        }
        // Combo is clamped to 1..4; combo 4 lasts 42 ticks and the others 14. At tick 1000, combo
        // 7 becomes 4 with end tick 1042, and combo 0 becomes 1 with end tick 1014.
        int clamped = Math.max(1, Math.min(4, combo));
        Minecraft minecraft = Minecraft.m_91087_();
        // When f_91073_ is null, now is 0, so the end tick equals the duration.
        long now = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
        attacks.put(playerId, new TimedAttack(clamped, now + (clamped == 4 ? 42L : 14L)));
    }

    private RawAnimation idleAnimation() {
        if (isFishbone()) {
            return FISHBONE_IDLE;
        }
        if (isWinged()) {
            return WINGED_IDLE;
        }
        if (isHeader()) {
            return HEADER_IDLE;
        }
        if (isGillian()) {
            // Crouching uses the sneak loop whether the player is standing or walking.
            return crouching ? GILLIAN_SNEAK : GILLIAN_IDLE;
        }
        return usesNewHollowAnimations() ? HOLLOW_IDLE : OLD_IDLE;
    }

    private RawAnimation walkAnimation() {
        if (isFishbone()) {
            return FISHBONE_WALK;
        }
        if (isWinged()) {
            // Sprinting switches the flight loop to its fast version.
            return sprinting ? WINGED_FLIGHT_FAST : WINGED_FLIGHT;
        }
        if (isHeader()) {
            return HEADER_WALK;
        }
        if (isGillian()) {
            return crouching ? GILLIAN_SNEAK : GILLIAN_WALK;
        }
        return usesNewHollowAnimations() ? HOLLOW_WALK : OLD_WALK;
    }

    private RawAnimation attackAnimation() {
        // Looks the attack up again; if it expired since the controller's check, combo defaults to
        // 1.
        TimedAttack attack = activeAttack();
        int combo = attack == null ? 1 : attack.combo;

        if (isFishbone()) {
            return switch (combo) {
                case 2 -> FISHBONE_ATTACK_2;
                case 3 -> FISHBONE_ATTACK_3;
                case 4 -> FISHBONE_ATTACK_4;
                default -> FISHBONE_ATTACK_1;
            };
        }
        if (isWinged()) {
            return switch (combo) {
                case 2 -> WINGED_ATTACK_2;
                case 3 -> WINGED_ATTACK_3;
                case 4 -> WINGED_ATTACK_4;
                default -> WINGED_ATTACK_1;
            };
        }
        if (isHeader()) {
            return switch (combo) {
                case 2 -> HEADER_ATTACK_2;
                case 3 -> HEADER_ATTACK_3;
                case 4 -> HEADER_ATTACK_4;
                default -> HEADER_ATTACK_1;
            };
        }
        if (isGillian()) {
            return switch (combo) {
                case 2 -> GILLIAN_STOMP_2;
                // For Gillian, combo 3 maps to the kick and combo 4 to the stomp barrage.
                case 3 -> GILLIAN_KICK;
                case 4 -> GILLIAN_STOMP_BARRAGE;
                default -> GILLIAN_STOMP;
            };
        }
        return switch (combo) {
            case 2 -> ATTACK_2;
            case 3 -> ATTACK_3;
            case 4 -> ATTACK_4;
            default -> ATTACK_1;
        };
    }

    private boolean usesNewHollowAnimations() {
        // Any other stage, including negative values, gets OLD_IDLE or OLD_WALK and no attack
        // clip.
        return stage == 0 || stage == 1 || stage == 2;
    }

    private boolean isFishbone() {
        return stage == 0 && variant == 1;
    }

    private boolean isWinged() {
        return stage == 0 && variant == 2;
    }

    private boolean isHeader() {
        return stage == 0 && variant == 3;
    }

    private boolean isGillian() {
        // Ignores variant, unlike the stage 0 checks.
        return stage == 1;
    }

    private TimedAttack activeAttack() {
        if (activePlayer == null) {
            return null;
        }
        TimedAttack attack = attacks.get(activePlayer);
        Minecraft minecraft = Minecraft.m_91087_();
        long now = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
        // The end tick itself still counts as active, so end 1014 is live at 1014 and removed at
        // 1015. Only the current render player's expired entry is pruned; other entries stay until
        // they are read.
        if (attack == null || now > attack.endTick) {
            attacks.remove(activePlayer);
            return null;
        }
        return attack;
    }

    /**
     * combo is already clamped to 1..4, and endTick uses the same clock as getTick.
     */
    private record TimedAttack(int combo, long endTick) {
    }
}
