/*
 * Keeps the single quest the client is tracking as four static strings, plus the wall-clock second
 * of the last refresh. track copies a six-entry quest row (index 0 title, 1 description, 2
 * progress text, 5 group), autoTrackCentral fills the same fields from the profile's active Soul
 * Central contract, and clear blanks them. Repeated calls to refreshIfNeeded recompute at most
 * once per second: Soul Central quests are re-read from the contracts, and any other quest is
 * looked up again by title and group in a freshly built quest table. Every member reads and writes
 * the same static fields without locking.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.quest.SoulCentralQuestData;
import com.welridor.basicmenumod.item.ZanpakutoData;

import net.minecraft.nbt.CompoundTag;

public final class ClientQuestTracker {
    /**
     * A blank title means nothing is tracked, which is what hasTrackedQuest tests.
     */
    private static String title = "";
    private static String group = "";
    private static String progress = "";
    private static String description = "";
    /**
     * -1 never equals a real epoch second, so resetting to it makes the next refreshIfNeeded call
     * refresh at once.
     */
    private static long lastRefreshSecond = -1L;

    private ClientQuestTracker() {
    }

    /**
     * Expects the layout built by row; a null or shorter array clears tracking instead. Entries 3
     * and 4 (capped value and max) are not stored.
     */
    public static void track(String[] quest) {
        if (quest == null || quest.length < 6) {
            clear();
            return;
        }
        title = quest[0];
        description = quest[1];
        progress = quest[2];
        group = quest[5];
        lastRefreshSecond = -1L;
    }

    public static void autoTrackCentral(WelridorProfile profile) {
        // With no profile or no active contract this leaves the current tracking untouched rather
        // than clearing it.
        if (profile == null || !SoulCentralQuestData.hasActive(profile.getContracts())) {
            return;
        }
        SoulCentralQuestData.Active active = SoulCentralQuestData.parse(profile.getContracts());
        SoulCentralQuestData.Offer offer = SoulCentralQuestData.offer(active.offerId());
        title = offer.title();
        description = offer.description();
        group = "Soul Central";
        updateCentralProgress(profile, ClientZanpakutoSync.get(), active, offer);
        lastRefreshSecond = -1L;
    }

    public static void clear() {
        title = "";
        group = "";
        progress = "";
        description = "";
        lastRefreshSecond = -1L;
    }

    /**
     * Two calls at 12.3 s and 12.9 s both map to second 12, so only the first runs refresh.
     */
    public static void refreshIfNeeded() {
        long second = System.currentTimeMillis() / 1000L;
        if (second == lastRefreshSecond) {
            return;
        }
        lastRefreshSecond = second;
        refresh();
    }

    private static void refresh() {
        if (!hasTrackedQuest()) {
            return;
        }
        WelridorProfile profile = ClientProfileSync.getProfile();
        if (profile == null) {
            return;
        }
        CompoundTag zanpakuto = ClientZanpakutoSync.get();
        // Soul Central quests do not appear in the table from questByTitle, so they are rebuilt
        // from the contracts, and tracking is cleared once the contract is no longer active.
        if ("Soul Central".equals(group)) {
            SoulCentralQuestData.Active active = SoulCentralQuestData.parse(profile.getContracts());
            if (!active.active()) {
                clear();
                return;
            }
            SoulCentralQuestData.Offer offer = SoulCentralQuestData.offer(active.offerId());
            title = offer.title();
            description = offer.description();
            updateCentralProgress(profile, zanpakuto, active, offer);
            return;
        }

        // If no row matches, the tracked values stay as they were. Title and group must both
        // match, and "World Chapter" is in "Soul Duty Quests" for Shinigami but in "World Quests"
        // otherwise, so a change of race stops the match.
        String[] quest = questByTitle(profile, zanpakuto, title, group);
        if (quest != null) {
            title = quest[0];
            description = quest[1];
            progress = quest[2];
            group = quest[5];
        }
    }

    private static void updateCentralProgress(WelridorProfile profile, CompoundTag zanpakuto,
                                              SoulCentralQuestData.Active active,
                                              SoulCentralQuestData.Offer offer) {
        // The shown value is capped at the target: progress 7 against target 5 displays "5 / 5".
        int value = Math.min(
                SoulCentralQuestData.progress(active, profile, zanpakuto.m_128451_("SoulSocietyReputation")),
                offer.target());
        progress = value + " / " + offer.target();
    }

    private static String[] questByTitle(WelridorProfile profile, CompoundTag zanpakuto, String wantedTitle,
                                         String wantedGroup) {
        // The three stats come from the synced zanpakuto tag. The table is picked by checking the
        // race "Shinigami" first, then isHollow, then a generic fallback.
        int mastery = zanpakuto.m_128451_("Mastery");
        int trust = zanpakuto.m_128451_("Conversations");
        int reputation = zanpakuto.m_128451_("SoulSocietyReputation");
        String[][] quests;
        if ("Shinigami".equals(profile.getRace())) {
            quests = new String[][]{
                    row("World Chapter", "Soul Duty Quests", profile.getLevel(), 10, profile.getLevel() + " / 10"),
                    row("Spiritual Pressure", "Soul Duty Quests", profile.getLevel(), 25, profile.getLevel() + " / 25"),
                    row("First Blood Record", "Combat Quests", profile.getKills(), 10, profile.getKills() + " / 10 kills"),
                    row("Battlefield Legend", "Combat Quests", profile.getKills(), 50, profile.getKills() + " / 50 kills"),
                    row("Soul Society Chapter", "Soul Duty Quests", reputation, 20, reputation + " / 20"),
                    row("Soul Society Service", "Soul Duty Quests", reputation, 50, reputation + " / 50"),
                    row("Blade Memories", "Inner World Quests", mastery, 40, mastery + " / 40 mastery"),
                    row("Inner World Chapter", "Inner World Quests", mastery, ZanpakutoData.REQUIRED_MASTERY, mastery + " mastery / " + trust + " trust"),
                    row("Final Name Chapter", "Inner World Quests", zanpakuto.m_128471_("Revealed") ? 1 : 0, 1,
                            zanpakuto.m_128471_("Revealed") ? "Complete" : "Locked")
            };
        } else if (profile.isHollow()) {
            quests = new String[][]{
                    row("Hueco Mundo Chapter", "Hueco Mundo Quests", profile.getLevel(), profile.getLevelCap(),
                            profile.getHollowStageName()),
                    row("Pinnacle Chapter", "Hueco Mundo Quests", profile.getLevel(), profile.getLevelCap(),
                            profile.getLevel() + " / " + profile.getLevelCap()),
                    row("Garganta Chapter", "Hueco Mundo Quests", profile.hasGarganta() ? 1 : 0, 1,
                            profile.hasGarganta() ? "Unlocked" : "Locked"),
                    row("Predatory Growth", "Hueco Mundo Quests", profile.getLevel(), 30, profile.getLevel() + " / 30"),
                    row("First Blood Record", "Combat Quests", profile.getKills(), 10, profile.getKills() + " / 10 kills"),
                    row("Battlefield Legend", "Combat Quests", profile.getKills(), 50, profile.getKills() + " / 50 kills")
            };
        } else {
            quests = new String[][]{
                    row("World Chapter", "World Quests", profile.getLevel(), 10, profile.getLevel() + " / 10"),
                    row("Spiritual Pressure", "World Quests", profile.getLevel(), 25, profile.getLevel() + " / 25"),
                    row("First Blood Record", "Combat Quests", profile.getKills(), 10, profile.getKills() + " / 10 kills"),
                    row("Battlefield Legend", "Combat Quests", profile.getKills(), 50, profile.getKills() + " / 50 kills")
            };
        }
        for (String[] quest : quests) {
            if (quest[0].equals(wantedTitle) && quest[5].equals(wantedGroup)) {
                return quest;
            }
        }
        return null;
    }

    /**
     * Produces {title, "", text, capped value, max, group}. The description is always empty, so
     * refreshing a table quest blanks any description set by track. The text is not capped:
     * row(..., 12, 10, "12 / 10 kills") stores "10" at index 3 but still shows "12 / 10 kills".
     */
    private static String[] row(String title, String group, int value, int max, String text) {
        int capped = Math.min(value, max);
        return new String[]{title, "", text, String.valueOf(capped), String.valueOf(max), group};
    }

    public static boolean hasTrackedQuest() {
        return !title.isBlank();
    }

    public static String title() {
        return title;
    }

    public static String group() {
        return group;
    }

    public static String progress() {
        return progress;
    }

    public static String description() {
        return description;
    }
}
