/*
 * Drives one launched game through ordered steps that share a single player, profile and world, so
 * each step starts from what the previous one left behind: chat range and the equipped title, then
 * a death that keeps the character and its soulbound items, then a hard-mode death that resets it,
 * then a logout during a Shikai trial. Step 3 has to create a fresh character because step 2 ends
 * with the profile reset and the race selection screen open.
 */
package com.welridor.basicmenumod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welridor.basicmenumod.entity.InnerSpiritMob;
import com.welridor.basicmenumod.fullbring.FullbringData;
import com.welridor.basicmenumod.item.ZanpakutoData;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import java.util.List;
import net.minecraft.world.entity.item.ItemEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Launcher;

// Death, respawn, clone and logout (what is kept, hard mode); local chat with the title.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeathAndChatTest {
    private static Launcher game;

    @BeforeAll
    static void createShinigami() {
        game = Launcher.start();
        // The race screen keeps this selection, so every later call to createCharacter makes a
        // Shinigami again without clicking the arrow.
        game.run("click >"); // Shinigami; the selection stays there for the next character
        createCharacter();
    }

    /**
     * Confirms the race already selected, creates the profile, then closes the screen that opens
     * afterwards so that later keys and clicks reach the game.
     */
    private static void createCharacter() {
        game.run("click Continue");
        game.run("click Create");
        game.run("esc");
    }

    private static WelridorProfile profile() {
        return WelridorProfileStore.get(game.serverPlayer());
    }

    private static String untilDead() {
        StringBuilder out = new StringBuilder();
        // Ticks in batches of 5, at most 40 times (200 ticks), and stops as soon as the respawn
        // message appears; the caller gets every batch's output, so it can find messages printed
        // before the death, and a missing death only shows up as the caller's failed assertion.
        for (int i = 0; i < 40 && !out.toString().contains("died and respawned"); i++) out.append(game.run("tick 5"));
        return out.toString();
    }

    @Test
    @Order(1)
    void chatReachesPlayersWithin15BlocksWithTheTitle() {
        // Level 100 is needed because the title equipped below only unlocks at that level.
        game.run("chat /bleachr levelup set 100");
        game.run("key M");
        game.run("click TITLES");
        game.run("click EQUIP"); // the first title to equip: Peak, unlocked at level 100
        game.run("esc");
        game.run("tp 1000 top 0");
        game.run("join Bob");
        game.run("join Far");
        // The second player stands at exactly 15 blocks along x and still hears the chat, so the
        // range includes its edge.
        game.run("as Bob tp 1015 top 0"); // exactly 15 blocks away
        // This player is 16 blocks away along z, one block past the range.
        game.run("as Far tp 1000 top -16");
        String line = "[Peak] " + profile().getName() + ": hello";
        String out = game.run("chat hello");
        assertTrue(out.contains("[chat] " + line) && out.contains("[chat:Bob] " + line), out);
        assertFalse(out.contains("[chat:Far]"), out);
        out = game.run("as Far chat anyone?");
        // With nobody in range, the speaker gets their own line plus a notice that nobody heard
        // it, and no other player receives anything.
        assertTrue(out.contains("[chat:Far] Far: anyone?") && out.contains("[chat:Far] (But nobody listened.)"), out);
        assertFalse(out.contains("[chat] Far") || out.contains("[chat:Bob] Far"), out);
        // Moves both extra players thousands of blocks away so they stay out of range in the later
        // steps.
        game.run("as Bob tp 0 top 3000");
        game.run("as Far tp 0 top -3000");
    }

    @Test
    @Order(2)
    void deathKeepsTheCharacterAndSoulboundItemsAndHardModeResetsIt() {
        game.run("tp 0.5 top 0.5");
        game.run("chat /bleachr levelup set 20");
        game.run("chat /bleachr set spirit mastery 200");
        game.run("chat /bleachr set fullbring Brazo Izquierdo del Diablo");
        game.run("give hueco_sand 3");
        // The player is already set up with level, mastery, a Fullbring and three sand, which is
        // not soulbound; this mob does the killing.
        game.run("summon vasto_lorde ~2 top ~");
        assertTrue(untilDead().contains("[server] Dev died and respawned"));

        // Back at the spawn with the soulbound items (the robes in the bag); the sand lies where the player fell
        String status = game.run("status");
        assertTrue(status.contains("health 20.0/") && status.contains("1 bleachrevival:zanpakuto")
                && status.contains("1 bleachrevival:soul_phone") && status.contains("1 bleachrevival:shinigami_robes")
                && status.split("fullbring_focus").length == 2 && !status.contains("hueco_sand"), status);
        // The death happened near the spawn, so an 8-block box around the respawned player takes
        // in the dropped sand and any other item entities.
        List<ItemEntity> dropped = game.serverPlayer().m_284548_().m_6443_(ItemEntity.class,
                game.serverPlayer().m_20191_().m_82400_(8.0D), e -> true);
        assertEquals(1, dropped.size());
        assertEquals("3 bleachrevival:hueco_sand", dropped.get(0).m_32055_().toString());
        // The dropped sand has no tag at all, so the soulbound check leaves plain stacks
        // unchanged.
        assertNull(dropped.get(0).m_32055_().m_41783_(), "the check for soulbound items tags no plain stack");
        // The body customization is kept in the player's persistent data and comes through the
        // respawn.
        assertEquals("Average", game.serverPlayer().getPersistentData().m_128461_("BleachRevivalCustomizationHeight"));
        assertTrue(profile().isCreated() && profile().getLevel() == 20 && profile().getDeaths() == 1);
        assertEquals(200, ZanpakutoData.getMastery(game.serverPlayer()));
        assertEquals(FullbringData.TYPE_BRAZO, FullbringData.getType(game.serverPlayer()));

        // In hard mode the next death wipes the character and the bag: back to race selection
        assertTrue(game.run("chat /bleachr difficulty Hard").contains("Bleach Revival difficulty: Hard"));
        // No new mob is summoned; the one from above kills the player again.
        String out = untilDead(); // the Vasto Lorde is still about, once the respawn protection wears off
        assertTrue(out.contains("Bleach Revival profile reset.") && out.contains("[screen] opened CharacterCreationScreen"), out);
        assertTrue(game.run("status").contains("inventory: empty"));
        assertFalse(profile().isCreated());
        // The hard-mode flag sits in the persistent data, outside the profile that was just reset.
        assertTrue(game.serverPlayer().getPersistentData().m_128471_("BleachRevivalHardMode"), "hard mode outlives the death");
    }

    @Test
    @Order(3)
    void loggingOutEndsARunningShikaiTrial() {
        createCharacter();
        game.run("tp 3000 top 0");
        game.run("chat /bleachr levelup set 10");
        game.run("chat /bleachr set spirit mastery 200");
        // Level 10, mastery 200 and trust 6 are set up so that the inner spirit offers the trial.
        game.run("chat /bleachr set spirit trust 6");
        game.run("key L");
        game.run("look inner_spirit");
        game.run("use");
        assertTrue(game.run("click Begin").contains("True Shikai Trial begun."));
        // Only spirits that report themselves as trial spirits within 16 blocks are counted; there
        // must be exactly one, so its removal can be checked after quitting.
        List<InnerSpiritMob> trial = game.serverPlayer().m_284548_().m_6443_(InnerSpiritMob.class,
                game.serverPlayer().m_20191_().m_82400_(16.0D), InnerSpiritMob::isTrial);
        assertEquals(1, trial.size());
        game.run("quit");
        assertTrue(trial.get(0).isRemoved());
    }
}
