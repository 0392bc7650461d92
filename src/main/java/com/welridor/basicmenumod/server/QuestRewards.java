/*
 * Pays one-time rewards by testing a fixed set of milestones against a player's profile, Zanpakuto
 * data and Soul Society reputation, then pays any active Soul Central quest that has met its
 * target. Claimed milestones are recorded as boolean flags in a compound under the
 * BleachRevivalQuestRewards key of the player's persistent data; copy carries that compound to a
 * new player and reset deletes it. Rewards reach the player only through the returned profile,
 * while grant writes each claim flag at once.
 */
package com.welridor.basicmenumod.server;

import com.welridor.basicmenumod.item.ZanpakutoData;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.quest.SoulCentralQuestData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class QuestRewards {
    private static final String TAG = "BleachRevivalQuestRewards";

    private QuestRewards() {
    }

    public static WelridorProfile grantAvailable(ServerPlayer player, WelridorProfile profile) {
        // An uncreated profile gets nothing, and no flags are written for it.
        if (!profile.isCreated()) {
            return profile;
        }

        // Conditions read the incoming profile while each grant builds on updated, so several
        // milestones met at once all pay out in a single call.
        WelridorProfile updated = profile;
        updated = grant(player, updated, "world_level_10", profile.getLevel() >= 10, 1, 5,
            "Quest complete: Character Growth. Reward: +1 stat point, +5 Soul Tokens.");
        updated = grant(player, updated, "world_level_25", profile.getLevel() >= 25, 1, 10,
            "Quest complete: Spiritual Pressure. Reward: +1 stat point, +10 Soul Tokens.");
        updated = grant(player, updated, "combat_kills_10", profile.getKills() >= 10, 0, 8,
            "Quest complete: First Blood Record. Reward: +8 Soul Tokens.");
        updated = grant(player, updated, "combat_kills_50", profile.getKills() >= 50, 2, 20,
            "Quest complete: Battlefield Legend. Reward: +2 stat points, +20 Soul Tokens.");

        // The race is matched exactly and case-sensitively.
        if ("Shinigami".equals(profile.getRace())) {
            updated = grant(player, updated, "shinigami_engraved", profile.getLevel() >= 10, 1, 6,
                "Quest complete: Engrave the Asauchi. Reward: +1 stat point, +6 Soul Tokens.");
            updated = grant(player, updated, "konso_duty_20", ZanpakutoData.getSoulSocietyReputation(player) >= 20, 1, 10,
                "Quest complete: Konso Duty. Reward: +1 stat point, +10 Soul Tokens.");
            updated = grant(player, updated, "konso_duty_50", ZanpakutoData.getSoulSocietyReputation(player) >= 50, 1, 18,
                "Quest complete: Soul Society Service. Reward: +1 stat point, +18 Soul Tokens.");
            updated = grant(player, updated, "inner_mastery_40", ZanpakutoData.getMastery(player) >= 40, 1, 12,
                "Quest complete: Blade Memories. Reward: +1 stat point, +12 Soul Tokens.");
            updated = grant(player, updated, "inner_mastery_80", ZanpakutoData.getMastery(player) >= 80, 2, 25,
                "Quest complete: Zanpakuto Mastery. Reward: +2 stat points, +25 Soul Tokens.");
            updated = grant(player, updated, "inner_trust_6", ZanpakutoData.getConversations(player) >= 6, 1, 12,
                "Quest complete: Earn the Spirit's Trust. Reward: +1 stat point, +12 Soul Tokens.");
            updated = grant(player, updated, "shikai_revealed", ZanpakutoData.isRevealed(player), 3, 40,
                "Quest complete: Learn the True Name. Reward: +3 stat points, +40 Soul Tokens.");
        }

        if (profile.isHollow()) {
            updated = grant(player, updated, "hollow_pinnacle", profile.isAtHollowPinnacle(), 1, 8,
                "Quest complete: Reach the Pinnacle. Reward: +1 stat point, +8 Soul Tokens.");
            updated = grant(player, updated, "hollow_garganta", profile.hasGarganta(), 1, 12,
                "Quest complete: Garganta. Reward: +1 stat point, +12 Soul Tokens.");
            updated = grant(player, updated, "hollow_level_30", profile.getLevel() >= 30, 1, 18,
                "Quest complete: Predatory Growth. Reward: +1 stat point, +18 Soul Tokens.");
        }
        // Soul Central runs after the milestones and reads its contract text and kill count from
        // updated, not from the incoming profile.
        updated = grantSoulCentralIfComplete(player, updated);

        return updated;
    }

    public static void copy(Player oldPlayer, Player newPlayer) {
        CompoundTag oldRoot = oldPlayer.getPersistentData();
        // Copied only when the old player has the key, so an absent key leaves the new player's
        // flags as they were.
        if (oldRoot.m_128441_(TAG)) {
            newPlayer.getPersistentData().m_128365_(TAG, oldRoot.m_128469_(TAG).m_6426_());
        }
    }

    public static void reset(ServerPlayer player) {
        player.getPersistentData().m_128473_(TAG);
    }

    private static WelridorProfile grant(ServerPlayer player, WelridorProfile profile, String id, boolean complete,
                                      int statPoints, int soulTokens, String message) {
        // A milestone with no reward is never flagged, so it stays unclaimed.
        if (!complete || (statPoints <= 0 && soulTokens <= 0)) {
            return profile;
        }
        CompoundTag tag = player.getPersistentData().m_128469_(TAG);
        // An id that is already flagged returns the profile unchanged; this flag is what limits
        // each milestone to one payout across calls.
        if (tag.m_128471_(id)) {
            return profile;
        }
        tag.m_128379_(id, true);
        // Writing the compound back under TAG keeps the new flag stored, whatever the earlier read
        // returned.
        player.getPersistentData().m_128365_(TAG, tag);
        player.m_213846_(Component.m_237113_(message));
        // The same message goes out through both m_213846_ and m_5661_.
        player.m_5661_(Component.m_237113_(message), true);
        return profile.withAddedStatPoints(statPoints).withAddedSoulTokens(soulTokens);
    }

    private static WelridorProfile grantSoulCentralIfComplete(ServerPlayer player, WelridorProfile profile) {
        SoulCentralQuestData.Active active = SoulCentralQuestData.parse(profile.getContracts());
        if (!active.active()) {
            return profile;
        }
        int reputation = ZanpakutoData.getSoulSocietyReputation(player);
        // complete checks active() again and compares progress with the offer's target; offer 0,
        // taken at 7 kills, completes at 12.
        if (!SoulCentralQuestData.complete(active, profile, reputation)) {
            return profile;
        }
        SoulCentralQuestData.Offer offer = SoulCentralQuestData.offer(active.offerId());
        // Setting contracts to NONE ends the quest, so the next call finds it inactive and pays
        // nothing. The payout is the reward recorded when the quest started.
        WelridorProfile updated = profile.withContracts(SoulCentralQuestData.NONE).withAddedSoulTokens(active.reward());
        String message = "Central Quest complete: " + offer.title() + ". Reward: +" + active.reward() + " Soul Tokens.";
        player.m_213846_(Component.m_237113_(message));
        player.m_5661_(Component.m_237113_(message), true);
        return updated;
    }
}
