/*
 * Drives one launched game through ordered steps that share a player: choosing a Hollow type,
 * evolving, tearing off the mask, using the Hogyoku, and breaking a Lost Soul's chain into a
 * Hollow. Most steps go through the screens and keys, but send puts packets straight onto the
 * mod's channel, as a modified client could, to check that the server refuses requests the screens
 * would never make. The steps depend on one another: step 2 continues from the Hollow made in step
 * 1, and step 3 resets the profile before it starts.
 */
package com.welridor.basicmenumod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welridor.basicmenumod.network.ServerboundAllocateStatPacket;
import com.welridor.basicmenumod.network.ServerboundEvolveHollowPacket;
import com.welridor.basicmenumod.network.ServerboundRemoveMaskPacket;
import com.welridor.basicmenumod.network.ServerboundSelectHollowVariantPacket;
import com.welridor.basicmenumod.network.ServerboundSelectTitlePacket;
import com.welridor.basicmenumod.network.ServerboundUnlockSkillPacket;
import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Launcher;

// Through the launcher: the Hollow's type, its stages and mask, the Lost Soul's chain;
// with the rules of a Hollow's stats, tree and titles, tried with messages a client could forge.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HollowJobsTest {
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start();
    }

    /**
     * Joins the output of every verb in the given order so one string can be searched; unlike the
     * other helpers, it does not fail on errors.
     */
    static String run(String... verbs) {
        StringBuilder out = new StringBuilder();
        for (String verb : verbs) out.append(game.run(verb));
        return out.toString();
    }

    static WelridorProfile profile() {
        return WelridorProfileStore.get(game.serverPlayer());
    }

    static void send(Object message) {
        WelridorNetwork.CHANNEL.sendToServer(message);
    }

    @Test
    @Order(1)
    void choosesTheHollowType() {
        // Two clicks to the left of the first race shown reach the Hollow page.
        String race = run("click <", "click <", "screen");
        assertTrue(race.contains("text \"HOLLOW\"") && race.contains("\"Name: [...]\""), race);
        assertTrue(run("click Continue", "click Create").contains("opened HollowTypeSelectionScreen"));
        assertTrue(run("click FISHBONE").contains("closed HollowTypeSelectionScreen"));
        assertTrue(profile().isHollowTypeSelected() && profile().getHollowVariant() == 1);
        // The type is already chosen, so the server refuses this change, and the refusal only
        // shows in the next tick's output.
        send(new ServerboundSelectHollowVariantPacket(2));
        assertTrue(run("tick").contains("[actionbar] Your Hollow type cannot be changed now."));
        assertTrue(run("key M", "click PROFILE", "screen").contains("\"HOLLOW STAGE:\""));
        // A Hollow's stats and tree: no Zanjutsu, and only its three racial nodes
        send(new ServerboundAllocateStatPacket(4, 1));
        send(new ServerboundAllocateStatPacket(5, 1));
        send(new ServerboundUnlockSkillPacket(3, 5));
        send(new ServerboundUnlockSkillPacket(3, 0));
        assertEquals(1, profile().getZanjutsuStat());
        assertEquals(2, profile().getKidoStat());
        assertTrue(profile().hasGarganta());
        assertEquals(1, profile().getStatPoints());
        run("esc");
    }

    @Test
    @Order(2)
    void evolvesRemovesTheMaskAndTakesTheHogyoku() {
        // A base Hollow has no mask, so shift+M only opens the profile.
        assertTrue(run("key shift+M").contains("opened ProfileScreen")); // a base Hollow has no mask to tear off
        send(new ServerboundRemoveMaskPacket());
        assertTrue(run("tick").contains("[actionbar] Your mask cannot be removed yet."));
        // Raising the level to 100 stops at 8, the base Hollow's cap.
        assertTrue(run("chat /bleachr levelup set 100").contains("Revival level: 8 / 8 (Hollow Pinnacle)"));
        run("click PROFILE");
        assertTrue(run("click EVOLVE").contains("[actionbar] You evolved into Gillian."));
        send(new ServerboundEvolveHollowPacket());
        // After evolving, the player is at level 8 of Gillian's 15, so a forged evolve request is
        // refused.
        assertTrue(run("tick").contains("[actionbar] Your Hollow evolution is not ready.")); // level 8 of 15
        assertTrue(run("chat /bleachr levelup set 100").contains("Revival level: 15 / 15 (Gillian Pinnacle)"));
        // At the Gillian cap, shift+M tears off the mask and gives a Menoskar weapon.
        assertTrue(run("esc", "key shift+M").contains("[actionbar] You tore off your mask and became Menoskar."));
        assertTrue(run("status").contains("asauchi_menoskar"));
        assertTrue(run("chat /bleachr levelup set 100").contains("Revival level: 100 / 100"));

        // Starts over with a Winged Hollow that evolves twice to reach Adjucha, then receives the
        // Hogyoku.
        run("chat /bleachr reset", "click Continue", "click Create", "click WINGED", "chat /bleachr evolve", "chat /bleachr evolve",
                "give hogyoku");
        assertEquals("Adjucha", profile().getHollowStageName());
        // Finds which hotbar slot the Hogyoku landed in so that it can be selected.
        Matcher slot = Pattern.compile("hotbar (\\d): 1 bleachrevival:hogyoku").matcher(run("status"));
        assertTrue(slot.find());
        assertTrue(run("select " + slot.group(1), "use").contains("[actionbar] The Hogyoku rejects your current soul."));
        // A forged title request is accepted here because an Adjucha counts as transformed.
        send(new ServerboundSelectTitlePacket("Full Release")); // an Adjucha counts as transformed
        assertEquals("Full Release", profile().getEquippedTitle());
        run("chat /bleachr evolve");
        // After one more evolution the Hogyoku works: the Hollow becomes a Vastocar, keeps level
        // 100 and gets its weapon.
        assertTrue(run("use").contains("[actionbar] The Hogyoku completed your evolution into a Vastocar."));
        assertEquals("Vastocar", profile().getArrancarType());
        assertEquals(100, profile().getLevel());
        assertTrue(run("status").contains("asauchi_vastocar"));
    }

    @Test
    @Order(3)
    void breaksTheSoulChainIntoAHollow() {
        // One click to the right of the first race reaches the Lost Soul.
        String race = run("chat /bleachr reset", "click >", "screen");
        assertTrue(race.contains("text \"LOST SOUL\""), race);
        run("click Continue", "click Create", "esc", "chat /bleachr levelup set 20");
        send(new ServerboundUnlockSkillPacket(3, 0));
        // The points follow the checks below: 3 at the start plus 3 for each of the 19 levels from
        // 1 to 20 gives 60, minus 1 spent on the node, which leaves 59.
        assertEquals(2 + 19 * 3, profile().getStatPoints());
        // Each of the first nine presses cracks the chain one step further; the tenth shatters it.
        for (int i = 1; i < 10; i++) assertTrue(run("key H").contains("Soul Chain cracking... " + i + "/10"));
        String broken = run("key H");
        assertTrue(broken.contains("[actionbar] Your Soul Chain shattered. You became a Hollow."), broken);
        assertTrue(broken.contains("opened HollowTypeSelectionScreen"), broken);
        assertFalse(profile().isSkillUnlocked(3, 0));
        // The node is locked again and its point refunded: 59 + 1 = 60.
        assertEquals(3 + 19 * 3, profile().getStatPoints()); // the Lost Soul's node refunded
        assertEquals(8, profile().getLevel()); // a base Hollow's cap
    }
}
