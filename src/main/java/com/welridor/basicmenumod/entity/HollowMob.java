/*
 * Defines a hostile GeckoLib-animated mob whose variant, level and melee combo are held in
 * SynchedEntityData. When the mob is added to the world, its level is rolled within a range set by
 * the stage, unless a saved tag supplies it. That level sets a scaled health attribute and a "Name
 * Lv. N" display name. Each successful hit moves a four-step combo forward, setting the attack
 * animation index and a tick countdown that m_8119_ lowers by one each tick. As written, getStage
 * returns 0, and the ranges, animation choice, player hunt and fear checks and the winged flight
 * routine all branch on it and on the variant.
 */
package com.welridor.basicmenumod.entity;

import com.welridor.basicmenumod.profile.WelridorProfileStore;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class HollowMob extends Monster implements GeoEntity {
    /**
     * The four synched keys are VARIANT (clamped 1..4), ATTACK_COMBO (0 before any hit, then
     * 1..4), ATTACK_TICKS (countdown) and HOLLOW_LEVEL. m_8097_ gives each of them a default.
     */
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(HollowMob.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ATTACK_COMBO = SynchedEntityData.m_135353_(HollowMob.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ATTACK_TICKS = SynchedEntityData.m_135353_(HollowMob.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> HOLLOW_LEVEL = SynchedEntityData.m_135353_(HollowMob.class, EntityDataSerializers.f_135028_);

    /**
     * The animation names must match the keys in the GeckoLib animation file. Idle, walk and
     * flight clips use thenLoop; attack clips use thenPlay, so each one runs once per trigger.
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
    private static final RawAnimation WINGED_ATTACK_1 = RawAnimation.begin().thenPlay("Winged M1");
    private static final RawAnimation WINGED_ATTACK_2 = RawAnimation.begin().thenPlay("Winged M2");
    private static final RawAnimation WINGED_ATTACK_3 = RawAnimation.begin().thenPlay("Winged M3");
    private static final RawAnimation WINGED_ATTACK_4 = RawAnimation.begin().thenPlay("Winged M4");
    private static final RawAnimation GILLIAN_IDLE = RawAnimation.begin().thenLoop("Gillian Idle2");
    private static final RawAnimation GILLIAN_WALK = RawAnimation.begin().thenLoop("Gillian Walk");
    private static final RawAnimation GILLIAN_STOMP = RawAnimation.begin().thenPlay("Gillian Stomp");
    private static final RawAnimation GILLIAN_STOMP_2 = RawAnimation.begin().thenPlay("Gillian Stomp2");
    private static final RawAnimation GILLIAN_STOMP_BARRAGE = RawAnimation.begin().thenPlay("Gillian StompBarrage");
    private static final RawAnimation GILLIAN_KICK = RawAnimation.begin().thenPlay("Gillian Kick");
    private static final RawAnimation OLD_IDLE = RawAnimation.begin().thenLoop("animation.hollow.idle");
    private static final RawAnimation OLD_WALK = RawAnimation.begin().thenLoop("animation.hollow.walk");
    private static final RawAnimation ATTACK_1 = RawAnimation.begin().thenPlay("Vasto-Melee1");
    private static final RawAnimation ATTACK_2 = RawAnimation.begin().thenPlay("Vasto-Melee2");
    private static final RawAnimation ATTACK_3 = RawAnimation.begin().thenPlay("Vasto-Melee3");
    private static final RawAnimation ATTACK_4 = RawAnimation.begin().thenPlay("Vasto-Melee4");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * This flag is false until a saved Variant tag is read or onAddedToWorld rolls a variant. It
     * stops onAddedToWorld from overwriting a loaded variant.
     */
    protected boolean variantLoaded;
    /**
     * This flag is true only when the tag held HollowLevel or a level has been rolled in
     * onAddedToWorld. When it is false, onAddedToWorld rolls a level and heals to the new maximum.
     */
    private boolean levelLoaded;
    /**
     * comboIndex and lastComboTime are plain fields and are not saved, so a reloaded mob starts
     * its combo from step 1.
     */
    private int comboIndex;
    private long lastComboTime;

    public HollowMob(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The first value, 29.4, on f_22276_, equals the stage-0 baseHealthForStage.
        // applyLevelHealth later replaces it with the level-scaled value.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 29.4D)
                .m_22268_(Attributes.f_22281_, 6.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22277_, 3.0D)
                .m_22268_(Attributes.f_22278_, 0.35D);
    }

    public static boolean canSpawn(EntityType<HollowMob> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Any spawn reason other than NATURAL always passes. A NATURAL spawn passes only when
        // random.m_188503_(50) returns 0.
        return reason != MobSpawnType.NATURAL || random.m_188503_(50) == 0;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Both avoid goals delegate their predicates to shouldFearPlayer and shouldFearVasto.
        // Whether they apply therefore follows the stage and the player's profile level on each
        // check.
        this.f_21345_.m_25352_(1, new AvoidEntityGoal<>(this, Player.class, 16.0F, 1.15D, 1.45D, player -> shouldFearPlayer((Player) player)));
        this.f_21345_.m_25352_(1, new AvoidEntityGoal<>(this, VastoLordeMob.class, 24.0F, 1.2D, 1.65D, vasto -> shouldFearVasto((VastoLordeMob) vasto)));
        this.f_21345_.m_25352_(1, new LeapAtTargetGoal(this, 0.35F));
        this.f_21345_.m_25352_(2, new HollowComboAttackGoal(this, 1.35D));
        // huntRange() is read once, when this method builds the goal, so a later change in its
        // return value does not reach this goal.
        this.f_21345_.m_25352_(3, new MoveTowardsTargetGoal(this, 1.2D, huntRange()));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 0.95D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_(HollowMob.class));
        // Only players that pass shouldHuntPlayer are targeted, which at stage 0 means a profile
        // level below 8.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true, player -> shouldHuntPlayer((Player) player)));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The superclass result is returned unchanged. The retarget on the attacker runs only
        // after damage actually applied, on the branch where m_5776_ is false.
        boolean damaged = super.m_6469_(source, amount);
        if (damaged && !m_9236_().m_5776_() && source.m_7639_() instanceof LivingEntity attacker) {
            m_6710_(attacker);
            m_6703_(attacker);
            m_21561_(true);
        }
        return damaged;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // super.m_8097_ must run first so the inherited keys exist. These defaults give variant 1,
        // no combo, no countdown and level 1 until a tag or onAddedToWorld sets real values.
        f_19804_.m_135372_(VARIANT, 1);
        f_19804_.m_135372_(ATTACK_COMBO, 0);
        f_19804_.m_135372_(ATTACK_TICKS, 0);
        f_19804_.m_135372_(HOLLOW_LEVEL, 1);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Variant", getVariant());
        tag.m_128405_("HollowLevel", getHollowLevel());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // When a tag lacks Variant, the variant falls back to 1 and variantLoaded stays false, so
        // onAddedToWorld rolls a fresh variant later. A missing HollowLevel is rolled here and
        // rolled again there, because levelLoaded stays false.
        setVariant(tag.m_128441_("Variant") ? tag.m_128451_("Variant") : 1);
        variantLoaded = tag.m_128441_("Variant");
        setHollowLevel(tag.m_128441_("HollowLevel") ? tag.m_128451_("HollowLevel") : rollHollowLevel());
        levelLoaded = tag.m_128441_("HollowLevel");
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        if (!m_9236_().m_5776_() && !variantLoaded) {
            // setVariant clamps the rolled 1 + m_188503_(3) into 1..4.
            setVariant(1 + m_217043_().m_188503_(3));
            variantLoaded = true;
        }
        if (!m_9236_().m_5776_()) {
            // spawned is captured before levelLoaded is set, so health is filled to the new
            // maximum only when the level was freshly rolled. A level loaded from a tag only
            // rescales the attribute.
            boolean spawned = !levelLoaded;
            if (!levelLoaded) {
                setHollowLevel(rollHollowLevel());
                levelLoaded = true;
            }
            applyLevelHealth(spawned);
            updateDisplayName();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // ATTACK_TICKS lives in synched data and is decremented on both branches of the m_5776_
        // check. It counts down from the 12, 18 or 42 set by playNextM1.
        int attackTicks = f_19804_.m_135370_(ATTACK_TICKS);
        if (attackTicks > 0) {
            f_19804_.m_135381_(ATTACK_TICKS, attackTicks - 1);
            // During a stage-1 combo step 4, each tick zeroes horizontal motion, keeps vertical
            // motion and calls m_26573_ on the navigation. This holds the mob in place for the
            // whole 42-tick countdown.
            if (!this.m_9236_().m_5776_() && isGillian() && f_19804_.m_135370_(ATTACK_COMBO) == 4) {
                this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
                this.m_21573_().m_26573_();
            }
        }
        // && binds tighter than ||, so a player target is dropped if feared, or if not huntable
        // unless it is the m_21188_ entity. Example: a profile level of 12 is neither hunted nor
        // feared, so the target is kept only when that player is m_21188_.
        if (!m_9236_().m_5776_() && m_5448_() instanceof Player player && (shouldFearPlayer(player) || !shouldHuntPlayer(player) && player != m_21188_())) {
            m_6710_(null);
            m_21561_(false);
        }
        if (!m_9236_().m_5776_() && m_5448_() instanceof VastoLordeMob vasto && shouldFearVasto(vasto)) {
            m_6710_(null);
            m_21561_(false);
        }
        tickWingedFlight();
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The combo advances only when the superclass hit succeeds, and only on the branch where
        // m_5776_ is false. The new ATTACK_COMBO and ATTACK_TICKS values then reach the animation
        // controllers through synched data.
        boolean hurt = super.m_7327_(target);
        if (hurt && !m_9236_().m_5776_()) {
            playNextM1();
        }
        return hurt;
    }

    public int getVariant() {
        return f_19804_.m_135370_(VARIANT);
    }

    /**
     * Returns 0 here, so every stage switch below takes its stage-0 or default branch unless
     * getStage is overridden.
     */
    public int getStage() {
        return 0;
    }

    public int getHollowLevel() {
        return f_19804_.m_135370_(HOLLOW_LEVEL);
    }

    protected void setVariant(int variant) {
        f_19804_.m_135381_(VARIANT, Math.max(1, Math.min(4, variant)));
    }

    protected void setHollowLevel(int level) {
        // The level is clamped to the stage range. At stage 0 that range is 1..8, so a saved 20
        // loads as 8.
        f_19804_.m_135381_(HOLLOW_LEVEL, Math.max(minHollowLevel(), Math.min(maxHollowLevel(), level)));
    }

    protected void playNextM1() {
        long now = m_9236_().m_46467_();
        // A gap of more than 34 from m_46467_ since the last hit resets the combo. The next hit
        // then starts again at step 1.
        if (now - lastComboTime > 34L) {
            comboIndex = 0;
        }

        // The combo cycles 1→2→3→4→1: after 4, (4 % 4) + 1 gives 1, and after a reset, 0 becomes
        // 1.
        comboIndex = (comboIndex % 4) + 1;
        lastComboTime = now;
        f_19804_.m_135381_(ATTACK_COMBO, comboIndex);
        // Step 4 holds longer than the other steps, at 42 ticks for Gillian and 18 otherwise.
        // Steps 1 to 3 hold 12 ticks each.
        f_19804_.m_135381_(ATTACK_TICKS, isGillian() && comboIndex == 4 ? 42 : comboIndex == 4 ? 18 : 12);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The attack controller plays the combo clip only while the countdown runs and the stage
        // uses the new animation set. Otherwise it returns STOP, so the movement controller's clip
        // shows alone.
        controllers.add(new AnimationController<>(this, "attack", 1, state -> {
            if (f_19804_.m_135370_(ATTACK_TICKS) > 0 && usesNewHollowAnimations()) {
                state.setAnimation(attackAnimation());
                return PlayState.CONTINUE;
            }

            return PlayState.STOP;
        }));

        controllers.add(new AnimationController<>(this, "movement", 5, state -> {
            state.setAnimation(state.isMoving() ? walkAnimation() : idleAnimation());
            return PlayState.CONTINUE;
        }));
    }

    /**
     * The variant checks are stage-0 only and Gillian is stage 1. At stage 0, variant 4 matches
     * none of them and falls through to HOLLOW_IDLE.
     */
    private software.bernie.geckolib.core.animation.RawAnimation idleAnimation() {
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
            return GILLIAN_IDLE;
        }

        return usesNewHollowAnimations() ? HOLLOW_IDLE : OLD_IDLE;
    }

    private software.bernie.geckolib.core.animation.RawAnimation walkAnimation() {
        if (isFishbone()) {
            return FISHBONE_WALK;
        }
        if (isWinged()) {
            return WINGED_FLIGHT;
        }
        if (isHeader()) {
            return HEADER_WALK;
        }
        if (isGillian()) {
            return GILLIAN_WALK;
        }

        return usesNewHollowAnimations() ? HOLLOW_WALK : OLD_WALK;
    }

    private boolean usesNewHollowAnimations() {
        // Stages 0, 1 and 2 use the named clips; any other stage uses OLD_IDLE and OLD_WALK and
        // never plays an attack clip.
        return getStage() == 0 || getStage() == 1 || getStage() == 2;
    }

    protected boolean shouldHuntPlayer(Player player) {
        // At stage 0 a profile level below 8 is hunted and one of 30 or more is feared. Levels 8
        // to 29 are neither. At any other stage, neither check passes.
        return getStage() == 0 && WelridorProfileStore.get(player).getLevel() < 8;
    }

    protected boolean shouldFearPlayer(Player player) {
        return getStage() == 0 && WelridorProfileStore.get(player).getLevel() >= 30;
    }

    protected boolean shouldFearVasto(VastoLordeMob vasto) {
        return vasto.m_6084_() && getStage() != 3;
    }

    protected float huntRange() {
        return 3.0F;
    }

    protected String getHollowDisplayName() {
        // Variants 1 and 4 both take the default branch and show "Fishbone Hollow".
        return switch (getVariant()) {
            case 2 -> "Winged Hollow";
            case 3 -> "Header Hollow";
            default -> "Fishbone Hollow";
        };
    }

    private void tickWingedFlight() {
        if (getStage() == 0 && getVariant() == 2) {
            // The m_20242_(true) call and the f_19789_ reset run on both branches of the m_5776_
            // check. Only the velocity steering below is limited to the branch where m_5776_ is
            // false.
            this.m_20242_(true);
            this.f_19789_ = 0.0F;

            if (m_9236_().m_5776_()) {
                return;
            }

            LivingEntity target = m_5448_();
            Vec3 motion = m_20184_();
            if (target != null && target.m_6084_()) {
                Vec3 toTarget = target.m_20182_().m_82546_(m_20182_());
                // The horizontal distance is floored at 0.001, so a target straight above or below
                // does not cause a divide by zero when the direction is normalised.
                double horizontalDistance = Math.max(0.001D, Math.sqrt(toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_));
                double desiredHeight = target.m_20186_() + Math.min(1.4D, target.m_20206_() + 0.35D);
                // The vertical pull is 0.035 per block of height gap, clamped to -0.06..0.08.
                // Example: 2 blocks below the desired height gives 0.07; 4 blocks gives 0.14,
                // which is clamped to 0.08.
                double verticalPull = Mth.m_14008_((desiredHeight - m_20186_()) * 0.035D, -0.06D, 0.08D);
                // Beyond 7 blocks horizontally the mob gains 0.09 per tick toward the target, and
                // 0.045 when closer. Horizontal speed decays by 0.9 per tick and is clamped to
                // ±0.45.
                double chaseSpeed = horizontalDistance > 7.0D ? 0.09D : 0.045D;

                this.m_20334_(
                        Mth.m_14008_(motion.f_82479_ * 0.9D + (toTarget.f_82479_ / horizontalDistance) * chaseSpeed, -0.45D, 0.45D),
                        motion.f_82480_ * 0.78D + verticalPull - 0.01D,
                        Mth.m_14008_(motion.f_82481_ * 0.9D + (toTarget.f_82481_ / horizontalDistance) * chaseSpeed, -0.45D, 0.45D));
            } else if (m_20096_()) {
                // With no live target, the m_20096_ branch sets vertical motion to 0.18 and slows
                // horizontal motion to 0.8 of its value.
                this.m_20334_(motion.f_82479_ * 0.8D, 0.18D, motion.f_82481_ * 0.8D);
            } else {
                // The hover adds a sine term of amplitude 0.012 whose phase adds m_19879_ to
                // f_19797_, on top of 0.84 vertical damping and a 0.012 downward bias.
                double hover = Math.sin((f_19797_ + m_19879_()) * 0.09D) * 0.012D;
                this.m_20334_(motion.f_82479_ * 0.96D, motion.f_82480_ * 0.84D - 0.012D + hover, motion.f_82481_ * 0.96D);
            }
        } else if (!m_9236_().m_5776_() && m_20068_()) {
            this.m_20242_(false);
        }
    }

    protected int minHollowLevel() {
        return switch (getStage()) {
            case 1 -> 8;
            case 2 -> 15;
            case 3 -> 45;
            default -> 1;
        };
    }

    protected int maxHollowLevel() {
        return switch (getStage()) {
            case 1 -> 15;
            case 2 -> 45;
            case 3 -> 75;
            default -> 8;
        };
    }

    protected double healthPerLevel() {
        return switch (getStage()) {
            case 1 -> 8.0D;
            case 2 -> 5.5D;
            case 3 -> 7.0D;
            default -> 2.25D;
        };
    }

    private int rollHollowLevel() {
        int min = minHollowLevel();
        int max = maxHollowLevel();
        // The roll is min plus m_188503_ over the range width, with the bound kept at least 1. At
        // stage 0 this is 1 + m_188503_(8).
        return min + m_217043_().m_188503_(Math.max(1, max - min + 1));
    }

    private void applyLevelHealth(boolean heal) {
        AttributeInstance maxHealth = m_21051_(Attributes.f_22276_);
        if (maxHealth == null) {
            return;
        }

        // Maximum health is the stage base plus healthPerLevel for each level above the stage
        // minimum. Example: at stage 0, level 5 gives 29.4 + 4 × 2.25 = 38.4; at stage 1, level 15
        // gives 260 + 7 × 8 = 316.
        double scaledMax = baseHealthForStage() + Math.max(0, getHollowLevel() - minHollowLevel()) * healthPerLevel();
        maxHealth.m_22100_(scaledMax);
        // Health is raised to the new maximum only on a fresh spawn, and only if it is below that
        // value. Current health is never lowered here.
        if (heal && m_21223_() < scaledMax) {
            m_21153_((float) scaledMax);
        }
    }

    protected double baseHealthForStage() {
        return switch (getStage()) {
            case 1 -> 260.0D;
            case 2 -> 156.0D;
            case 3 -> 432.0D;
            default -> 29.4D;
        };
    }

    protected void updateDisplayName() {
        // Builds a name such as "Header Hollow Lv. 6" and passes false to m_20340_.
        m_6593_(Component.m_237113_(getHollowDisplayName() + " Lv. " + getHollowLevel()));
        m_20340_(false);
    }

    private software.bernie.geckolib.core.animation.RawAnimation attackAnimation() {
        if (isFishbone()) {
            return switch (f_19804_.m_135370_(ATTACK_COMBO)) {
                case 2 -> FISHBONE_ATTACK_2;
                case 3 -> FISHBONE_ATTACK_3;
                case 4 -> FISHBONE_ATTACK_4;
                default -> FISHBONE_ATTACK_1;
            };
        }

        if (isWinged()) {
            return switch (f_19804_.m_135370_(ATTACK_COMBO)) {
                case 2 -> WINGED_ATTACK_2;
                case 3 -> WINGED_ATTACK_3;
                case 4 -> WINGED_ATTACK_4;
                default -> WINGED_ATTACK_1;
            };
        }

        if (isHeader()) {
            return switch (f_19804_.m_135370_(ATTACK_COMBO)) {
                case 2 -> HEADER_ATTACK_2;
                case 3 -> HEADER_ATTACK_3;
                case 4 -> HEADER_ATTACK_4;
                default -> HEADER_ATTACK_1;
            };
        }

        if (isGillian()) {
            // At stage 1 the four combo steps map to Stomp, Stomp2, Kick and StompBarrage. Step 4
            // is the one that playNextM1 holds for 42 ticks.
            return switch (f_19804_.m_135370_(ATTACK_COMBO)) {
                case 2 -> GILLIAN_STOMP_2;
                case 3 -> GILLIAN_KICK;
                case 4 -> GILLIAN_STOMP_BARRAGE;
                default -> GILLIAN_STOMP;
            };
        }

        // This set is reached only at stage 2 or at stage 0 with variant 4, since the attack
        // controller calls attackAnimation only when usesNewHollowAnimations is true.
        return switch (f_19804_.m_135370_(ATTACK_COMBO)) {
            case 2 -> ATTACK_2;
            case 3 -> ATTACK_3;
            case 4 -> ATTACK_4;
            default -> ATTACK_1;
        };
    }

    private boolean isFishbone() {
        return getStage() == 0 && getVariant() == 1;
    }

    private boolean isWinged() {
        return getStage() == 0 && getVariant() == 2;
    }

    private boolean isHeader() {
        return getStage() == 0 && getVariant() == 3;
    }

    private boolean isGillian() {
        return getStage() == 1;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Replaces the superclass reach method so attack range scales with both entities' m_20205_
     * values.
     */
    private static final class HollowComboAttackGoal extends MeleeAttackGoal {
        private final HollowMob hollow;

        private HollowComboAttackGoal(HollowMob hollow, double speedModifier) {
            super(hollow, speedModifier, false);
            this.hollow = hollow;
        }

        @Override
        protected double m_6639_(LivingEntity target) {
            // The return value is squared, so it can be compared against a squared distance.
            // Example: widths of 0.6 and 0.6 give 0.6 × 3.2 + 0.6 + 0.8 = 3.32, returned as about
            // 11.02.
            double reach = hollow.m_20205_() * 3.2D + target.m_20205_() + 0.8D;
            return reach * reach;
        }
    }
}
