package com.welridor.basicmenumod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import standin.Launcher;

// Drawing through the launcher: the mob renderers, the player layers of each state and the M1 animation.
class DrawingJobsTest {

    @Test
    void renderersLayersAndTheM1Animation() {
        // A launcher of its own, so the drawing checks start from a fresh game.
        Launcher game = Launcher.start();
        // a feminine Human: the feminine body; the Fullbring arm only while the Fullbring is active
        run(game, "click Continue", "click Gender", "click Create", "esc", "tick", "chat /bleachr set fullbring Brazo", "select 2");
        String frame = game.run("render");
        assertTrue(frame.contains("FemaleBodyLayer drew") && !frame.contains("FullbringArmLayer"), frame);
        // Y switches the Fullbring on, and pressing it again switches it off.
        game.run("key Y");
        frame = game.run("render");
        assertTrue(frame.contains("FullbringArmLayer drew bleachrevival:textures/entity/fullbring/rightarmfullbring.png"), frame);
        game.run("key Y");
        assertFalse(game.run("render").contains("FullbringArmLayer"));

        // a (feminine) winged Hollow: the GeckoLib Hollow form by variant, then by stage; no skin, no feminine body
        run(game, "chat /bleachr reset", "click >", "click >", "click >", "click Continue", "click Gender", "click Create", "click WINGED");
        frame = game.run("render");
        assertTrue(frame.contains("HollowGeoPlayerLayer drew bleachrevival:textures/entity/hollows/base/winged_hollow.png"), frame);
        // The vanilla skin is still queued but with 0 parts, so the Hollow form replaces it.
        assertTrue(frame.contains("steve.png (cutout), 0 parts") && !frame.contains("FemaleBodyLayer"), frame);
        game.run("chat /bleachr evolve");
        assertTrue(game.run("render").contains("HollowGeoPlayerLayer drew bleachrevival:textures/entity/hollows/gillian/gillian_v3.png"));

        // a Lost Soul: its chain layer in place of the skin; a Shinigami: the robes
        run(game, "chat /bleachr reset", "click >", "click Continue", "click Create", "esc");
        assertTrue(game.run("render").contains("LostSoulPlayerLayer drew minecraft:textures/entity/player/wide/steve.png (translucent)"));
        run(game, "chat /bleachr reset", "click >", "click >", "click Continue", "click Create", "esc");
        assertTrue(game.run("render").contains("ShinigamiRobesPlayerLayer drew bleachrevival:textures/entity/shinigami_robes.png"));

        // the idle stance with the blade in hand; M1 swings play the combo animations in turn, then end
        run(game, "select 1", "tick");
        // The idle stance plays only while the blade's slot is selected.
        assertTrue(game.run("render").contains("playerAnimator plays animation.bleachrevival.katana_idle"));
        run(game, "look 0 70 20", "attack");
        frame = game.run("render");
        assertTrue(frame.contains("playerAnimator plays animation.bleachrevival.m1_1") && !frame.contains("katana_idle"), frame);
        // 16 ticks clears the lock after the first swing, so this click is the second hit of the
        // combo.
        run(game, "tick 16", "attack");
        assertTrue(game.run("render").contains("playerAnimator plays animation.bleachrevival.m1_2"));
        // 30 idle ticks end the combo and its animations.
        game.run("tick 30");
        assertFalse(game.run("render").contains(".m1_"));

        // the mobs: a Hollow drawn for its variant, the later stages for theirs, the Lost Soul and the inner spirit
        String summoned = game.run("summon hollow 6 ~ 6");
        run(game, "summon gillian 10 ~ 0", "summon adjucha -10 ~ 0", "summon vasto_lorde 0 ~ -10", "summon lost_soul 10 ~ 10",
                "summon inner_spirit -10 ~ -10");
        frame = game.run("render");
        // A summoned hollow gets its variant by chance, so the expected model is looked up from
        // the name it reports.
        Matcher hollow = Pattern.compile("\\[summon\\] (\\w+) Hollow").matcher(summoned);
        assertTrue(hollow.find(), summoned);
        String variant = Map.of("Fishbone", "hollow_type1", "Winged", "winged_hollow", "Header", "hollow_header").get(hollow.group(1));
        assertTrue(frame.contains("geo bleachrevival:geo/hollows/base/" + variant + ".geo.json"), frame);
        assertTrue(frame.contains("HollowMobRenderer drew bleachrevival:textures/entity/hollows/gillian/gillian_v3.png"), frame);
        assertTrue(frame.contains("geo bleachrevival:geo/hollows/adjucha/adjucha_type1.geo.json"), frame);
        // Of the summoned mobs, only the Vasto Lorde is checked by its animation file.
        assertTrue(frame.contains("animations bleachrevival:animations/hollow_base.animation.json"), frame); // Vasto Lorde
        assertTrue(frame.contains("LostSoulMobRenderer drew") && frame.contains("InnerSpiritMobRenderer drew"), frame);
    }

    private static void run(Launcher game, String... verbs) {
        for (String verb : verbs) {
            String out = game.run(verb);
            // Every verb must run without an [error] line. The message names the failing verb.
            assertFalse(out.contains("[error]"), verb + ": " + out);
        }
    }
}
