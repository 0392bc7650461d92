/*
 * Runs a client's basic melee (M1) request on the server. handle queues tryPerform, which checks
 * the player's state, a per-player tick cooldown and a four-step combo. It then picks at most one
 * target and applies damage, hit stun and effects to it. COOLDOWNS and COMBOS are static maps
 * keyed by player UUID and shared by every call. The held item and the profile choose an M1Weight,
 * which sets the frame data, the lock length and the hit stun, while playerDamage combines a base
 * value, a per-step multiplier and a stat bonus.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.fullbring.FullbringData;
import com.welridor.basicmenumod.item.ModItems;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.server.CombatState;

import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ServerboundM1AttackPacket {
    /**
     * Present on the attacker's persistent data only while applyHit's damage call runs; the
     * finally block there removes it even when that call throws.
     */
    public static final String CUSTOM_M1_DAMAGE_TAG = "BleachRevivalCustomM1Damage";
    /**
     * Set to 42 after a finisher by a profile that is Gillian and not Arrancar; tryPerform refuses
     * every attack while the stored value is above zero.
     */
    public static final String GILLIAN_BARRAGE_LOCK_TICKS_TAG = "BleachRevivalGillianBarrageLockTicks";

    /**
     * Holds the game tick before which each player may not attack again. A missing entry counts as
     * 0, so a player's first attack is never blocked by the cooldown.
     */
    private static final ConcurrentHashMap<UUID, Long> COOLDOWNS = new ConcurrentHashMap<>();
    /**
     * Per-player combo progress, created on a player's first accepted-so-far attack and reused
     * afterwards.
     */
    private static final ConcurrentHashMap<UUID, ComboState> COMBOS = new ConcurrentHashMap<>();
    /**
     * A gap larger than this many ticks since the last attack restarts the combo at step 1; a gap
     * of exactly 28 keeps the chain going.
     */
    private static final long COMBO_RESET_TICKS = 28L;
    /**
     * Non-Arrancar Hollows use HOLLOW_REACH, a full block longer than this.
     */
    private static final double BASE_REACH = 3.35D;
    private static final double HOLLOW_REACH = 4.35D;

    /**
     * The packet has no fields, so nothing is written and decode only builds an empty instance.
     */
    public static void encode(ServerboundM1AttackPacket msg, FriendlyByteBuf buf) {
    }

    public static ServerboundM1AttackPacket decode(FriendlyByteBuf buf) {
        return new ServerboundM1AttackPacket();
    }

    public static void handle(ServerboundM1AttackPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork runs the lambda on the server's main thread, where world access is allowed.
        // getSender can return null, and tryPerform rejects that.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            tryPerform(player);
        });
        context.setPacketHandled(true);
    }

    /**
     * Returns false when a guard or the cooldown refuses the attack. Returns true once the swing
     * happens, even if no target is found.
     */
    public static boolean tryPerform(ServerPlayer player) {
        // These guards refuse the attack before any combo or cooldown state is touched, so a
        // refused request costs nothing.
        if (player == null || player.m_5833_() || player.m_6117_() || CombatState.isStunned(player)) {
            return false;
        }
        if (player.getPersistentData().m_128451_(GILLIAN_BARRAGE_LOCK_TICKS_TAG) > 0) {
            return false;
        }

        long now = player.m_284548_().m_46467_();
        long nextAllowed = COOLDOWNS.getOrDefault(player.m_20148_(), 0L);
        if (now < nextAllowed) {
            return false;
        }

        ComboState combo = COMBOS.computeIfAbsent(player.m_20148_(), ignored -> new ComboState());
        // Example: last attack at tick 100 and now at 129 gives 29 > 28, so index drops to 0 and
        // this swing becomes step 1. At tick 128 the chain continues.
        if (now - combo.lastAttackTick > COMBO_RESET_TICKS) {
            combo.index = 0;
        }
        // Cycles 1, 2, 3, 4: index 0 becomes 1, 3 becomes 4, and a 4 would wrap back to 1.
        combo.index = (combo.index % 4) + 1;
        int attack = combo.index;
        boolean finisher = attack == 4;
        combo.lastAttackTick = now;

        WelridorProfile profile = WelridorProfileStore.get(player);
        M1Weight weight = m1Weight(player, profile);
        FrameData frames = frameData(weight, attack);
        // Normal steps lock for startup + active + recovery, for example 3 + 4 + 5 = 12 ticks for
        // LIGHT step 1. A finisher uses the longer finisherCooldown instead, 34 ticks for LIGHT.
        // The lock is stored before the hit is resolved, so it applies whether or not the swing
        // connects.
        long lockTicks = finisher ? finisherCooldown(weight) : frames.total();
        COOLDOWNS.put(player.m_20148_(), now + lockTicks);
        // Zeroing after a finisher makes the next swing step 1 even inside the reset window.
        if (finisher) {
            combo.index = 0;
        }

        if (finisher && profile.isGillian() && !profile.isArrancar()) {
            player.getPersistentData().m_128405_(GILLIAN_BARRAGE_LOCK_TICKS_TAG, 42);
        }

        // The animation broadcast, swing and sound happen for every accepted attack, before
        // targeting runs.
        broadcastM1(player, attack);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12317_,
                SoundSource.PLAYERS, 0.45F, 0.85F + attack * 0.08F);

        Optional<LivingEntity> target = findTarget(player, profile, attack);
        target.ifPresent(living -> applyHit(player, profile, living, attack));
        return true;
    }

    private static void broadcastM1(ServerPlayer player, int attack) {
        WelridorNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new ClientboundPlayerM1AnimationPacket(player.m_19879_(), attack));
    }

    /**
     * Collects living entities in a box around the swing and keeps those inside the front arc with
     * no block in the way. Returns the one with the lowest scoreTarget, or an empty Optional when
     * none qualify.
     */
    private static Optional<LivingEntity> findTarget(ServerPlayer player, WelridorProfile profile, int attack) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        double reach = profile.isHollow() && !profile.isArrancar() ? HOLLOW_REACH : BASE_REACH;
        // The finisher sweeps wider sideways (1.35 instead of 1.05), while the vertical inflation
        // stays 0.85 for every step.
        double inflate = attack == 4 ? 1.35D : 1.05D;
        // The box is built from the player's bounding box, the look vector scaled by reach, and
        // the inflate amounts.
        AABB box = player.m_20191_()
                .m_82369_(look.m_82490_(reach))
                .m_82377_(inflate, 0.85D, inflate);

        return player.m_9236_().m_6443_(LivingEntity.class, box, entity -> {
            // Skips the attacker itself and any entity that fails the two state checks.
            if (entity == player || !entity.m_6084_() || entity.m_5833_()) {
                return false;
            }
            return isInsideAttackArc(player, entity, look) && hasClearMeleeLine(player, entity, eye);
        }).stream().min(Comparator.comparingDouble(entity -> scoreTarget(player, entity, eye, look)));
    }

    /**
     * Compares the unit direction from the eye to the target's box centre with the look vector. A
     * dot above 0.56 means the target lies within about 56 degrees of straight ahead. A centre
     * within 0.001 of the eye counts as inside, which also avoids normalising a near-zero vector.
     */
    private static boolean isInsideAttackArc(ServerPlayer player, LivingEntity entity, Vec3 look) {
        Vec3 toTarget = entity.m_20191_().m_82399_().m_82546_(player.m_146892_());
        double distance = toTarget.m_82553_();
        if (distance <= 0.001D) {
            return true;
        }
        double dot = toTarget.m_82541_().m_82526_(look);
        return dot > 0.56D;
    }

    /**
     * Lower is better. The score is the m_20280_ distance plus 4 times an alignment penalty, which
     * is 0 straight ahead and 1 at 90 degrees or more, since negative dots clamp to 0. Two targets
     * at equal distance, one dead ahead and one at dot 0.6, differ by (1 - 0.6) * 4 = 1.6.
     */
    private static double scoreTarget(ServerPlayer player, LivingEntity entity, Vec3 eye, Vec3 look) {
        Vec3 toTarget = entity.m_20191_().m_82399_().m_82546_(eye);
        double alignment = 1.0D - Math.max(0.0D, toTarget.m_82541_().m_82526_(look));
        return player.m_20280_(entity) + alignment * 4.0D;
    }

    /**
     * Traces block colliders, ignoring fluids, from the eye to the target's box centre. The line
     * counts as clear when nothing is hit, or when the hit point is no nearer than the target
     * point minus 0.15 in the m_82557_ measure, so a block touching the target does not cancel the
     * hit.
     */
    private static boolean hasClearMeleeLine(ServerPlayer player, LivingEntity entity, Vec3 eye) {
        Vec3 targetPoint = entity.m_20191_().m_82399_();
        ClipContext clip = new ClipContext(eye, targetPoint, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
        var hit = player.m_9236_().m_45547_(clip);
        return hit.m_6662_() == HitResult.Type.MISS
                || hit.m_82450_().m_82557_(eye) + 0.15D >= targetPoint.m_82557_(eye);
    }

    /**
     * Hit stun, knockback, particles, sounds and the HUD update follow only when the damage call
     * reports success.
     */
    private static void applyHit(ServerPlayer player, WelridorProfile profile, LivingEntity target, int attack) {
        float damage = playerDamage(player, profile, attack);
        boolean hit;
        // The tag wraps only the damage call; the finally block clears it even when the call
        // throws.
        player.getPersistentData().m_128379_(CUSTOM_M1_DAMAGE_TAG, true);
        try {
            target.f_19802_ = 0;
            hit = target.m_6469_(player.m_269291_().m_269075_(player), damage);
        } finally {
            player.getPersistentData().m_128473_(CUSTOM_M1_DAMAGE_TAG);
        }
        if (!hit) {
            return;
        }

        // The weight is recomputed from the item held now, so hit stun comes from the same table
        // that set the cooldown in tryPerform.
        FrameData frames = frameData(m1Weight(player, profile), attack);
        CombatState.applyHitStun(target, frames.hitStun());
        if (target instanceof ServerPlayer targetPlayer) {
            CombatState.cancelActionIfPossible(targetPlayer);
        }
        if (attack == 4) {
            Vec3 look = player.m_20154_().m_82541_();
            // Only the finisher knocks back: strength 1.05, with the direction taken from the
            // negated horizontal look components.
            target.m_147240_(1.05D, -look.f_82479_, -look.f_82481_);
        }

        ServerLevel level = player.m_284548_();
        // Particles appear at the target's feet plus 65% of its m_20206_ value, capped at 1.2. The
        // finisher uses a different particle type and a count of 14 instead of 5.
        level.m_8767_(attack == 4 ? ParticleTypes.f_123797_ : ParticleTypes.f_123766_,
                target.m_20185_(), target.m_20186_() + Math.min(1.2D, target.m_20206_() * 0.65D), target.m_20189_(),
                attack == 4 ? 14 : 5, 0.22D, 0.22D, 0.22D, 0.04D);
        player.m_9236_().m_5594_(null, target.m_20183_(),
                attack == 4 ? SoundEvents.f_12316_ : SoundEvents.f_12315_,
                SoundSource.PLAYERS, 0.55F, 0.95F + attack * 0.05F);

        // The damage value goes only to the attacker, for the combo HUD.
        WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ClientboundComboHudPacket(damage));
    }

    /**
     * Returns max(1, base * multiplier * heldItemBalance + statBonus). Example: bare hand with
     * base 2, step 1 (0.65) and a strength stat of 5 gives 2 * 0.65 + (5 - 1) * 0.26 = 1.3 + 1.04
     * = 2.34.
     */
    private static float playerDamage(ServerPlayer player, WelridorProfile profile, int attack) {
        double base = baseM1Damage(player);
        boolean heldFullbring = player.m_21205_().m_150930_(ModItems.BOOK_OF_THE_END.get());
        boolean heldDamageItem = isDamagingHeldItem(player.m_21205_());
        // Holding the Book of the End or a non-damaging item scales with the strength stat; any
        // other damaging item scales with zanjutsu.
        float statBonus = heldFullbring || !heldDamageItem ? getStrengthDamageBonus(profile) : getZanjutsuDamageBonus(profile);
        float multiplier = switch (attack) {
            case 2 -> 0.75F;
            case 3 -> 0.90F;
            case 4 -> 1.00F;
            default -> 0.65F;
        };
        if (profile.isHollow() && !profile.isArrancar()) {
            // Non-Arrancar Hollows shift the step multiplier: +0.45 when isVastoLorde holds, +0.25
            // for isAdjucha and -0.15 for isGillian. A Gillian's first step is therefore 0.65 -
            // 0.15 = 0.50.
            multiplier += profile.isVastoLorde() ? 0.45F : profile.isAdjucha() ? 0.25F : profile.isGillian() ? -0.15F : 0.0F;
        }
        // A Human with a Fullbring has the weapon part halved; the stat bonus is added afterwards
        // and is not halved.
        float heldItemBalance = "Human".equals(profile.getRace()) && FullbringData.hasFullbring(player) ? 0.5F : 1.0F;
        return Math.max(1.0F, (float) base * multiplier * heldItemBalance + statBonus);
    }

    /**
     * Uses fixed bases for the bow (4) and the book (5), and the ReleaseType table for a released
     * zanpakuto. Anything else uses the m_21133_ attribute value, floored at 2.
     */
    private static double baseM1Damage(ServerPlayer player) {
        var held = player.m_21205_();
        if (held.m_150930_(ModItems.QUINCY_BOW.get())) {
            return 4.0D;
        }
        if (held.m_150930_(ModItems.BOOK_OF_THE_END.get())) {
            return 5.0D;
        }
        if (held.m_150930_(ModItems.RELEASED_ZANPAKUTO.get())) {
            return releasedZanpakutoBaseDamage(held);
        }
        return Math.max(2.0D, player.m_21133_(Attributes.f_22281_));
    }

    private static double releasedZanpakutoBaseDamage(ItemStack stack) {
        // ReleaseType is read from the stack's tag. The four listed heavy types give 16; every
        // other value gives 10.
        return switch (stack.m_41784_().m_128461_("ReleaseType")) {
            case "Zangetsu", "Nodachi", "Spear", "Zabimaru" -> 16.0D;
            case "Katana", "Razor Fang", "Dual-Sword", "Sword", "Chokuto Shirasaya" -> 10.0D;
            default -> 10.0D;
        };
    }

    private static float getStrengthDamageBonus(WelridorProfile profile) {
        // Each stat point above 1 adds 0.26; a stat of 1 or lower adds nothing.
        return Math.max(0.0F, (profile.getStrengthStat() - 1) * 0.26F);
    }

    private static float getZanjutsuDamageBonus(WelridorProfile profile) {
        // Each stat point above 1 adds 0.30, floored at zero like the strength bonus.
        return Math.max(0.0F, (profile.getZanjutsuStat() - 1) * 0.30F);
    }

    /**
     * An empty stack never counts. The listed mod weapons and sword, axe and trident items always
     * count. Any other item counts only when its main-hand modifiers for that attribute include a
     * positive amount.
     */
    private static boolean isDamagingHeldItem(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (stack.m_150930_(ModItems.QUINCY_BOW.get())
                || stack.m_150930_(ModItems.BOOK_OF_THE_END.get())
                || stack.m_150930_(ModItems.RELEASED_ZANPAKUTO.get())
                || stack.m_150930_(ModItems.ZANPAKUTO.get())
                || stack.m_150930_(ModItems.ASAUCHI_TYPE1.get())
                || stack.m_150930_(ModItems.ASAUCHI_MENOSKAR.get())
                || stack.m_150930_(ModItems.ASAUCHI_ADJUCHAR.get())
                || stack.m_150930_(ModItems.ASAUCHI_VASTOCAR.get())
                || stack.m_41720_() instanceof SwordItem
                || stack.m_41720_() instanceof AxeItem
                || stack.m_41720_() instanceof TridentItem) {
            return true;
        }

        Collection<AttributeModifier> modifiers = stack.m_41638_(EquipmentSlot.MAINHAND)
                .get(Attributes.f_22281_);
        return modifiers.stream().anyMatch(modifier -> modifier.m_22218_() > 0.0D);
    }

    /**
     * A non-Arrancar Hollow is MONSTER whatever it holds, because this check comes before any item
     * check.
     */
    private static M1Weight m1Weight(ServerPlayer player, WelridorProfile profile) {
        var held = player.m_21205_();
        if (profile.isHollow() && !profile.isArrancar()) {
            return M1Weight.MONSTER;
        }
        if (held.m_150930_(ModItems.QUINCY_BOW.get())) {
            return M1Weight.LIGHT;
        }
        if (held.m_150930_(ModItems.BOOK_OF_THE_END.get())) {
            return M1Weight.MEDIUM;
        }
        if (held.m_150930_(ModItems.RELEASED_ZANPAKUTO.get())) {
            return switch (held.m_41784_().m_128461_("ReleaseType")) {
                case "Zangetsu", "Nodachi", "Spear", "Zabimaru" -> M1Weight.HEAVY;
                default -> M1Weight.MEDIUM;
            };
        }
        if (held.m_150930_(ModItems.ZANPAKUTO.get()) || held.m_150930_(ModItems.ASAUCHI_TYPE1.get())
                || held.m_150930_(ModItems.ASAUCHI_MENOSKAR.get()) || held.m_150930_(ModItems.ASAUCHI_ADJUCHAR.get())
                || held.m_150930_(ModItems.ASAUCHI_VASTOCAR.get())
                || held.m_41720_() instanceof SwordItem || held.m_41720_() instanceof AxeItem
                || held.m_41720_() instanceof TridentItem) {
            return M1Weight.MEDIUM;
        }
        return M1Weight.LIGHT;
    }

    /**
     * Frame counts are in ticks. The finisher changes only recovery and hit stun; for MEDIUM they
     * go from 7 and 11 to 14 and 17.
     */
    private static FrameData frameData(M1Weight weight, int attack) {
        boolean finisher = attack == 4;
        return switch (weight) {
            case LIGHT -> new FrameData(3, 4, finisher ? 11 : 5, finisher ? 12 : 7);
            case MEDIUM -> new FrameData(4, 4, finisher ? 14 : 7, finisher ? 17 : 11);
            case HEAVY -> new FrameData(6, 5, finisher ? 19 : 10, finisher ? 25 : 17);
            case MONSTER -> new FrameData(5, 5, finisher ? 16 : 8, finisher ? 21 : 14);
        };
    }

    /**
     * Used instead of FrameData.total after step 4, and longer than every weight's finisher total:
     * HEAVY is 55 against 6 + 5 + 19 = 30.
     */
    private static long finisherCooldown(M1Weight weight) {
        return switch (weight) {
            case LIGHT -> 34L;
            case MEDIUM -> 42L;
            case HEAVY -> 55L;
            case MONSTER -> 48L;
        };
    }

    private enum M1Weight {
        LIGHT,
        MEDIUM,
        HEAVY,
        MONSTER
    }

    /**
     * total is floored at 1, so a lock is never zero ticks.
     */
    private record FrameData(int startup, int active, int recovery, int hitStun) {
        private long total() {
            return Math.max(1L, startup + active + recovery);
        }
    }

    /**
     * Mutable per-player combo state held in COMBOS; index 0 means the next swing starts at step
     * 1.
     */
    private static final class ComboState {
        private int index;
        private long lastAttackTick;
    }
}
