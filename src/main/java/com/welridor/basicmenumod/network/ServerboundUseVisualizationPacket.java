/*
 * Handles a client request with no payload that, after the stun, learned-skill and cooldown
 * checks, sends the player a message for each nearby hostile entity with its name, level and
 * rounded distance. Targets are living entities other than the player that are a HollowMob or an
 * Enemy. They are sorted by m_20280_ and capped at MAX_RESULTS, and enemyLevel supplies each
 * level. No reiatsu is spent. The cooldown is stored under COOLDOWN_TAG after every use that
 * reaches the scan.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.entity.HollowMob;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.server.CombatState;
import com.welridor.basicmenumod.server.WelridorServerEvents;

import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundUseVisualizationPacket {
    public static final String COOLDOWN_TAG = "BleachRevivalVisualizationCooldown";
    /**
     * 100 ticks, which the rounding-up division below shows as 5s.
     */
    private static final int COOLDOWN_TICKS = 100;
    /**
     * Applied to the player's bounding box to form an axis-aligned box, so a target near a corner
     * can be listed with a distance above 15.
     */
    private static final double RADIUS = 15.0D;
    private static final int MAX_RESULTS = 10;

    public static void encode(ServerboundUseVisualizationPacket packet, FriendlyByteBuf buffer) {
    }

    public static ServerboundUseVisualizationPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundUseVisualizationPacket();
    }

    public static void handle(ServerboundUseVisualizationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            if (CombatState.isStunned(player)) {
                player.m_5661_(Component.m_237113_("You are stunned."), true);
                return;
            }

            WelridorProfile profile = WelridorProfileStore.get(player);
            boolean adminSkill = WelridorServerEvents.hasAdminSkill(player, "Visualization");
            if (!profile.hasVisualization() && !adminSkill) {
                player.m_5661_(Component.m_237113_("You have not learned Visualization."), true);
                return;
            }

            CompoundTag data = player.getPersistentData();
            int cooldown = data.m_128451_(COOLDOWN_TAG);
            if (cooldown > 0 && !player.m_7500_()) {
                // (cooldown + 19) / 20 rounds up, so 100 shows 5s and 1 shows 1s.
                player.m_5661_(Component.m_237113_("Visualization cooldown: " + ((cooldown + 19) / 20) + "s"), true);
                return;
            }

            AABB box = player.m_20191_().m_82400_(RADIUS);
            // A HollowMob counts even if it is not an Enemy. Entities for which m_5833_ is true
            // are left out.
            List<LivingEntity> targets = player.m_284548_().m_6443_(
                    LivingEntity.class,
                    box,
                    entity -> entity.m_6084_() && entity != player && !entity.m_5833_() && (entity instanceof HollowMob || entity instanceof Enemy)
            ).stream()
                    .sorted(Comparator.comparingDouble(player::m_20280_))
                    .limit(MAX_RESULTS)
                    .toList();

            // An empty result still falls through to the cooldown write below.
            if (targets.isEmpty()) {
                player.m_213846_(Component.m_237113_("Visualization: no enemies nearby."));
            } else {
                player.m_213846_(Component.m_237113_("Visualization detected " + targets.size() + " enemies:"));
                for (LivingEntity target : targets) {
                    // The square root of m_20280_ rounded to the nearest whole number, so 56.25
                    // gives 7.5, which rounds to 8.
                    int distance = (int) Math.round(Math.sqrt(player.m_20280_(target)));
                    player.m_213846_(Component.m_237113_("- " + target.m_5446_().getString() + " | Level " + enemyLevel(target) + " | " + distance + " blocks away"));
                }
            }

            // Reached whether or not anything was found, so an empty scan still starts the
            // 100-tick cooldown.
            if (!player.m_7500_()) {
                data.m_128405_(COOLDOWN_TAG, COOLDOWN_TICKS);
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * Hollows report getHollowLevel. Other targets divide m_21233_ by 10, round half up and get at
     * least 1, so 20 gives 2, 25 gives 3, and 4 gives 0, which is raised to 1.
     */
    private static int enemyLevel(LivingEntity target) {
        if (target instanceof HollowMob hollow) {
            return hollow.getHollowLevel();
        }
        // Non-hollow enemies are leveled by max health, one level per 10 health.
        return Math.max(1, Math.round(target.m_21233_() / 10.0F));
    }
}
