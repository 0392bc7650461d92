/*
 * Defines an ambient mob that, on the server side, waits for a player to come near and then either
 * greets a Shinigami-race player or turns itself into a hollow-type mob. The m_8119_ override
 * drives all of this. On every tenth value of f_19797_ it counts down two message cooldowns, looks
 * up a nearby player, reads that player's WelridorProfile and picks a branch. Conversion sends a
 * chat line, emits particles and a sound, spawns a GILLIAN or HOLLOW entity at the same position
 * and rotation, and removes this mob.
 */
package com.welridor.basicmenumod.entity;

import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class LostSoulMob extends PathfinderMob {
    /**
     * Set once conversion begins and never cleared, so every later pass of m_8119_ leaves at its
     * first guard.
     */
    private boolean converting;
    /**
     * Both cooldowns drop by 10 per pass, because a pass only runs when f_19797_ is a multiple of
     * 10.
     */
    private int shinigamiGreetingCooldown;
    private int hollowFearCooldown;

    public LostSoulMob(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Adds four attribute values to PathfinderMob's base builder; ModEntities builds the result
     * and registers it for LOST_SOUL.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0D)
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.18D)
                .m_22268_(Attributes.f_22277_, 16.0D);
    }

    /**
     * Any spawn reason other than NATURAL passes outright; a NATURAL spawn passes only when
     * m_188503_(500) returns 0.
     */
    public static boolean canSpawn(EntityType<LostSoulMob> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        return reason != MobSpawnType.NATURAL || random.m_188503_(500) == 0;
    }

    @Override
    protected void m_8099_() {
        // No goal here picks a target on sight; HurtByTargetGoal and the m_6469_ override are the
        // only ways this class gives MeleeAttackGoal something to attack.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 0.80D, false));
        this.f_21345_.m_25352_(6, new RandomStrollGoal(this, 0.55D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // Runs only when super accepted the damage, m_5776_ is false and the source yields a
        // LivingEntity, which is then passed to both m_6710_ and m_6703_.
        if (hurt && !m_9236_().m_5776_() && source.m_7639_() instanceof LivingEntity attacker) {
            m_6710_(attacker);
            m_6703_(attacker);
        }
        return hurt;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The modulo check limits the work to one pass per ten values of f_19797_, and the
        // converting check keeps a mob that already spawned its replacement from doing it again.
        if (m_9236_().m_5776_() || converting || (this.f_19797_ % 10) != 0) {
            return;
        }
        if (shinigamiGreetingCooldown > 0) {
            shinigamiGreetingCooldown -= 10;
        }
        if (hollowFearCooldown > 0) {
            hollowFearCooldown -= 10;
        }

        Player player = m_9236_().m_45930_(this, 5.0D);
        if (player == null) {
            return;
        }

        WelridorProfile profile = player instanceof ServerPlayer serverPlayer ? WelridorProfileStore.get(serverPlayer) : null;
        if (player instanceof ServerPlayer shinigamiPlayer
                && profile != null
                && "Shinigami".equals(profile.getRace())) {
            // A Shinigami player never triggers conversion, because the return below runs even
            // while the greeting is cooling down. Example: at 120 the cooldown takes 12 passes to
            // reach 0 before the greeting can repeat.
            if (shinigamiGreetingCooldown <= 0) {
                shinigamiPlayer.m_213846_(Component.m_237113_("Lost Soul: You finally came... please perform Konso."));
                shinigamiGreetingCooldown = 120;
            }
            return;
        }
        // A hollow player only gets an extra line here, limited by an 80 cooldown (8 passes).
        // Control still falls through, so any non-Shinigami player, including one that is not a
        // ServerPlayer and has no profile, starts conversion.
        if (player instanceof ServerPlayer hollowPlayer
                && profile != null
                && profile.isHollow() && hollowFearCooldown <= 0) {
            hollowPlayer.m_213846_(Component.m_237113_("Lost Soul: No... stay away from me!"));
            hollowFearCooldown = 80;
        }

        // Set before any output, so neither the rest of this pass nor a later pass can repeat the
        // conversion.
        converting = true;
        player.m_213846_(Component.m_237113_(fearLine()));

        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123746_, m_20185_(), m_20186_() + 1.0D, m_20189_(), 45, 0.45D, 0.75D, 0.45D, 0.08D);
            serverLevel.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + 0.8D, m_20189_(), 28, 0.35D, 0.45D, 0.35D, 0.04D);
            serverLevel.m_8767_(ParticleTypes.f_235898_, m_20185_(), m_20186_() + 1.0D, m_20189_(), 14, 0.25D, 0.4D, 0.25D, 0.02D);
            serverLevel.m_5594_(null, m_20183_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 0.9F, 0.75F);

            // When m_188503_(1000) returns below 109 the GILLIAN type is used, otherwise HOLLOW.
            // Either result is held as a HollowMob and, if one was created, is placed at this
            // mob's position and rotation before being added.
            HollowMob hollow = ((m_217043_().m_188503_(1000) < 109 ? ModEntities.GILLIAN : ModEntities.HOLLOW).get()).m_20615_(serverLevel);
            if (hollow != null) {
                hollow.m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
                serverLevel.m_7967_(hollow);
            }
        }
        // Reached whether or not a replacement was created, so the mob is removed even when
        // m_9236_() is not a ServerLevel.
        m_146870_();
    }

    private String fearLine() {
        // Results 1 to 3 map to their own lines, and every other value falls to default.
        return switch (m_217043_().m_188503_(4)) {
            case 1 -> "Lost Soul: I don't want to disappear...";
            case 2 -> "Lost Soul: Please, no more running...";
            case 3 -> "Lost Soul: The chain... it hurts...";
            default -> "I give Up";
        };
    }
}
