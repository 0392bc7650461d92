/*
 * Handles a client request with no payload that, once the sender passes the stun, learned-skill,
 * cooldown and reiatsu checks, draws particle trails from the player toward nearby Hollows, Lost
 * Souls and other players. handle builds one search box and passes it to three sense methods. Each
 * method filters and sorts its own entity type, keeps up to its cap, draws a trail to each kept
 * entity through drawSenseTrail and returns how many it drew. handle adds the three counts for the
 * summary message, then stores COOLDOWN_TICKS under COOLDOWN_TAG in the player's persistent data.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.entity.HollowMob;
import com.welridor.basicmenumod.entity.LostSoulMob;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.server.CombatState;
import com.welridor.basicmenumod.server.WelridorServerEvents;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

public class ServerboundUseImprovedSensePacket {
    /**
     * Persistent-data key that is read before each use and written after a use that gets past the
     * reiatsu payment.
     */
    public static final String COOLDOWN_TAG = "BleachRevivalImprovedSenseCooldown";

    /**
     * Stored as-is; the cooldown message divides it by 20, so a fresh cooldown reads 1.5s.
     */
    private static final int COOLDOWN_TICKS = 30;
    private static final int REIATSU_COST = 60;
    /**
     * Applied to the player's bounding box to form an axis-aligned search box, so the reach along
     * a diagonal is larger than along an axis.
     */
    private static final double SENSE_RADIUS = 176.0D;
    /**
     * Each entity type has its own cap, so when all three are full a single use reports at most 14
     * + 7 + 6 = 27 presences.
     */
    private static final int MAX_HOLLOWS = 14;
    private static final int MAX_LOST_SOULS = 7;
    private static final int MAX_PLAYERS = 6;
    /**
     * particleForHollow picks WEAK, HARD or DANGER for Hollows. DANGER is also used for every
     * player, and LOST_SOUL for every Lost Soul.
     */
    private static final DustParticleOptions WEAK = new DustParticleOptions(new Vector3f(0.18F, 0.58F, 1.0F), 1.15F);
    private static final DustParticleOptions HARD = new DustParticleOptions(new Vector3f(1.0F, 0.82F, 0.12F), 1.15F);
    private static final DustParticleOptions DANGER = new DustParticleOptions(new Vector3f(1.0F, 0.08F, 0.08F), 1.25F);
    private static final DustParticleOptions LOST_SOUL = new DustParticleOptions(new Vector3f(1.0F, 1.0F, 1.0F), 1.1F);

    public static void encode(ServerboundUseImprovedSensePacket packet, FriendlyByteBuf buffer) {
    }

    public static ServerboundUseImprovedSensePacket decode(FriendlyByteBuf buffer) {
        return new ServerboundUseImprovedSensePacket();
    }

    public static void handle(ServerboundUseImprovedSensePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The checks and effects run in the queued task, while setPacketHandled below runs as soon
        // as the task is queued.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // Each rejection returns before any reiatsu is spent or the cooldown is written.
            if (CombatState.isStunned(player)) {
                player.m_5661_(Component.m_237113_("You are stunned."), true);
                return;
            }
            WelridorProfile profile = WelridorProfileStore.get(player);
            // The admin grant lets the player use the ability even if the profile has not learned
            // it.
            if (!profile.hasImprovedSense() && !WelridorServerEvents.hasAdminSkill(player, "ImprovedSense")) {
                player.m_5661_(Component.m_237113_("You have not learned Improved Sense."), true);
                return;
            }
            int cooldown = player.getPersistentData().m_128451_(COOLDOWN_TAG);
            // When player.m_7500_() is true, the stored cooldown is ignored here and no new
            // cooldown is written below.
            if (cooldown > 0 && !player.m_7500_()) {
                player.m_5661_(Component.m_237113_("Improved Sense cooldown: " + String.format(Locale.ROOT, "%.1fs", cooldown / 20.0F)), true);
                return;
            }
            // Reiatsu is paid before scanning, so a use that finds nothing still costs 60 and
            // starts the cooldown. A false result returns without setting a cooldown.
            if (!WelridorServerEvents.consumeReiatsu(player, profile, REIATSU_COST)) {
                return;
            }

            ServerLevel level = player.m_284548_();
            AABB box = player.m_20191_().m_82400_(SENSE_RADIUS);
            int sensed = 0;
            // The counts are capped separately, so many Hollows cannot push Lost Souls or players
            // out of the result.
            sensed += senseHollows(level, player, box);
            sensed += senseLostSouls(level, player, box);
            sensed += sensePlayers(level, player, box);

            if (sensed <= 0) {
                player.m_5661_(Component.m_237113_("Improved Sense: no presences nearby."), true);
            } else {
                player.m_5661_(Component.m_237113_("Improved Sense: " + sensed + " presences revealed."), true);
            }

            if (!player.m_7500_()) {
                player.getPersistentData().m_128405_(COOLDOWN_TAG, COOLDOWN_TICKS);
            }
        });
        context.setPacketHandled(true);
    }

    private static int senseHollows(ServerLevel level, ServerPlayer player, AABB box) {
        // Drops entities that fail m_6084_ or return true from m_20145_. The rest are sorted by
        // player::m_20280_ ascending and the first MAX_HOLLOWS are kept, so with 20 in range only
        // the 14 lowest values get trails.
        List<HollowMob> hollows = level.m_6443_(HollowMob.class, box, entity -> entity.m_6084_() && !entity.m_20145_())
                .stream()
                .sorted(Comparator.comparingDouble(player::m_20280_))
                .limit(MAX_HOLLOWS)
                .toList();
        for (HollowMob hollow : hollows) {
            drawSenseTrail(level, player, hollow, particleForHollow(hollow));
        }
        return hollows.size();
    }

    private static int senseLostSouls(ServerLevel level, ServerPlayer player, AABB box) {
        List<LostSoulMob> souls = level.m_6443_(LostSoulMob.class, box, entity -> entity.m_6084_() && !entity.m_20145_())
                .stream()
                .sorted(Comparator.comparingDouble(player::m_20280_))
                .limit(MAX_LOST_SOULS)
                .toList();
        for (LostSoulMob soul : souls) {
            drawSenseTrail(level, player, soul, LOST_SOUL);
        }
        return souls.size();
    }

    private static int sensePlayers(ServerLevel level, ServerPlayer player, AABB box) {
        // Leaves out the sender, and any player for whom m_5833_ is true.
        List<Player> players = level.m_6443_(Player.class, box, entity -> entity != player && entity.m_6084_() && !entity.m_5833_())
                .stream()
                .sorted(Comparator.comparingDouble(player::m_20280_))
                .limit(MAX_PLAYERS)
                .toList();
        for (Player other : players) {
            drawSenseTrail(level, player, other, DANGER);
        }
        return players.size();
    }

    /**
     * Stage 3 or above gives DANGER and stage 2 gives HARD. Any lower stage, including 0 or a
     * negative value, gives WEAK.
     */
    private static DustParticleOptions particleForHollow(HollowMob hollow) {
        if (hollow.getStage() >= 3) {
            return DANGER;
        }
        if (hollow.getStage() >= 2) {
            return HARD;
        }
        return WEAK;
    }

    private static void drawSenseTrail(ServerLevel level, ServerPlayer player, LivingEntity target, DustParticleOptions particle) {
        Vec3 start = player.m_20182_().m_82520_(0.0D, 1.2D, 0.0D);
        // The end height is 0.65 of m_20206_, capped at 2.3: a value of 1.8 gives 1.17, while 4.0
        // would give 2.6 and is cut to 2.3.
        Vec3 end = target.m_20182_().m_82520_(0.0D, Math.min(2.3D, target.m_20206_() * 0.65D), 0.0D);
        Vec3 delta = end.m_82546_(start);
        double distance = delta.m_82553_();
        // A target at the start point gets neither a trail nor a burst, and the step below is
        // never built from a near-zero delta.
        if (distance <= 0.001D) {
            return;
        }
        // The loop places one point every 1.45 blocks, starting at the player. A 10-block gap
        // gives 7 points (0 to 8.7), and any gap past 80 gives 56 points ending at 79.75.
        Vec3 step = delta.m_82541_().m_82490_(1.45D);
        Vec3 cursor = start;
        // The trail is drawn at most 80 blocks from the player; the burst always appears at the target.
        for (double traveled = 0.0D; traveled < Math.min(distance, 80.0D); traveled += 1.45D) {
            level.m_8624_(player, particle, true, cursor.f_82479_, cursor.f_82480_, cursor.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);
            cursor = cursor.m_82549_(step);
        }
        // For a target 120 blocks away, the last 40 blocks before this burst carry no trail
        // points.
        level.m_8624_(player, particle, true, end.f_82479_, end.f_82480_, end.f_82481_, 10, 0.24D, 0.34D, 0.24D, 0.0D);
    }
}
