/*
 * Defines a spirit mob bound to one owner player, whose UUID and display name sit in synced entity
 * data and are written to and read from the save tag. Outside a trial it cannot be damaged,
 * answers its owner's right-clicks with a hint line and a dialogue packet, and every 200 ticks may
 * comment on the owner's deaths, mastery or silence. While the trial key is present in its
 * persistent data it fights only its owner with feints, parries, blocks and flash steps. At half
 * health it switches once to a second phase with a released weapon. A boss bar is kept in step
 * with its health each server tick.
 */
package com.welridor.basicmenumod.entity;

import com.welridor.basicmenumod.item.ZanpakutoData;
import com.welridor.basicmenumod.network.ClientboundOpenSpiritDialoguePacket;
import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public class InnerSpiritMob extends PathfinderMob {
    /**
     * The two trial keys live on the mob's own persistent data, while the four LAST_SPIRIT_* keys
     * are read and written on the owner player's persistent data, so those timestamps and counters
     * outlast any single spirit.
     */
    private static final String TRIAL_TAG = "BleachRevivalShikaiTrialOwner";
    private static final String TRIAL_PHASE_TAG = "BleachRevivalShikaiTrialPhaseTwo";
    private static final String LAST_SPIRIT_TALK_TAG = "BleachRevivalLastSpiritTalk";
    private static final String LAST_SPIRIT_WARNING_TAG = "BleachRevivalLastSpiritWarning";
    private static final String LAST_SPIRIT_DEATHS_TAG = "BleachRevivalLastSpiritDeaths";
    private static final String LAST_SPIRIT_MASTERY_TAG = "BleachRevivalLastSpiritMastery";
    /**
     * Compared against squared distance, so the owner may stray up to 64 blocks (4096 squared)
     * before the trial spirit is discarded.
     */
    private static final double ENCOUNTER_RADIUS = 64.0D;
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(InnerSpiritMob.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<String> OWNER_NAME = SynchedEntityData.m_135353_(InnerSpiritMob.class, EntityDataSerializers.f_135030_);

    private net.minecraft.server.level.ServerBossEvent trialBossBar;
    /**
     * These combat timers count down once per server tick in tickTrialCombat and are not written
     * by the save hook, so they start from zero after a reload.
     */
    private int flashStepCooldown;
    private int blockTicks;
    private int parryCooldown;
    private int comboExtensionCooldown;
    /**
     * A value of -1 marks "no health seen yet", so the first tick against a target can never count
     * as healing.
     */
    private float lastTargetHealth = -1.0F;
    /**
     * Set only in punishHealing, so each target is punished for healing at most once for the life
     * of this mob.
     */
    private java.util.UUID lastPunishedTarget;
    /**
     * Together with repeatedHits and lastHitGameTime, this tracks a streak of hits from one
     * attacker that arrive less than 60 ticks apart.
     */
    private java.util.UUID lastAttacker;
    private int repeatedHits;
    private long lastHitGameTime;

    public InnerSpiritMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21557_(false);
    }

    /**
     * The 6.0 entry is the attribute read back through f_22281_ to scale the combo and
     * healing-punish damage below.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0D)
                .m_22268_(Attributes.f_22281_, 6.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 16.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults are no owner and the name "Spirit", matching the fallback that setOwner applies
        // to a null or blank name.
        this.f_19804_.m_135372_(OWNER, Optional.empty());
        this.f_19804_.m_135372_(OWNER_NAME, "Spirit");
    }

    @Override
    protected void m_8099_() {
        // The melee goal only has someone to attack because of the targeting goal below, whose
        // filter admits a player only during a trial and only when that player is the owner.
        this.f_21345_.m_25352_(0, new MeleeAttackGoal(this, 1.25D, true));
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true,
                player -> this.isTrial() && this.getOwnerId() != null && this.getOwnerId().equals(player.m_20148_())));
    }

    /**
     * A null or blank name becomes "Spirit", and the custom name is rebuilt from the stored value,
     * so a name "X" shows as "X's Spirit".
     */
    public void setOwner(UUID owner, String name) {
        this.f_19804_.m_135381_(OWNER, Optional.of(owner));
        this.f_19804_.m_135381_(OWNER_NAME, name == null || name.isBlank() ? "Spirit" : name);
        this.m_6593_(Component.m_237113_(this.f_19804_.m_135370_(OWNER_NAME) + "'s Spirit"));
    }

    public UUID getOwnerId() {
        return this.f_19804_.m_135370_(OWNER).orElse(null);
    }

    public String getOwnerName() {
        return this.f_19804_.m_135370_(OWNER_NAME);
    }

    /**
     * Interaction runs its checks in order: client side, a player who is not the owner, then trial
     * mode, and only an idle spirit reaches the hint and dialogue packet.
     */
    @Override
    protected InteractionResult m_6071_(Player player, net.minecraft.world.InteractionHand hand) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            // The client gets a result from the level's side flag without running any logic; only
            // the server instance sends chat or packets.
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        // With no owner set, this check passes and anyone may talk to the spirit.
        if (this.getOwnerId() != null && !this.getOwnerId().equals(serverPlayer.m_20148_())) {
            serverPlayer.m_5661_(Component.m_237113_("This spirit is not calling to you."), true);
            return InteractionResult.SUCCESS;
        }
        if (this.isTrial()) {
            serverPlayer.m_5661_(Component.m_237113_("The spirit answers with steel."), true);
            return InteractionResult.SUCCESS;
        }
        this.sendConversationLine(serverPlayer);
        // The packet carries the player's zanpakuto info tag and is sent to this one player only.
        WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new ClientboundOpenSpiritDialoguePacket(ZanpakutoData.infoTag(serverPlayer)));
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean m_6673_(net.minecraft.world.damagesource.DamageSource source) {
        return !this.isTrial();
    }

    @Override
    public boolean m_7327_(net.minecraft.world.entity.Entity entity) {
        // During a trial, a living target that fails the m_142582_ check is not struck at all.
        if (this.isTrial() && entity instanceof LivingEntity living && !this.m_142582_(living)) {
            return false;
        }
        // A feint that swings the arm and leaves a particle but deals no damage, at 28% per attack
        // in phase one and 18% in phase two.
        if (this.isTrial() && this.f_19796_.m_188501_() < (this.getPersistentData().m_128471_(TRIAL_PHASE_TAG) ? 0.18F : 0.28F)) {
            if (this.m_9236_() instanceof ServerLevel serverLevel && entity instanceof LivingEntity living) {
                serverLevel.m_8767_(ParticleTypes.f_123766_, living.m_20185_(), living.m_20186_() + 0.9D, living.m_20189_(), 1, 0.18D, 0.18D, 0.18D, 0.0D);
            }
            this.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
            return false;
        }
        boolean hit = super.m_7327_(entity);
        if (hit && entity instanceof LivingEntity living) {
            // Knockback is pushed along the line from the spirit to the target, at 0.55 in trial
            // phase two and 0.35 otherwise.
            double knockback = this.isTrial() && this.getPersistentData().m_128471_(TRIAL_PHASE_TAG) ? 0.55D : 0.35D;
            living.m_147240_(knockback, this.m_20185_() - living.m_20185_(), this.m_20189_() - living.m_20189_());
            // The combo extension fires at most once per 60 ticks at 16% chance; f_19802_ on the
            // target is zeroed just before the extra damage so that call is not held off by the
            // hit that just landed. With attack 6.0 it deals max(2, 2.7) = 2.7.
            if (this.isTrial() && this.comboExtensionCooldown <= 0 && this.f_19796_.m_188501_() < 0.16F) {
                this.comboExtensionCooldown = 60;
                living.f_19802_ = 0;
                living.m_6469_(this.m_269291_().m_269333_(this), (float) Math.max(2.0D, this.m_21133_(Attributes.f_22281_) * 0.45D));
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123766_, living.m_20185_(), living.m_20186_() + 1.0D, living.m_20189_(), 2, 0.25D, 0.25D, 0.25D, 0.0D);
                }
            }
        }
        return hit;
    }

    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        Entity attacker = source.m_7639_();
        if (this.isTrial() && attacker instanceof LivingEntity livingAttacker) {
            long now = this.m_9236_().m_46467_();
            // Hits at game times 100, 130 and 170 give streak counts 1, 2 and 3, because each gap
            // is under 60 ticks; a different attacker or a gap of 60 or more restarts the count at
            // 1.
            if (livingAttacker.m_20148_().equals(this.lastAttacker) && now - this.lastHitGameTime < 60L) {
                this.repeatedHits++;
            } else {
                this.repeatedHits = 1;
                this.lastAttacker = livingAttacker.m_20148_();
            }
            this.lastHitGameTime = now;
            // Three independent rolls are made on every qualifying hit: 45% while blocking, 25%
            // once the streak reaches 3, and a baseline of 5% (8% in phase two). Any one success
            // parries, but only when parryCooldown has run out.
            boolean guardedRead = this.blockTicks > 0 && this.f_19796_.m_188501_() < 0.45F;
            boolean patternRead = this.repeatedHits >= 3 && this.f_19796_.m_188501_() < 0.25F;
            boolean instinctRead = this.f_19796_.m_188501_() < (this.getPersistentData().m_128471_(TRIAL_PHASE_TAG) ? 0.08F : 0.05F);
            boolean parry = this.parryCooldown <= 0 && (guardedRead || patternRead || instinctRead);
            if (parry) {
                // nextInt(35) yields 0 to 34, so the parry cooldown is 45 to 79 ticks.
                this.parryCooldown = 45 + this.f_19796_.m_188503_(35);
                if (livingAttacker instanceof Player player) {
                    player.m_5661_(Component.m_237113_("Spirit: Again? I already saw that cut."), true);
                }
                livingAttacker.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 18, 0, false, false, true));
                livingAttacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 12, 0, false, false, true));
                if (this.f_19796_.m_188501_() < 0.65F) {
                    this.flashStepBehind(livingAttacker, true);
                }
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 10, 0.25D, 0.4D, 0.25D, 0.12D);
                }
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.0F, 1.25F);
                // Returning false here means the hit is absorbed entirely and the parent damage
                // handling never runs.
                return false;
            }
            if (this.blockTicks > 0) {
                // A block that is not parried still cuts damage to 55%, so a 10-point hit lands as
                // 5.5.
                amount *= 0.55F;
            }
        }
        return super.m_6469_(source, amount);
    }

    /**
     * Trial mode is decided only by whether the trial key is present in persistent data, not by
     * the value stored under it.
     */
    public boolean isTrial() {
        return this.getPersistentData().m_128441_(TRIAL_TAG);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // These steps run in this order only on the server. Combat timers tick before the phase
        // check, and the boss bar is updated last, so it shows the full heal from a phase change
        // within the same tick.
        if (!this.m_9236_().m_5776_()) {
            this.tickDynamicSpirit();
            this.tickTrialCombat();
            this.tickTrialPhase();
            this.tickTrialBossBar();
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // The bar is cleared before removal, so players do not keep an orphaned bar after the
        // entity leaves the level.
        this.clearTrialBossBar();
        super.m_142687_(reason);
    }

    @Override
    public void m_6667_(net.minecraft.world.damagesource.DamageSource source) {
        // Equipment is cleared before the parent death handling runs, so the released weapon the
        // spirit holds in phase two is emptied from its hands first.
        this.clearTrialBossBar();
        this.clearTrialEquipment();
        super.m_6667_(source);
    }

    /**
     * Nulling the field after removing players and hiding the bar lets tickTrialBossBar build a
     * fresh one on the next trial tick.
     */
    public void clearTrialBossBar() {
        if (this.trialBossBar != null) {
            this.trialBossBar.m_7706_();
            this.trialBossBar.m_8321_(false);
            this.trialBossBar = null;
        }
    }

    private void tickTrialBossBar() {
        if (!this.isTrial()) {
            this.clearTrialBossBar();
            return;
        }
        if (this.trialBossBar == null) {
            this.trialBossBar = new net.minecraft.server.level.ServerBossEvent(Component.m_237113_(this.getOwnerName() + "'s Spirit"), net.minecraft.world.BossEvent.BossBarColor.PURPLE, net.minecraft.world.BossEvent.BossBarOverlay.PROGRESS);
            this.trialBossBar.m_7003_(true);
        }
        // Progress is health over max health, clamped to 0 to 1, so 30 of 100 shows as 0.3; the
        // max(1, ...) guard keeps a zero max health from dividing by zero.
        this.trialBossBar.m_142711_(Math.max(0.0F, Math.min(1.0F, this.m_21223_() / Math.max(1.0F, this.m_21233_()))));
        UUID owner = this.getOwnerId();
        if (owner == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            this.clearTrialBossBar();
            return;
        }
        ServerPlayer ownerPlayer = serverLevel.m_7654_().m_6846_().m_11259_(owner);
        if (ownerPlayer == null || ownerPlayer.m_9236_() != this.m_9236_()) {
            this.clearTrialBossBar();
            return;
        }
        // The encounter ends by discarding the spirit when the owner moves beyond the radius or
        // stops being alive, whereas a missing owner or an owner in another level only hides the
        // bar.
        if (this.m_20280_(ownerPlayer) > ENCOUNTER_RADIUS * ENCOUNTER_RADIUS || !ownerPlayer.m_6084_()) {
            this.clearTrialBossBar();
            this.m_146870_();
            return;
        }
        // When the owner is not yet a viewer, every player is removed first, so the owner ends up
        // as the only one who sees the bar.
        if (!this.trialBossBar.m_8324_().contains(ownerPlayer)) {
            this.trialBossBar.m_7706_();
            this.trialBossBar.m_6543_(ownerPlayer);
        }
    }

    /**
     * The phase shift happens at most once: only in a trial, only when the phase flag is unset,
     * and only at or below half of max health, which means 50 or less at 100 max.
     */
    private void tickTrialPhase() {
        if (!this.isTrial() || this.getPersistentData().m_128471_(TRIAL_PHASE_TAG) || this.m_21223_() > this.m_21233_() * 0.5F) {
            return;
        }
        UUID owner = this.getOwnerId();
        if (owner == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        ServerPlayer ownerPlayer = serverLevel.m_7654_().m_6846_().m_11259_(owner);
        if (ownerPlayer == null) {
            return;
        }
        this.getPersistentData().m_128379_(TRIAL_PHASE_TAG, true);
        // The full heal means the owner must take the spirit down from full health a second time.
        this.m_21153_(this.m_21233_());
        ItemStack released = ZanpakutoData.makeReleasedStack(ownerPlayer);
        // The copy is marked spirit-only on its own tag before it is equipped.
        released.m_41784_().m_128379_("BleachRevivalSpiritOnly", true);
        this.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, released);
        // A drop chance of zero keeps the weapon from being dropped as loot.
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        // Only these two release types get a copy of the weapon in the off hand as well.
        if ("Dual-Sword".equals(ZanpakutoData.getReleaseType(ownerPlayer)) || "Razor Fang".equals(ZanpakutoData.getReleaseType(ownerPlayer))) {
            this.m_21008_(net.minecraft.world.InteractionHand.OFF_HAND, released.m_41777_());
            this.m_21409_(EquipmentSlot.OFFHAND, 0.0F);
        }
        serverLevel.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.2D, this.m_20189_(), 70, 0.55D, 0.9D, 0.55D, 0.05D);
        ownerPlayer.m_5661_(Component.m_237113_("The spirit reveals the shape waiting beyond your blade."), true);
    }

    private void tickDynamicSpirit() {
        // Runs only outside a trial, once every 200 ticks of the mob's age, and below only when
        // the owner is in the same level and within 20 blocks.
        if (this.isTrial() || this.f_19797_ % 200 != 0 || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        ServerPlayer ownerPlayer = this.getOwnerPlayer(serverLevel);
        if (ownerPlayer == null || ownerPlayer.m_9236_() != this.m_9236_() || this.m_20280_(ownerPlayer) > 20.0D * 20.0D) {
            return;
        }
        CompoundTag data = ownerPlayer.getPersistentData();
        long now = this.m_9236_().m_46467_();
        long lastTalk = data.m_128454_(LAST_SPIRIT_TALK_TAG);
        long lastWarning = data.m_128454_(LAST_SPIRIT_WARNING_TAG);
        WelridorProfile profile = WelridorProfileStore.get(ownerPlayer);
        int deaths = profile.getDeaths();
        int mastery = ZanpakutoData.getMastery(ownerPlayer);
        // Checks run in priority order (new deaths, mastery reaching the required level, long
        // silence, random hint), and each pass speaks at most one line.
        if (deaths > data.m_128451_(LAST_SPIRIT_DEATHS_TAG)) {
            data.m_128405_(LAST_SPIRIT_DEATHS_TAG, deaths);
            this.sayTo(ownerPlayer, deaths >= 3
                    ? "You fall often. Good. Pain remembers what pride forgets."
                    : "Death brushed your shoulder. Do not let it learn your name.");
            return;
        }
        // The mastery line fires once, when mastery first reaches the required level, because the
        // stored value then stays at or above it.
        if (mastery >= ZanpakutoData.REQUIRED_MASTERY && data.m_128451_(LAST_SPIRIT_MASTERY_TAG) < ZanpakutoData.REQUIRED_MASTERY) {
            data.m_128405_(LAST_SPIRIT_MASTERY_TAG, mastery);
            this.sayTo(ownerPlayer, "Your blade finally carries enough memories to answer steel with steel.");
            return;
        }
        // Silence means the last talk was over 12000 ticks ago with no warning in the last 6000
        // ticks. lastTalk must be positive, so a player who has never talked is not scolded.
        if (lastTalk > 0L && now - lastTalk > 20L * 60L * 10L && now - lastWarning > 20L * 60L * 5L) {
            data.m_128356_(LAST_SPIRIT_WARNING_TAG, now);
            this.sayTo(ownerPlayer, "You carry me everywhere, then leave me in silence. That is not trust.");
            return;
        }
        // Roughly a 1-in-12 chance per eligible pass, and it reuses the warning timestamp, so a
        // hint and a silence warning both hold each other off.
        if (this.f_19796_.m_188503_(12) == 0 && now - lastWarning > 3000L) {
            data.m_128356_(LAST_SPIRIT_WARNING_TAG, now);
            this.sayTo(ownerPlayer, this.randomHint(ownerPlayer));
        }
    }

    private void tickTrialCombat() {
        if (!this.isTrial()) {
            return;
        }
        // Every timer is decremented before the target checks, so they keep running even while the
        // spirit has no target.
        if (this.flashStepCooldown > 0) {
            this.flashStepCooldown--;
        }
        if (this.blockTicks > 0) {
            this.blockTicks--;
        }
        if (this.parryCooldown > 0) {
            this.parryCooldown--;
        }
        if (this.comboExtensionCooldown > 0) {
            this.comboExtensionCooldown--;
        }
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }
        // Healing is detected when the target's health rose by more than 1.25 since the previous
        // tick; going from 10 to 12 triggers it, going from 10 to 11 does not.
        if (this.lastTargetHealth >= 0.0F && target.m_21223_() > this.lastTargetHealth + 1.25F && (this.lastPunishedTarget == null || !this.lastPunishedTarget.equals(target.m_20148_()))) {
            this.punishHealing(target);
        }
        // The health reading is updated on every tick that has a live target, including ticks that
        // did not punish.
        this.lastTargetHealth = target.m_21223_();

        double distance = this.m_20270_(target);
        // Within 4.5 blocks there is a 1-in-85 chance per tick to raise a guard lasting 10 to 21
        // ticks.
        if (distance < 4.5D && this.blockTicks <= 0 && this.f_19796_.m_188503_(85) == 0) {
            this.blockTicks = 10 + this.f_19796_.m_188503_(12);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123809_, this.m_20185_(), this.m_20186_() + 1.1D, this.m_20189_(), 12, 0.35D, 0.45D, 0.35D, 0.02D);
            }
        }
        // At mid range (4 to 13 blocks) the spirit may close in with an offensive step at 1 in 60
        // per tick. When very close (under 2.4 blocks) it may step away defensively at 1 in 80 per
        // tick.
        if (distance > 4.0D && distance < 13.0D && this.flashStepCooldown <= 0 && this.f_19796_.m_188503_(60) == 0) {
            this.flashStepBehind(target, false);
        } else if (distance < 2.4D && this.flashStepCooldown <= 0 && this.f_19796_.m_188503_(80) == 0) {
            this.flashStepBehind(target, true);
        }
    }

    private void punishHealing(LivingEntity target) {
        this.lastPunishedTarget = target.m_20148_();
        this.flashStepBehind(target, true);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 50, 1, false, false, true));
        target.m_6469_(this.m_269291_().m_269333_(this), (float) Math.max(3.0D, this.m_21133_(Attributes.f_22281_) * 0.55D));
        if (target instanceof Player player) {
            player.m_5661_(Component.m_237113_("Spirit: Healing is an opening too."), true);
        }
    }

    /**
     * Lands the spirit behind the target, opposite the direction the target is facing. For a look
     * of (0,0,1) the side vector is (-1,0,0), randomly flipped, and a defensive step offsets by
     * (±0.8, 0, -2.4) from the target while an offensive step uses (±0.35, 0, -1.6). The vertical
     * part of the look is dropped, and the spirit takes the target's Y.
     */
    private void flashStepBehind(LivingEntity target, boolean defensive) {
        if (this.flashStepCooldown > 0 || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        Vec3 look = target.m_20154_();
        Vec3 side = new Vec3(-look.f_82481_, 0.0D, look.f_82479_).m_82541_();
        side = side.m_82490_(this.f_19796_.m_188499_() ? 1.0D : -1.0D);
        Vec3 offset = look.m_82490_(defensive ? -2.4D : -1.6D).m_82549_(side.m_82490_(defensive ? 0.8D : 0.35D));
        Vec3 targetPos = target.m_20182_().m_82520_(offset.f_82479_, 0.0D, offset.f_82481_);
        double oldX = this.m_20185_();
        double oldY = this.m_20186_();
        double oldZ = this.m_20189_();
        this.m_6021_(targetPos.f_82479_, target.m_20186_(), targetPos.f_82481_);
        // If the level check on the new spot fails, the spirit is moved back to its old position
        // and no cooldown is spent.
        if (!this.m_9236_().m_45786_(this)) {
            this.m_6021_(oldX, oldY, oldZ);
            return;
        }
        // The cooldown is set only after a successful move: 28 ticks for a defensive step and 38
        // for an offensive one.
        this.flashStepCooldown = defensive ? 28 : 38;
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
        serverLevel.m_8767_(ParticleTypes.f_123796_, oldX, oldY + 0.8D, oldZ, 12, 0.2D, 0.25D, 0.2D, 0.02D);
        serverLevel.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 0.8D, this.m_20189_(), 12, 0.2D, 0.25D, 0.2D, 0.02D);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.55F, 1.65F);
    }

    private void sendConversationLine(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = this.m_9236_().m_46467_();
        // Right-clicks less than 100 ticks after the last recorded talk get the patience line and
        // do not refresh the timestamp.
        if (now - data.m_128454_(LAST_SPIRIT_TALK_TAG) < 100L) {
            this.sayTo(player, "Patience. Even names need room to breathe.");
            return;
        }
        data.m_128356_(LAST_SPIRIT_TALK_TAG, now);
        this.sayTo(player, this.randomHint(player));
    }

    /**
     * Branches are checked in order. When the name is not yet revealed, mastery below 100 wins
     * over trust. With mastery 150 and trust 2 no pool matches, and the fixed closing line is
     * returned.
     */
    private String randomHint(ServerPlayer player) {
        boolean revealed = ZanpakutoData.isRevealed(player);
        int mastery = ZanpakutoData.getMastery(player);
        int trust = ZanpakutoData.getConversations(player);
        if (!revealed && mastery < 100) {
            String[] lines = {
                    "Power is earned, not handed to trembling fingers.",
                    "Your blade knows every hollow you cut. Give it more memories.",
                    "Do not ask for my name while your hands still doubt."
            };
            return lines[this.f_19796_.m_188503_(lines.length)];
        }
        if (!revealed && trust >= 5) {
            String[] lines = {
                    "One more honest answer may become a door.",
                    "Names are battles. Are you ready to lose yourself and win?",
                    "When steel stops being a tool, it starts being a mirror."
            };
            return lines[this.f_19796_.m_188503_(lines.length)];
        }
        if (revealed) {
            String[] lines = {
                    "You know my name. Now make the world respect it.",
                    "Do not swing me like iron. Swing me like a promise.",
                    "The form you wear is only the first truth."
            };
            return lines[this.f_19796_.m_188503_(lines.length)];
        }
        return "When you are ready, you will understand why I stayed silent.";
    }

    private void sayTo(ServerPlayer player, String line) {
        // Every spirit line reaches the player as a system chat message with a "Spirit: " prefix.
        player.m_213846_(Component.m_237113_("Spirit: " + line));
    }

    private ServerPlayer getOwnerPlayer(ServerLevel serverLevel) {
        UUID owner = this.getOwnerId();
        return owner == null ? null : serverLevel.m_7654_().m_6846_().m_11259_(owner);
    }

    private void clearTrialEquipment() {
        // Only a trial spirit has its hands emptied; an idle spirit keeps whatever it holds.
        if (!this.isTrial()) {
            return;
        }
        this.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        this.m_21008_(net.minecraft.world.InteractionHand.OFF_HAND, ItemStack.f_41583_);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only the owner UUID (when set) and the name are added to the tag; the combat timers and
        // boss bar are left out.
        super.m_7380_(tag);
        UUID owner = this.getOwnerId();
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
        tag.m_128359_("OwnerName", this.f_19804_.m_135370_(OWNER_NAME));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loading goes through setOwner, so a blank or absent name falls back to "Spirit" and the
        // custom name is rebuilt; without a stored owner, the name is not restored either.
        if (tag.m_128403_("Owner")) {
            this.setOwner(tag.m_128342_("Owner"), tag.m_128461_("OwnerName"));
        }
    }
}
