/*
 * Runs the Cero family of beam attacks. The client sends a stage and how long the key was held:
 * stage 0 starts a charge with a short lock, while stages 1 to 3 fire a Bala, a small Cero or a
 * full Cero. handle gates each shot on the learned skill, stun, a per-player cooldown stored as an
 * end time, and reiatsu. fireCero then clips the beam at blocks, applies locks and effects, sends
 * effect packets, deals repeated area damage along the beam and, for a full Cero, breaks blocks
 * around it.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.server.CombatState;
import com.welridor.basicmenumod.server.WelridorServerEvents;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

public class ServerboundUseCeroPacket {
    public static final int STAGE_CHARGE = 0;
    public static final int STAGE_BALA = 1;
    public static final int STAGE_SMALL_CERO = 2;
    public static final int STAGE_CERO = 3;
    /**
     * Public so other code can read the remaining lock ticks; it is set on charge and on heavy
     * shots, and removed by clearChargeLock.
     */
    public static final String CERO_LOCK_TICKS_TAG = "BleachRevivalCeroLockTicks";

    /**
     * Holds the game time at which Cero may be used again, not a countdown.
     */
    private static final String COOLDOWN_UNTIL_TAG = "BleachRevivalCeroCooldownUntil";
    private static final int BALA_COST = 20;
    private static final int SMALL_CERO_COST = 65;
    private static final int CERO_COST = 150;
    private static final int BALA_COOLDOWN = 20;
    private static final int SMALL_CERO_COOLDOWN = 240;
    private static final int CERO_COOLDOWN = 800;
    private static final int SMALL_CERO_LOCK = 56;
    private static final int CERO_LOCK = 108;

    private final int stage;
    private final int heldTicks;

    public ServerboundUseCeroPacket() {
        this(STAGE_CERO, 0);
    }

    public ServerboundUseCeroPacket(int stage, int heldTicks) {
        // Clamping turns a stage of 7 into 3 and -2 into 0, so handle and the switch helpers only
        // see 0 to 3; a negative hold becomes 0.
        this.stage = Math.max(STAGE_CHARGE, Math.min(STAGE_CERO, stage));
        this.heldTicks = Math.max(0, heldTicks);
    }

    public static ServerboundUseCeroPacket chargeStart() {
        return new ServerboundUseCeroPacket(STAGE_CHARGE, 0);
    }

    public static ServerboundUseCeroPacket release(int heldTicks) {
        // Example: a hold of 25 ticks is at least 10 but under 40, so it fires a small Cero; 9
        // ticks fires a Bala.
        int stage = heldTicks >= 40 ? STAGE_CERO : heldTicks >= 10 ? STAGE_SMALL_CERO : STAGE_BALA;
        return new ServerboundUseCeroPacket(stage, heldTicks);
    }

    public static void encode(ServerboundUseCeroPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.stage);
        buf.m_130130_(packet.heldTicks);
    }

    public static ServerboundUseCeroPacket decode(FriendlyByteBuf buf) {
        return new ServerboundUseCeroPacket(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(ServerboundUseCeroPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // The pattern variable binds the server level used for game time, ray clipping,
            // particles and block breaking.
            if (player == null || !(player.m_9236_() instanceof ServerLevel level)) {
                return;
            }

            WelridorProfile profile = WelridorProfileStore.get(player);
            if (!profile.hasCero() && !WelridorServerEvents.hasAdminSkill(player, "Cero")) {
                player.m_5661_(Component.m_237113_("You have not learned Cero."), true);
                return;
            }

            if (CombatState.isStunned(player)) {
                player.m_5661_(Component.m_237113_("You are stunned."), true);
                return;
            }

            // Charging returns before the cooldown and reiatsu checks, so starting a charge costs
            // nothing and works during cooldown.
            if (packet.stage == STAGE_CHARGE) {
                beginCharge(player, level);
                return;
            }

            long now = level.m_46467_();
            long ready = player.getPersistentData().m_128454_(COOLDOWN_UNTIL_TAG);
            // Players for whom m_7500_ is true skip the wait. The seconds shown round up: with 25
            // ticks left, (25 + 19) / 20 gives 2.
            if (now < ready && !player.m_7500_()) {
                player.m_5661_(Component.m_237113_("Cero cooldown: " + ((ready - now + 19L) / 20L) + "s"), true);
                return;
            }

            int cost = reiatsuCost(packet.stage);
            // A failed payment removes the lock tag set by beginCharge, so it does not stay behind
            // after a shot that never fires.
            if (!WelridorServerEvents.consumeReiatsu(player, profile, cost)) {
                clearChargeLock(player);
                return;
            }

            // The end time is now plus the stage's ticks, for example now + 240 for a small Cero.
            player.getPersistentData().m_128356_(COOLDOWN_UNTIL_TAG, now + cooldownTicks(packet.stage));
            fireCero(player, level, profile, packet.stage);
        });
        context.setPacketHandled(true);
    }

    private static void beginCharge(ServerPlayer player, ServerLevel level) {
        // The charge effect starts 0.8 blocks ahead along the normalised direction from m_20252_,
        // the same origin fireCero uses.
        Vec3 dir = player.m_20252_(1.0F).m_82541_();
        Vec3 origin = player.m_146892_().m_82549_(dir.m_82490_(0.8D));
        CombatState.startCancelableAction(player);
        // A 12-tick lock covers the charge; fireCero later overwrites it with the firing lock or
        // clears it for a Bala.
        player.getPersistentData().m_128405_(CERO_LOCK_TICKS_TAG, 12);
        WelridorNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new ClientboundCeroFxPacket(origin, dir, STAGE_CHARGE)
        );
    }

    private static void clearChargeLock(ServerPlayer player) {
        player.getPersistentData().m_128473_(CERO_LOCK_TICKS_TAG);
    }

    private static int reiatsuCost(int stage) {
        // Stage 0 never reaches this switch because handle returns on charge first, so the default
        // covers only the full Cero.
        return switch (stage) {
            case STAGE_BALA -> BALA_COST;
            case STAGE_SMALL_CERO -> SMALL_CERO_COST;
            default -> CERO_COST;
        };
    }

    private static int cooldownTicks(int stage) {
        return switch (stage) {
            case STAGE_BALA -> BALA_COOLDOWN;
            case STAGE_SMALL_CERO -> SMALL_CERO_COOLDOWN;
            default -> CERO_COOLDOWN;
        };
    }

    private static void fireCero(ServerPlayer player, ServerLevel level, WelridorProfile profile, int stage) {
        Vec3 dir = player.m_20252_(1.0F).m_82541_();
        Vec3 origin = player.m_146892_().m_82549_(dir.m_82490_(0.8D));
        // The beam stops at the first block collider in its path; fluids are ignored by the ray.
        double maxRange = clippedRange(level, player, origin, dir, range(stage));
        // Heavier stages lock the caster for 56 or 108 ticks: the uncancelable action, hyper
        // armour, the lock tag and both effects all share that length. A Bala only starts a
        // cancelable action and clears any charge lock.
        if (stage != STAGE_BALA) {
            CombatState.startUncancelableAction(player);
            CombatState.grantHyperArmor(player, stage == STAGE_SMALL_CERO ? SMALL_CERO_LOCK : CERO_LOCK);
            player.getPersistentData().m_128405_(CERO_LOCK_TICKS_TAG, stage == STAGE_SMALL_CERO ? SMALL_CERO_LOCK : CERO_LOCK);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, stage == STAGE_SMALL_CERO ? SMALL_CERO_LOCK : CERO_LOCK, 255, false, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, stage == STAGE_SMALL_CERO ? SMALL_CERO_LOCK : CERO_LOCK, 128, false, false, false));
        } else {
            CombatState.startCancelableAction(player);
            clearChargeLock(player);
        }

        WelridorNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new ClientboundCeroFxPacket(origin, dir, stage)
        );

        // Damage comes in full passes: 1 for Bala, 8 for a small Cero, 16 for a Cero. With a kido
        // stat of 40, each pass deals 3.0 + 2.0 = 5.0, 2.4 + 3.0 = 5.4 or 3.1 + 3.0 = 6.1 before
        // any reduction.
        int hits = stage == STAGE_BALA ? 1 : stage == STAGE_SMALL_CERO ? 8 : 16;
        float damage = (float) ((stage == STAGE_BALA ? 3.0D : stage == STAGE_SMALL_CERO ? 2.4D : 3.1D)
                + profile.getKidoStat() * (stage == STAGE_BALA ? 0.05D : 0.075D));
        double radius = stage == STAGE_BALA ? 0.55D : stage == STAGE_SMALL_CERO ? 0.95D : 1.45D;
        for (int i = 0; i < hits; i++) {
            damageBeam(player, level, origin, dir, maxRange, radius, damage);
        }
        // Particles use the clipped length, so the drawn beam ends where the damage does.
        drawBeamParticles(level, origin, dir, maxRange, radius, stage);

        if (stage == STAGE_CERO) {
            destroyNearbyEnvironment(level, origin, dir, maxRange);
        }
    }

    private static double clippedRange(ServerLevel level, ServerPlayer player, Vec3 origin, Vec3 dir, double maxRange) {
        // Returns the distance to the block that was hit, or maxRange unchanged if the ray reaches
        // its end with nothing in the way.
        Vec3 end = origin.m_82549_(dir.m_82490_(maxRange));
        HitResult hit = level.m_45547_(new ClipContext(origin, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.m_6662_() == HitResult.Type.BLOCK ? origin.m_82554_(hit.m_82450_()) : maxRange;
    }

    private static double range(int stage) {
        return stage == STAGE_BALA ? 18.0D : stage == STAGE_SMALL_CERO ? 25.0D : 34.0D;
    }

    /**
     * The hit set is local to one call, so each target is struck at most once per pass but again
     * in every further pass from fireCero.
     */
    private static void damageBeam(ServerPlayer player, ServerLevel level, Vec3 origin, Vec3 dir, double maxRange, double radius, float damage) {
        Set<LivingEntity> hit = new HashSet<>();
        // Samples every 0.85 blocks from the origin: a range of 18 gives points from 0 to 17.85,
        // 22 cubes, each reaching radius out from its point.
        for (double d = 0.0D; d <= maxRange; d += 0.85D) {
            Vec3 point = origin.m_82549_(dir.m_82490_(d));
            AABB box = new AABB(
                    point.f_82479_ - radius,
                    point.f_82480_ - radius,
                    point.f_82481_ - radius,
                    point.f_82479_ + radius,
                    point.f_82480_ + radius,
                    point.f_82481_ + radius
            );
            List<LivingEntity> targets = level.m_6443_(
                    LivingEntity.class,
                    box,
                    entity -> entity != player && entity.m_6084_() && !hit.contains(entity)
            );
            for (LivingEntity target : targets) {
                hit.add(target);
                target.f_19802_ = 0;
                target.m_6469_(player.m_269291_().m_269425_(), damage);
                // Knockback strength is 0.35, given the x and z offset from the target to the
                // caster.
                target.m_147240_(0.35D, player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
            }
        }
    }

    private static void drawBeamParticles(ServerLevel level, Vec3 origin, Vec3 dir, double maxRange, double radius, int stage) {
        // Colour, size and spacing depend on the stage: Bala points are 0.45 apart rather than
        // 0.75 but spawn 2 particles each rather than 5.
        Vector3f color = stage == STAGE_BALA ? new Vector3f(1.0F, 0.35F, 0.45F) : stage == STAGE_SMALL_CERO ? new Vector3f(1.0F, 0.08F, 0.18F) : new Vector3f(1.0F, 0.0F, 0.08F);
        float size = stage == STAGE_BALA ? 0.85F : stage == STAGE_SMALL_CERO ? 1.45F : 2.25F;
        for (double d = 0.0D; d <= maxRange; d += stage == STAGE_BALA ? 0.45D : 0.75D) {
            Vec3 point = origin.m_82549_(dir.m_82490_(d));
            level.m_8767_(new DustParticleOptions(color, size), point.f_82479_, point.f_82480_, point.f_82481_, stage == STAGE_BALA ? 2 : 5, radius * 0.08D, radius * 0.08D, radius * 0.08D, 0.0D);
        }
        // A final pale burst at the origin: 8 particles for a Bala, 20 otherwise.
        level.m_8767_(new DustParticleOptions(new Vector3f(1.0F, 0.85F, 0.95F), size), origin.f_82479_, origin.f_82480_, origin.f_82481_, stage == STAGE_BALA ? 8 : 20, 0.22D, 0.22D, 0.22D, 0.02D);
    }

    private static void destroyNearbyEnvironment(ServerLevel level, Vec3 origin, Vec3 dir, double maxRange) {
        // Steps 1.4 blocks from 1 block out; each step tests the 3 by 3 by 3 cube around its
        // point, so neighbouring cubes overlap and a block may be rolled more than once.
        for (double d = 1.0D; d <= maxRange; d += 1.4D) {
            Vec3 point = origin.m_82549_(dir.m_82490_(d));
            BlockPos center = BlockPos.m_274446_(point);
            for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1))) {
                // States where m_60795_ is true are skipped; any other block breaks only when the
                // random float is at most 0.38, about a 38% chance per roll.
                if (level.f_46441_.m_188501_() > 0.38F || level.m_8055_(pos).m_60795_()) {
                    continue;
                }
                // The two block types tested here are never broken.
                if (level.m_8055_(pos).m_60713_(Blocks.f_50752_) || level.m_8055_(pos).m_60713_(Blocks.f_50375_)) {
                    continue;
                }
                level.m_46961_(pos, false);
            }
        }
    }
}
