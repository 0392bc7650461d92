/*
 * Defines the stage-2 hollow: fixed base stats, a natural-spawn roll, player hunting that depends
 * on profile level, and a name, all through HollowMob overrides. It adds a target goal aimed at
 * lower-stage hollows. On each PACK_SHARE_INTERVAL tick where m_5776_ is false, it runs
 * sharePackTarget so that nearby Adjuchas pass targets among themselves.
 */
package com.welridor.basicmenumod.entity;

import com.welridor.basicmenumod.profile.WelridorProfileStore;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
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

public class AdjuchaMob extends HollowMob {
    /**
     * Ticks between pack shares, so with 20 a mob shares when f_19797_ is 0, 20, 40 and so on.
     */
    private static final int PACK_SHARE_INTERVAL = 20;
    /**
     * Distance passed to m_82400_ on this mob's bounding box when collecting pack members.
     */
    private static final double PACK_SHARE_RANGE = 18.0D;

    public AdjuchaMob(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 156.0D)
                .m_22268_(Attributes.f_22281_, 14.175D)
                .m_22268_(Attributes.f_22279_, 0.34D)
                .m_22268_(Attributes.f_22277_, 10.0D)
                .m_22268_(Attributes.f_22278_, 0.55D)
                .m_22268_(Attributes.f_22284_, 6.0D);
    }

    public static boolean canAdjuchaSpawn(EntityType<AdjuchaMob> entityType, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // Natural spawns pass only when m_188503_(400) returns 0, while every other spawn type
        // always passes.
        return spawnType != MobSpawnType.NATURAL || random.m_188503_(400) == 0;
    }

    protected void m_8099_() {
        super.m_8099_();
        // Priority-2 goal for hollows below stage 2. Gillians (stage 1) qualify, while other
        // Adjuchas (stage 2) and this mob itself are excluded.
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal(this, HollowMob.class, true, target -> target instanceof HollowMob hollow && hollow != this && hollow.getStage() < 2));
    }

    public void m_8119_() {
        super.m_8119_();
        // The pack share runs only when m_5776_ is false and the tick count is a multiple of
        // PACK_SHARE_INTERVAL.
        if (!m_9236_().m_5776_() && f_19797_ % PACK_SHARE_INTERVAL == 0) {
            sharePackTarget();
        }
    }

    protected boolean shouldHuntPlayer(Player player) {
        // Players whose stored profile level is below 30 are hunted, and a player at exactly 30 is
        // not.
        return WelridorProfileStore.get(player).getLevel() < 30;
    }

    protected boolean shouldFearPlayer(Player player) {
        return false;
    }

    public int getStage() {
        return 2;
    }

    protected float huntRange() {
        return 10.0F;
    }

    protected String getHollowDisplayName() {
        return "Adjucha";
    }

    // Hands this mob's target to idle nearby Adjuchas, or adopts a target from the pack when it has none.
    private void sharePackTarget() {
        LivingEntity target = m_5448_();
        // Other Adjuchas in range that pass m_6084_, with the filter dropping this mob so it never
        // counts itself.
        List<AdjuchaMob> pack = m_9236_().m_6443_(AdjuchaMob.class, m_20191_().m_82400_(PACK_SHARE_RANGE), adjucha -> adjucha != this && adjucha.m_6084_());
        if (target != null && target.m_6084_()) {
            for (AdjuchaMob adjucha : pack) {
                // Only members with no current target receive this one, so their own fights are
                // not overridden.
                if (adjucha.m_5448_() == null && adjucha.m_6779_(target)) {
                    adjucha.m_6710_(target);
                    adjucha.m_21561_(true);
                }
            }
            // Returning here keeps a mob that already has a live target from adopting another one.
            return;
        }
        for (AdjuchaMob adjucha : pack) {
            LivingEntity packTarget = adjucha.m_5448_();
            // Adopts the first qualifying pack target and stops, so list order decides when
            // several members have targets.
            if (packTarget != null && packTarget.m_6084_() && m_6779_(packTarget)) {
                m_6710_(packTarget);
                m_21561_(true);
                return;
            }
        }
    }
}
