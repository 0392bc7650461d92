/*
 * Fires an instant reiatsu ray instead of an arrow when the bow is released, and only does so for
 * a ServerPlayer on a ServerLevel. m_5551_ uses draw time to choose a quick or charged shot, which
 * sets cost, range, hit radius, damage and effects. The ray is first cut short at the first block
 * in the way. Living entities near the ray with a clear line of sight are then searched, and the
 * one nearest the player takes damage that scales with the profile's kido stat. A particle trail,
 * a sound and an end burst follow either way.
 */
package com.welridor.basicmenumod.item;

import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.server.WelridorServerEvents;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class QuincyBowItem extends BowItem {
    /**
     * Reiatsu costs per shot, chosen in m_5551_ by draw time; a failed consumeReiatsu call aborts
     * the shot before any range, damage or effect work.
     */
    private static final int QUICK_COST = 12;
    private static final int CHARGED_COST = 28;
    /**
     * Maximum ray lengths, which clippedRange shortens at the first block on the look ray.
     */
    private static final double QUICK_RANGE = 26.0D;
    private static final double CHARGED_RANGE = 42.0D;
    /**
     * Blue dust placed by drawShot along the ray, with 1.25 as the dust scale.
     */
    private static final DustParticleOptions QUINCY_BLUE = new DustParticleOptions(new Vector3f(0.35F, 0.82F, 1.0F), 1.25F);

    public QuincyBowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Any other entity or level returns here with no cost and no effect.
        if (!(entity instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel)) return;
        WelridorProfile profile = WelridorProfileStore.get(player);
        // Drawing for at least 16 ticks fires the stronger charged shot
        int drawTime = m_8105_(stack) - timeLeft;
        // drawTime is 72000 from m_8105_ minus timeLeft: timeLeft 71990 gives 10, a quick shot
        // costing 12 with range 26 and radius 0.45, while 71984 gives 16 and a charged shot.
        boolean charged = drawTime >= 16;
        int cost = charged ? CHARGED_COST : QUICK_COST;
        if (!WelridorServerEvents.consumeReiatsu(player, profile, cost)) return;

        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F).m_82541_();
        // The range is clipped first, so the target search, the particle trail and the end burst
        // all stop at the first block on the ray.
        double range = clippedRange(serverLevel, player, start, look, charged ? CHARGED_RANGE : QUICK_RANGE);
        Vec3 end = start.m_82549_(look.m_82490_(range));
        Optional<LivingEntity> hit = findTarget(serverLevel, player, start, look, range, charged ? 0.85D : 0.45D);
        // With a kido stat of 50, a charged shot deals 9 + 50 × 0.14 = 16 and a quick one deals 5
        // + 50 × 0.08 = 9.
        float damage = (float) ((charged ? 9.0D : 5.0D) + profile.getKidoStat() * (charged ? 0.14D : 0.08D));
        hit.ifPresent(target -> {
            target.f_19802_ = 0;
            target.m_6469_(player.m_269291_().m_269425_(), damage);
            target.m_147240_(charged ? 0.55D : 0.2D, player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
        });

        // The trail, sound and end particles play even when no target was found.
        drawShot(serverLevel, start, look, range, charged);
        serverLevel.m_5594_(null, player.m_20183_(), charged ? SoundEvents.f_11739_ : SoundEvents.f_11687_, SoundSource.PLAYERS, charged ? 0.65F : 0.45F, charged ? 1.35F : 1.8F);
        serverLevel.m_8767_(ParticleTypes.f_175830_, end.f_82479_, end.f_82480_, end.f_82481_, charged ? 14 : 6, 0.15D, 0.15D, 0.15D, 0.02D);
    }

    private static Optional<LivingEntity> findTarget(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 look, double range, double radius) {
        // Broad phase: the player's box is swept along the whole ray and grown by radius + 0.5
        // before the exact per-entity tests.
        AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(radius + 0.5D);
        // Among the entities that pass, the smallest m_20280_ value to the player wins; if none
        // pass, an empty Optional is returned.
        return level.m_6443_(LivingEntity.class, searchBox, entity -> {
            // The shooter and entities that fail m_6084_ or pass m_5833_ are dropped before the
            // costlier ray and line-of-sight tests.
            if (entity == player || !entity.m_6084_() || entity.m_5833_()) return false;
            if (!isNearRay(start, look, entity, range, radius)) return false;
            // Line of sight is tested to the candidate's box centre, not to its nearest point.
            return hasClearLine(level, player, start, entity.m_20191_().m_82399_());
        }).stream()
            .min(Comparator.comparingDouble(entity -> entity.m_20280_(player)));
    }

    private static boolean isNearRay(Vec3 start, Vec3 look, LivingEntity entity, double range, double radius) {
        Vec3 center = entity.m_20191_().m_82399_();
        Vec3 toEntity = center.m_82546_(start);
        // The dot product is read as a distance along the ray, which holds only for a unit-length
        // look; a negative value lies behind the eye, and a value above range lies past the
        // clipped end.
        double projected = toEntity.m_82526_(look);
        if (projected < 0.0D || projected > range) return false;
        Vec3 closest = start.m_82549_(look.m_82490_(projected));
        // The squared limit is radius² plus a quarter of width², so on a quick shot a 0.6-wide
        // entity may sit sqrt(0.2025 + 0.09) ≈ 0.54 from the ray.
        double maxDistance = radius * radius + entity.m_20205_() * entity.m_20205_() * 0.25D;
        return closest.m_82557_(center) <= maxDistance;
    }

    private static boolean hasClearLine(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 end) {
        // Squared distances are compared, so the 0.15 slack is in squared units. For a target 10
        // away (100), a hit at 9.99 (99.80 + 0.15 < 100) blocks, while a hit at 9.995 (99.90 +
        // 0.15 ≥ 100) does not.
        HitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A block hit only counts as blocking when it lies clearly in front of the target point
        return blockHit.m_6662_() == HitResult.Type.MISS || blockHit.m_82450_().m_82557_(start) + 0.15D >= end.m_82557_(start);
    }

    private static double clippedRange(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 look, double requestedRange) {
        Vec3 requestedEnd = start.m_82549_(look.m_82490_(requestedRange));
        HitResult blockHit = level.m_45547_(new ClipContext(start, requestedEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A block hit gives the straight-line distance to the hit point; any other result type
        // keeps the requested range.
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) return start.m_82554_(blockHit.m_82450_());
        return requestedRange;
    }

    private static void drawShot(ServerLevel level, Vec3 start, Vec3 look, double range, boolean charged) {
        double step = charged ? 0.45D : 0.75D;
        // Places about floor(range / step) + 1 points from the eye outward: a 26-long quick shot
        // gives 35, and a 42-long charged shot gives 94 with two particles each.
        for (double distance = 0.0D; distance <= range; distance += step) {
            Vec3 point = start.m_82549_(look.m_82490_(distance));
            level.m_8767_(QUINCY_BLUE, point.f_82479_, point.f_82480_, point.f_82481_, charged ? 2 : 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Fixed use duration; m_5551_ subtracts timeLeft from it to get the draw time.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean selected) {
        // Re-applies markExclusive on every m_6883_ call, before the parent behaviour runs.
        ZanpakutoData.markExclusive(stack);
        super.m_6883_(stack, level, entity, slotId, selected);
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return false;
    }
}
