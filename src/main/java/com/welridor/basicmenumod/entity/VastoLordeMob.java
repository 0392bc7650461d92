/*
 * Defines the top hollow stage, a HollowMob subclass that reports stage 3 and treats players
 * according to their WelridorProfile level. On the server, at every twentieth value of f_19797_,
 * m_8119_ first applies a fear aura to players below level 45 inside its bounding box grown by 15.
 * It then moves toward the nearest player at level 45 or above if it has no target. The same
 * threshold of 45 decides shouldHuntPlayer. An extra targeting goal lets it attack other hollows
 * whose stage is not 3.
 */
package com.welridor.basicmenumod.entity;

import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class VastoLordeMob extends HollowMob {

    public VastoLordeMob(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Adds six attribute values to Monster's base builder; ModEntities registers the built result
     * for VASTO_LORDE.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 432.0D)
                .m_22268_(Attributes.f_22281_, 16.2D)
                .m_22268_(Attributes.f_22279_, 0.36D)
                .m_22268_(Attributes.f_22277_, 15.0D)
                .m_22268_(Attributes.f_22278_, 0.75D)
                .m_22268_(Attributes.f_22284_, 12.0D);
    }

    /**
     * Non-NATURAL spawns always pass; NATURAL ones pass only when m_188503_(1700) returns 0.
     */
    public static boolean canVastoSpawn(EntityType<VastoLordeMob> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        return reason != MobSpawnType.NATURAL || random.m_188503_(1700) == 0;
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // The filter skips this mob and any HollowMob whose getStage() is 3, which includes every
        // VastoLordeMob because getStage below always returns 3.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
                this,
                HollowMob.class,
                true,
                target -> target instanceof HollowMob hollow && hollow != this && hollow.getStage() != 3
        ));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_() || (this.f_19797_ % 20) != 0) {
            return;
        }
        applyFearAura();
        approachRespectedPlayers();
    }

    @Override
    public int getStage() {
        return 3;
    }

    @Override
    public void onAddedToWorld() {
        // The flag is read before super runs, so the test sees its value on entry; a variant of 1
        // + m_188503_(4) is rolled only when the flag was false and m_5776_ is false.
        boolean loaded = variantLoaded;
        super.onAddedToWorld();
        if (!m_9236_().m_5776_() && !loaded) {
            setVariant(1 + m_217043_().m_188503_(4));
        }
    }

    private void applyFearAura() {
        for (ServerPlayer player : m_9236_().m_6443_(ServerPlayer.class, m_20191_().m_82400_(15.0D), LivingEntity::m_6084_)) {
            WelridorProfile profile = WelridorProfileStore.get(player);
            // Players at level 45 or above are spared. The test below removes f_19597_ only when
            // m_19564_() is 1 and m_19557_() is at most 80, matching the 60 and 1 that the
            // instance further down is built with, so an effect built any other way stays.
            if (profile.getLevel() >= 45) {
                MobEffectInstance slowness = player.m_21124_(MobEffects.f_19597_);
                if (slowness != null && slowness.m_19564_() == 1 && slowness.m_19557_() <= 80) {
                    player.m_21195_(MobEffects.f_19597_);
                }
                continue;
            }
            // Reapplied on every pass while the player stays inside the box, so the 60-long effect
            // is renewed every 20 values of f_19797_. The title animation uses 0 fade-in, 35 stay
            // and 10 fade-out.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, true, false, true));
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(0, 35, 10));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(fearLine(player))));
        }
    }

    @Override
    protected boolean shouldHuntPlayer(Player player) {
        return WelridorProfileStore.get(player).getLevel() < 45;
    }

    @Override
    protected boolean shouldFearPlayer(Player player) {
        return false;
    }

    @Override
    protected float huntRange() {
        return 15.0F;
    }

    @Override
    protected String getHollowDisplayName() {
        return "Vasto Lorde";
    }

    /**
     * Acts only when m_5448_() returns null, so an existing target comes first. Among living
     * players at level 45 or above in the box grown by 24, the one with the smallest m_20280_ is
     * chosen, and navigation at 0.90 starts only when that value exceeds 42.0.
     */
    private void approachRespectedPlayers() {
        if (m_5448_() != null) {
            return;
        }
        ServerPlayer respected = m_9236_().m_6443_(
                        ServerPlayer.class,
                        m_20191_().m_82400_(24.0D),
                        player -> player.m_6084_() && WelridorProfileStore.get(player).getLevel() >= 45
                ).stream()
                .min((left, right) -> Double.compare(left.m_20280_(this), right.m_20280_(this)))
                .orElse(null);
        if (respected != null && m_20280_(respected) > 42.0D) {
            m_21573_().m_5624_(respected, 0.90D);
        }
    }

    private String fearLine(ServerPlayer player) {
        // Adding the player's m_19879_() to f_19797_ / 40 gives different players different lines
        // and changes each line every 40 values of f_19797_. Example: f_19797_ 100 and m_19879_()
        // 7 give 2 + 7 = 9, floorMod 0, which selects RUN!!.
        return switch (Math.floorMod((this.f_19797_ / 40) + player.m_19879_(), 3)) {
            case 1 -> "I FEAR";
            case 2 -> "HELP";
            default -> "RUN!!";
        };
    }
}
