package com.welridor.basicmenumod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import standin.Launcher;

// Through the launcher: what the HUD overlays draw as a Shinigami plays.
class HudJobsTest {

    @Test
    void hudShowsBarsSkillsStatusQuestComboAndTheSpiritBossBar() {
        Launcher game = Launcher.start();
        run(game, "click >", "click Continue", "click Create", "esc", "tick");
        String hud = game.run("screen");
        assertTrue(hud.contains("[hud] text \"HP\"") && hud.contains("[hud] text \"20/20\""), hud);
        assertTrue(hud.matches("(?s).*text \"Reiatsu\".*text \"\\d+/\\d+\" 121,181.*"), hud);
        assertTrue(hud.contains("[hud] text \"Z\"") && hud.contains("[hud] text \"Y\""), hud);
        assertTrue(hud.contains("[hud] text \"Soul Tokens 0\""), hud);

        // a skill on X: its key and name, with its cooldown counting down to nothing
        run(game, "chat /bleachr set skill Sense X", "key X");
        hud = game.run("screen");
        assertTrue(hud.contains("text \"X Sense 1.5s\""), hud);
        game.run("tick 30");
        assertTrue(game.run("screen").contains("text \"X Sense\" "));

        // the tracked quest in the status panel
        run(game, "key M", "click QUESTS", "click TRACK QUEST", "esc");
        hud = game.run("screen");
        assertTrue(hud.contains("text \"World Chapter\"") && hud.contains("text \"1 / 10\""), hud);
        assertFalse(hud.contains("COMBO") || hud.contains("spirit_bossbar"), hud);

        // a hit: the combo panel and the combat timer, beside the revival crosshair
        run(game, "summon hollow", "look hollow", "attack", "tick 5");
        hud = game.run("screen all");
        assertTrue(hud.contains("text \"D COMBO\"") && hud.contains(" hits\" ") && hud.contains("text \"Combat 10s\""), hud);
        assertTrue(hud.contains("[hud] fill 213,109..214,115 #FF35D9FF"), hud);

        // the True Shikai Trial: the spirit's own boss bar
        run(game, "chat /bleachr levelup set 10", "chat /bleachr set spirit mastery 200", "chat /bleachr set spirit trust 6",
                "key L", "look inner_spirit", "use");
        assertTrue(game.run("click trial").contains("True Shikai Trial begun."));
        game.run("tick");
        hud = game.run("screen");
        assertTrue(hud.contains("blit bleachrevival:textures/gui/bossbar/spirit_bossbar.png") && hud.contains("text \"Dev's Spirit\""), hud);
    }

    private static void run(Launcher game, String... verbs) {
        for (String verb : verbs) {
            String out = game.run(verb);
            assertFalse(out.contains("[error]"), verb + ": " + out);
        }
    }
}
