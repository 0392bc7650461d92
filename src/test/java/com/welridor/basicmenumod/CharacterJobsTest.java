/*
 * Drives the game through text verbs such as click, key, type, tick, chat, screen and render,
 * searching the printed output. Results are checked against the server-side profile. Tests run in
 * @Order and share one static launcher and player, so each starts from the state the earlier ones
 * left behind. Forged packets go straight through WelridorNetwork.CHANNEL to the server handlers.
 */
package com.welridor.basicmenumod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welridor.basicmenumod.network.ServerboundAllocateStatPacket;
import com.welridor.basicmenumod.network.ServerboundSelectTitlePacket;
import com.welridor.basicmenumod.network.ServerboundUnlockSkillPacket;
import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Launcher;

// The character and its growth through the launcher, one Shinigami made first and grown by the later tests;
// the server's rules are also tried with messages a client could forge.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CharacterJobsTest {
    /**
     * Started once for the class and shared by all tests.
     */
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start();
    }

    /**
     * Runs each verb in order and joins their outputs so one string can be searched.
     */
    static String run(String... verbs) {
        StringBuilder out = new StringBuilder();
        for (String verb : verbs) out.append(game.run(verb));
        return out.toString();
    }

    /**
     * Reads the server's stored profile, so assertions see only what the server accepted.
     */
    static WelridorProfile profile() {
        return WelridorProfileStore.get(game.serverPlayer());
    }

    /**
     * The player's modifiers on one attribute as text, for contains checks.
     */
    static String modifiers(Attribute attribute) {
        return game.serverPlayer().m_21051_(attribute).getModifiers().toString();
    }

    @Test
    @Order(1)
    void createsACharacterInTwoSteps() {
        assertTrue(run("click >", "screen").contains("text \"SHINIGAMI\""));
        assertTrue(run("click Continue").contains("opened CharacterCustomizationScreen"));
        assertTrue(run("click Back").contains("opened CharacterCreationScreen"));
        // One Gender click and two Height clicks give the Feminine / Tall look read back below.
        run("click Continue", "click Gender", "click Height", "click Height");
        String stay = run("tick 80", "screen"); // profile syncs arrive; step 2 stays
        assertTrue(stay.contains("[screen] CharacterCustomizationScreen") && stay.contains("\"Feminine / Tall / Average\""), stay);
        assertTrue(run("click Create").contains("opened ProfileScreen"));
        // Height lives in the player's persistent data, not in WelridorProfile.
        assertEquals("Tall", game.serverPlayer().getPersistentData().m_128461_("BleachRevivalCustomizationHeight"));
        run("tick 40");
        assertTrue(modifiers(Attributes.f_22279_).contains("Bleach Revival speed ADDITION 0.004"), modifiers(Attributes.f_22279_));
        assertTrue(modifiers(Attributes.f_22278_).contains("Bleach Revival body resistance ADDITION 0.02"));
        assertTrue(profile().isFeminineModel() && "Shinigami".equals(profile().getRace()));
        // Closing the screen and rendering must draw the female body layer.
        assertTrue(run("esc", "render").contains("FemaleBodyLayer drew"));
    }

    @Test
    @Order(2)
    void profileTabsShowTheirPages() {
        assertTrue(run("key M").contains("opened ProfileScreen"));
        // Each tab label paired with a heading its page must show.
        String[][] tabs = {{"STATS", "REVIVAL ATTRIBUTES"}, {"TREE", "SHINIGAMI RACIAL TREE"}, {"QUESTS", "Active duties"},
                {"REP", "REPUTATION"}, {"TITLES", "CURRENT LOOK"}, {"PROFILE", "IDENTITY"}};
        for (String[] tab : tabs) {
            String page = run("click " + tab[0], "screen");
            assertTrue(page.contains("\"" + tab[1]), tab[0] + ": " + page);
        }
    }

    @Test
    @Order(3)
    void spendsStatPointsWithinPointsAndCap() {
        assertTrue(run("chat /bleachr set points 10").contains("Stat points set to at least 10."));
        run("click STATS", "key backspace", "type 3", "click +");
        String stats = run("screen");
        // Ten points less the 3 put into Vitality, which rose from 1 to 4.
        assertTrue(stats.contains("\"POINTS: 7\""), stats);
        assertEquals(4, profile().getVitalityStat());
        // The server holds the rules: amount clamped to the points left, then to the cap (60 at 50 potential)
        WelridorNetwork.CHANNEL.sendToServer(new ServerboundAllocateStatPacket(1, 999));
        // Strength 1 plus the 7 points that were left.
        assertEquals(8, profile().getStrengthStat());
        assertEquals(0, profile().getStatPoints());
        run("click +"); // nothing left to spend
        WelridorNetwork.CHANNEL.sendToServer(new ServerboundAllocateStatPacket(2, 5));
        // With no points left, neither stat moves.
        assertEquals(4, profile().getVitalityStat());
        assertEquals(1, profile().getSpeedStat());
        run("chat /bleachr set points 100");
        WelridorNetwork.CHANNEL.sendToServer(new ServerboundAllocateStatPacket(2, 999));
        WelridorNetwork.CHANNEL.sendToServer(new ServerboundAllocateStatPacket(6, 5));
        // Index 2 spends min(999, 100, 60 - 1) = 59 and index 6 is not a visible stat, so 41
        // points remain.
        assertEquals(60, profile().getSpeedStat());
        assertEquals(41, profile().getStatPoints());
        run("chat /bleachr reset", "click Continue", "click Create", "esc"); // a fresh Shinigami for the next tests
        assertEquals(3, profile().getStatPoints());
    }

    @Test
    @Order(4)
    void unlocksTreeNodesByCostPrerequisiteAndPath() {
        run("key M", "click TREE");
        assertTrue(run("click 43 123").contains("(inactive)")); // Tessho: Hakuda Training not yet learned
        run("click 213 239"); // Konso, cost 1
        assertTrue(run("screen").contains("\"POINTS: 2\""));
        run("click 43 181"); // Hakuda Training, cost 2
        assertTrue(run("screen").contains("\"POINTS: 0\""));
        assertTrue(profile().isSkillUnlocked(3, 0) && profile().isSkillUnlocked(3, 1));
        run("chat /bleachr set points 20");
        int[][] refused = {{3, 7}, {3, 3}, {3, 20}, {3, 25}, {2, 1}}; // other path, prerequisite, prerequisite, no node, prerequisite
        for (int[] node : refused) WelridorNetwork.CHANNEL.sendToServer(new ServerboundUnlockSkillPacket(node[0], node[1]));
        // All five were refused, so no points were spent.
        assertEquals(20, profile().getStatPoints());
        WelridorNetwork.CHANNEL.sendToServer(new ServerboundUnlockSkillPacket(3, 19));
        WelridorNetwork.CHANNEL.sendToServer(new ServerboundUnlockSkillPacket(3, 20));
        WelridorNetwork.CHANNEL.sendToServer(new ServerboundUnlockSkillPacket(3, 21)); // 9 points left, costs 10
        assertTrue(profile().isSkillUnlocked(3, 20) && !profile().isSkillUnlocked(3, 21));
        // 20 less 1 for node 19 and 10 for node 20.
        assertEquals(9, profile().getStatPoints());
        run("esc");
    }

    @Test
    @Order(5)
    void bindsASkillAndTracksAQuestOnTheHud() {
        run("key M", "click TREE", "click 213 239");
        // Selecting an owned node offers to bind it.
        assertTrue(run("screen").contains("\"BIND KONSO\""));
        run("click C", "click QUESTS", "click TRACK QUEST", "esc");
        String hud = run("screen");
        // The bound key and the tracked quest's progress must both appear on the HUD.
        assertTrue(hud.contains("[hud] text \"C Konso\""), hud);
        assertTrue(hud.contains("[hud] text \"World Chapter\"") && hud.contains("[hud] text \"1 / 10\""), hud);
    }

    @Test
    @Order(6)
    void killsGiveXpQuestRewardsArePaidOnceDeathsCount() {
        JobScenes.still(game, "hollow", "~ ~ ~2").m_21153_(4.0F); // still and weak: the kill does not hang on its random level
        String fight = "";
        // Up to 60 rounds, stopping at the first kill; the output is kept for the death count and
        // failure message.
        for (int i = 0; i < 60 && profile().getKills() == 0; i++) fight += run("look hollow", "attack", "tick 10");
        assertEquals(1, profile().getKills(), fight);
        // XP from that one kill, below the 100 needed for level 2.
        assertEquals(35, profile().getModXpProgress());
        int deaths = profile().getDeaths();
        // Each "Dev died" in the fight output is one death; the -1 limit keeps trailing pieces so
        // the count is exact.
        assertEquals(fight.split("Dev died", -1).length - 1, deaths);
        Mob winner = JobScenes.still(game, "hollow", "~ ~ ~2"); // this one deals a killing blow
        // A 1000-point hit attributed to the second Hollow must add exactly one death.
        game.serverPlayer().m_6469_(winner.m_269291_().m_269333_(winner), 1000.0F);
        String lost = run("tick 1");
        assertEquals(deaths + 1, profile().getDeaths(), lost);
        // Reaching level 10 completes the Character Growth quest.
        run("tp 300 top 300", "chat /bleachr levelup set 10"); // away from the Hollow
        String paid = run("tick 200");
        assertTrue(paid.contains("[chat] Quest complete: Character Growth. Reward: +1 stat point, +5 Soul Tokens."), paid);
        // Another 200 ticks must not pay the quest again.
        assertFalse(run("tick 200").contains("Quest complete"));
        assertEquals(11, profile().getSoulTokens()); // Character Growth 5 + Engrave the Asauchi 6
    }

    @Test
    @Order(7)
    void equipsATitleOnlyOnceUnlocked() {
        run("key M", "click TITLES");
        // Before any title is unlocked, EQUIP is inactive.
        assertTrue(run("click EQUIP").contains("\"EQUIP\" is inactive"));
        WelridorNetwork.CHANNEL.sendToServer(new ServerboundSelectTitlePacket("Peak"));
        WelridorNetwork.CHANNEL.sendToServer(new ServerboundSelectTitlePacket("Full Release")); // no transformation yet
        String refused = run("tick");
        assertTrue(refused.contains("[actionbar] Title locked: Peak") && refused.contains("[actionbar] Title locked: Full Release"), refused);
        // Level 100 unlocks Peak, so equipping through the screen now works.
        run("chat /bleachr levelup set 100", "click TITLES", "click EQUIP", "esc");
        String name = "[Peak] " + profile().getName();
        // The equipped title prefixes the name in chat and on the name tag.
        assertTrue(run("tick", "chat hello").contains("[chat] " + name + ": hello"));
        assertTrue(run("render").contains("PlayerRenderer name tag \"" + name + "\""));
        WelridorNetwork.CHANNEL.sendToServer(new ServerboundSelectTitlePacket("King")); // unknown: back to none
        // The Peak equipped above is cleared as well.
        assertEquals("None", profile().getEquippedTitle());
    }
}
