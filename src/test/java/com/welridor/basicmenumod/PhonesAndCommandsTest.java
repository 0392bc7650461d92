/*
 * Runs one launcher world through ordered tests: the Soul Phone shop and its contracts, the Human
 * Phone apps with a second player, the Xcution quiz, every /bleachr branch, and the operator
 * limits. Each test starts from the character and screens the previous one left; order 2 resets to
 * a Human, order 3 uses that Human, and order 5 relies on Alex, who joined in order 2, not being
 * an operator. The helpers send verbs and join their output, assert that each expected line is
 * present, and read the server-side profile afresh. The phone's home tiles are reached by fixed
 * click coordinates.
 */
package com.welridor.basicmenumod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.quest.SoulCentralQuestData;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Launcher;

// Through the launcher: the Soul Phone, the Human Phone and its Xcution trial, /bleachr.
// One world for the class; the tests run in order and each starts from where the last one left the player.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PhonesAndCommandsTest {
    // Home tiles of the Human Phone (drawn icons; the screen takes clicks there): SIP, Cloud, Dice, Shop, Xcution, Settings.
    private static final String SIP = "click 159 58", CLOUD = "click 217 58", DICE = "click 275 58";
    /**
     * The tiles sit in two rows at y 58 and y 128, with columns at x 159, 217 and 275, each 58
     * apart.
     */
    private static final String SHOP = "click 159 128", XCUTION = "click 217 128", SETTINGS = "click 275 128";
    // Xcution questions whose answer is not A.
    private static final Map<String, String> NOT_A = Map.of("What makes a human's power different?", "B",
            "The safest way to awaken power is to...", "B", "A focus object should be treated as...", "C",
            "Which instinct is most dangerous?", "B");
    /**
     * Started once; the player's profile and the joined players carry across all five tests.
     */
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start();
    }

    /**
     * Runs each verb in order and returns their output joined.
     */
    private static String run(String... verbs) {
        StringBuilder out = new StringBuilder();
        for (String verb : verbs) out.append(game.run(verb));
        return out.toString();
    }

    /**
     * Fails on the first missing line and prints the whole output in the message.
     */
    private static void has(String out, String... lines) {
        for (String line : lines) assertTrue(out.contains(line), "missing \"" + line + "\" in:\n" + out);
    }

    /**
     * Read afresh from the store each time, so every check sees the latest profile.
     */
    private static WelridorProfile profile() {
        return WelridorProfileStore.get(game.serverPlayer());
    }

    @Test
    @Order(1)
    void soulPhoneSellsPointsForTokensAndRunsOneContract() {
        run("click >", "click Continue", "click Create", "esc"); // a Shinigami, given a Soul Phone in slot 2
        has(run("select 2", "use"), "[screen] opened SoulPhoneScreen");
        // A new character has no Soul Tokens, so buying +1 is refused and the stat points stay the
        // same.
        int points = profile().getStatPoints();
        has(run("click +1"), "[actionbar] Soul Phone: not enough Soul Tokens.");
        assertEquals(points, profile().getStatPoints());

        run("click CENTRAL");
        // The offer screen is captured before accepting, so its title, goal and reward can be
        // compared with the offer that the stored contract points to.
        String offerShown = run("screen");
        has(run("click ACCEPT CONTRACT"), "[actionbar] Central Quest accepted: ");
        String contract = profile().getContracts();
        SoulCentralQuestData.Active active = SoulCentralQuestData.parse(contract);
        SoulCentralQuestData.Offer offer = SoulCentralQuestData.offer(active.offerId());
        has(offerShown, offer.title(), "Goal: " + offer.target(), "Reward: " + offer.reward() + " Soul Tokens");
        // A second accept while one contract is active is refused, and the stored contract string
        // stays the same.
        has(run("click ACCEPT CONTRACT"), "[actionbar] Soul Phone: finish your active Central Quest first.");
        assertEquals(contract, profile().getContracts());
        run("esc", "select 1");

        // Not yet met: nothing paid. Then meet the goal: Konso duties count reputation, the others kills.
        assertFalse(run("tick 200").contains("Central Quest complete"));
        StringBuilder shown = new StringBuilder();
        // Offers 1, 3, 6 and 9 count reputation through Konso. Each Lost Soul sent counts as 10
        // toward the target, so a target of 30 takes three souls.
        if (List.of(1, 3, 6, 9).contains(offer.id())) {
            shown.append(run("chat /bleachr set skill Konso Z"));
            for (int done = 0; done < offer.target(); done += 10) shown.append(run("summon lost_soul ~ ~ ~1", "key Z"));
        } else {
            // The kills are measured from the count stored when the contract started. The spot
            // bound of 80 keeps the loop finite, and each spot is 100 blocks farther along x.
            for (int spot = 1; profile().getKills() < active.startKills() + offer.target(); spot++) {
                assertTrue(spot < 80, "kills stuck at " + profile().getKills());
                int before = profile().getKills();
                shown.append(run("tp " + spot * 100 + " top 0", "summon lost_soul")); // a fresh spot each time: nothing follows
                // Up to eight hits, ten ticks apart, are made on each soul until the kill count
                // moves.
                for (int hit = 0; hit < 8 && profile().getKills() == before; hit++) shown.append(run("look lost_soul", "attack", "tick 10"));
            }
        }
        shown.append(run("tick 200")); // rewards are looked at every 200 ticks
        has(shown.toString(), "Central Quest complete: " + offer.title() + ". Reward: +" + offer.reward() + " Soul Tokens.");
        // Once paid, the contract goes back to NONE.
        assertEquals(SoulCentralQuestData.NONE, profile().getContracts());

        // Paid: +1 costs 50 tokens; +5 costs 250, more than is left.
        int tokens = profile().getSoulTokens();
        points = profile().getStatPoints();
        assertTrue(tokens >= offer.reward());
        has(run("select 2", "use", "click SHOP", "click +1"), "[actionbar] Soul Phone: purchased +1 stat point(s).");
        assertEquals(points + 1, profile().getStatPoints());
        assertEquals(tokens - 50, profile().getSoulTokens());
        has(run("click +5"), "[actionbar] Soul Phone: not enough Soul Tokens.");
        assertEquals(tokens - 50, profile().getSoulTokens());
        has(run("screen"), "TOKENS " + (tokens - 50));
        has(run("click CENTRAL", "click ACCEPT CONTRACT"), "Central Quest accepted: "); // the paid one no longer blocks
        run("esc");
    }

    @Test
    @Order(2)
    void humanPhoneAppsAndAFriendOnTheServer() {
        // The reset reopens the creation screen for the new character.
        has(run("chat /bleachr reset"), "[screen] opened CharacterCreationScreen");
        run("click <", "click Continue", "click Create", "esc"); // a Human, given a Human Phone
        // Alex joins 6 blocks away on both axes, so the SIP app can list him as a nearby player.
        has(run("join Alex", "as Alex tp 6 top 6"), "[server] Alex logged in to");
        has(run("select 1", "use"), "[screen] opened HumanPhoneScreen");
        // Below level 10 the Xcution tile shows the level label and does not open the card.
        has(run("screen"), "text \"Lv 10\""); // Xcution stays locked below level 10
        assertFalse(run(XCUTION, "screen").contains("Xcution Card"));

        has(run(SIP, "screen"), "SIP - Social Interaction", "text \"Alex\"");
        // One click sends the request and shows it on both players' chat.
        has(run("click +"), "[chat] SIP: friend request sent to Alex.",
                "[chat:Alex] SIP: Dev sent you a friend request. Accept with /bleachr friend accept Dev");
        has(run("click P"), "[chat:Alex] SIP: Dev invited you to a party.");
        has(run("as Alex chat /bleachr friend accept Dev"), "[chat:Alex] SIP: you are now friends with Dev.",
                "[chat] SIP: Alex accepted your friend request.");
        // Accepting a second time finds no pending request, so the first accept used it up.
        has(run("as Alex chat /bleachr friend accept Dev"), "[chat:Alex] SIP: no pending friend request from Dev.");

        // Opening the vault closes the phone screen and opens a menu in its place.
        has(run("click <", CLOUD, "click OPEN VAULT"), "[menu] opened \"CloudFlare Vault\"", "[screen] closed HumanPhoneScreen");
        has(run("esc"), "[menu] closed");

        // LevelingGame: a roll, then 45 seconds (900 ticks) of cooldown
        has(run("use", DICE, "click ROLL D20"), "[chat] LevelingGame: d20 rolled ");
        // At 880 ticks into the 900-tick cooldown, 20 ticks are left, which is shown as 1s.
        has(run("tick 880", "click ROLL D20"), "[actionbar] LevelingGame: cooldown 1s.");
        has(run("tick 20", "click ROLL D20"), "[chat] LevelingGame: d20 rolled ");

        has(run("click <", SHOP, "click View", "screen"), "Urban Jacket - 25 tokens. W.I.P delivery.");
        // One theme click gives Pink, and one notifications click turns notifications off.
        has(run("click <", SETTINGS, "click THEME COLOR", "click NOTIFICATIONS", "screen"), "Theme: Pink",
                "[button] \"NOTIFICATIONS: OFF\"");
        // Clicks the theme further and toggles notifications a second time before closing the
        // phone.
        run("click THEME COLOR", "click THEME COLOR", "click THEME COLOR", "click THEME COLOR", "click NOTIFICATIONS", "esc");
    }

    @Test
    @Order(3)
    void xcutionTrialTakesTenRightAnswersAndSendsBackOnAWrongOne() {
        // The first status line, cut at " yaw", is where the player stood before the trial; it is
        // compared after each return.
        String home = run("status").lines().findFirst().orElseThrow().replaceAll(" yaw.*", "");
        // Level 10 unlocks the Xcution tile.
        run("chat /bleachr levelup set 10", "use");
        has(run(XCUTION, "screen"), "Xcution Card", "[button] \"ENTER XCUTION\"");
        // Esc closes the phone. The output still holds the first question and the clickable A
        // answer.
        String asked = run("click ENTER XCUTION", "esc");
        has(asked, "[click: /bleachr fullbring answer A]");
        has(run("status"), "in bleachrevival:fullbring_trial at 0.5 8");
        // When the prompt is in NOT_A, A is the wrong answer; otherwise the right answer is A, so
        // B is chosen.
        String wrong = NOT_A.containsKey(prompt(asked)) ? "A" : "B";
        has(run("chat /bleachr fullbring answer " + wrong), "[chat] Xcution: wrong answer. The card closes.");
        has(run("status"), home);
        // A wrong answer ends the quiz, so a further answer finds no quiz running.
        has(run("chat /bleachr fullbring answer A"), "[actionbar] Xcution: no active quiz.");

        asked = run("use", XCUTION, "click ENTER XCUTION", "esc");
        for (int n = 1; n <= 10; n++) {
            String answer = NOT_A.getOrDefault(prompt(asked), "A");
            // Each answer is sent in lower case, so the quiz accepts either case. Its output
            // carries the next prompt for the following round.
            asked = run("chat /bleachr fullbring answer " + answer.toLowerCase());
            has(asked, n < 10 ? "Xcution: accepted. " + n + " / 10" : "Xcution: manifestation complete.");
        }
        String status = run("status");
        has(status, home);
        // The award is one of two Fullbring items.
        assertTrue(status.contains("fullbring_focus") || status.contains("book_of_the_end"), status);
        has(run("use", XCUTION, "click ENTER XCUTION"), "[actionbar] Xcution: your Fullbring is already awake.");
        run("esc");
    }

    /**
     * Returns the text after "Xcution Card: " up to the end of that chat line, because "." does
     * not match a line break.
     */
    private static String prompt(String out) {
        Matcher m = Pattern.compile("\\[chat] Xcution Card: (.*)").matcher(out);
        assertTrue(m.find(), out);
        return m.group(1);
    }

    @Test
    @Order(4)
    void everyBleachrBranchAnswers() {
        // Picks the race three steps on, whose creation ends with BECOME HEADER; that is the state
        // the evolve and cosmetic branches need.
        run("chat /bleachr reset", "click >", "click >", "click >", "click Continue", "click Create", "click BECOME HEADER");
        // Setting 5 and then adding 3 gives level 8.
        has(run("chat /bleachr levelup set 5", "chat /bleachr levelup add 3"), "Revival level: 5 / ", "Revival level: 8 / ");
        has(run("chat /bleachr evolve"), "[chat] Hollow evolution forced: Gillian");
        has(run("chat /bleachr cosmeticrr"), "[chat] Hollow cosmetic rerolled.");
        has(run("chat /bleachr set points 40"), "Stat points set to at least 40.");
        assertTrue(profile().getStatPoints() >= 40);
        has(run("chat /bleachr set skill garganta c"), "Assigned Garganta to C for admin testing.");
        has(run("chat /bleachr set innerworld blade_field"), "Inner World set to blade_field.");
        has(run("chat /bleachr set fullbring book of the end"), "Set Fullbring: Book of the End");
        has(run("chat /bleachr set zanpakuto type Zangetsu"), "Zanpakuto released type: Zangetsu");
        has(run("chat /bleachr set spirit trust 6", "chat /bleachr set spirit mastery 1000"), "Spirit trust set to 6.",
                "Spirit mastery set to 1000.");
        has(run("chat /bleachr difficulty hard"), "Bleach Revival difficulty: Hard");
        has(run("chat /bleachr fullbring"), "Unlocked Fullbring: ");
        has(run("chat /bleachr friend accept Alex"), "SIP: no pending friend request from Alex.");
        has(run("chat /bleachr fullbring answer A"), "Xcution: no active quiz.");
        has(run("chat /bleachr hueco", "status"), "Garganta opened.", "in bleachrevival:hueco_mundo");
        has(run("chat /bleachr reset"), "Bleach Revival profile reset. Press M to create a new character.");
        // The reset leaves the profile not created, and the creation screen is still open for
        // order 5.
        assertFalse(profile().isCreated());
    }

    @Test
    @Order(5)
    void operatorBranchesNeedPermissionAndNumbersTheirRange() {
        // Alex is not an operator, so operator-only branches reject him with the parser's generic
        // error.
        String refused = "Incorrect argument for command";
        for (String branch : List.of("evolve", "hueco", "cosmeticrr", "levelup add 5", "levelup set 5", "set points 5",
                "set spirit trust 2")) {
            has(run("as Alex chat /bleachr " + branch), "[chat:Alex] " + refused);
        }
        // The fullbring branch is reachable by Alex, but it answers that only operators may skip
        // the trial.
        has(run("as Alex chat /bleachr fullbring"), "[chat:Alex] Only operators can skip the Fullbring trial.");
        has(run("as Alex chat /bleachr difficulty hard"), "[chat:Alex] Bleach Revival difficulty: Hard");
        has(run("as Alex chat /bleachr reset"), "[chat:Alex] Bleach Revival profile reset.");

        // Dev's profile was reset at the end of order 4, so these clicks create a character again
        // with the race the screen remembers.
        run("click Continue", "click Create", "esc");
        int level = profile().getLevel();
        // The ranges are as follows: levelup add takes 1 to 100, levelup set at most 100, points
        // at most 999, spirit trust 1 to 6, and spirit mastery at most 1000.
        has(run("chat /bleachr levelup add 0"), "Integer must not be less than 1, found 0");
        has(run("chat /bleachr levelup add 101"), "Integer must not be more than 100, found 101");
        has(run("chat /bleachr levelup set 101"), "Integer must not be more than 100, found 101");
        has(run("chat /bleachr set points 1000"), "Integer must not be more than 999, found 1000");
        has(run("chat /bleachr set spirit trust 7", "chat /bleachr set spirit trust 0"),
                "Integer must not be more than 6, found 7", "Integer must not be less than 1, found 0");
        has(run("chat /bleachr set spirit mastery 1001"), "Integer must not be more than 1000, found 1001");
        // None of the out-of-range commands changed the level.
        assertEquals(level, profile().getLevel());
        // Unknown skill, Fullbring, Inner World and type names are each answered with their own
        // message.
        has(run("chat /bleachr set skill Bankai Z"), "Use /bleachr set skill <Cero|");
        has(run("chat /bleachr set fullbring Zangetsu"), "Unknown Fullbring.");
        has(run("chat /bleachr set innerworld moon"), "Unknown Inner World.");
        has(run("chat /bleachr set zanpakuto type Bankai"), "Unknown type.");
    }
}
