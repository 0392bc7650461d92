/*
 * Defines the stage-1 hollow as a HollowMob with fixed base stats, a natural-spawn roll and a
 * 7-block hunt range. It hunts players only below profile level 30 and never fears them.
 */
package com.welridor.basicmenumod.entity;

import com.welridor.basicmenumod.profile.WelridorProfileStore;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class GillianMob extends HollowMob {
    public GillianMob(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 260.0D)
                .m_22268_(Attributes.f_22281_, 3.75D)
                .m_22268_(Attributes.f_22279_, 0.11D)
                .m_22268_(Attributes.f_22277_, 7.0D)
                .m_22268_(Attributes.f_22278_, 0.95D);
    }

    public static boolean canGillianSpawn(EntityType<GillianMob> entityType, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // Natural spawns pass only when m_188503_(240) returns 0, and all other spawn types always
        // pass.
        return spawnType != MobSpawnType.NATURAL || random.m_188503_(240) == 0;
    }

    public int getStage() {
        // Stage 1 is below 2, so the Adjucha's target goal, which accepts hollows under stage 2,
        // treats Gillians as prey.
        return 1;
    }

    protected boolean shouldHuntPlayer(Player player) {
        // Hunts players whose profile level is under 30, the same cutoff the Adjucha uses.
        return WelridorProfileStore.get(player).getLevel() < 30;
    }

    protected boolean shouldFearPlayer(Player player) {
        return false;
    }

    protected float huntRange() {
        return 7.0F;
    }

    protected String getHollowDisplayName() {
        return "Gillian";
    }
}
