/*
 * Runs skill scenarios in one shared game, all in a fixed @Order, sending text commands such as
 * key, chat, click, tick, screen and status through Launcher and checking the text each returns.
 * The tests cover skill keys, Y transformations, the Quincy bow and weapon tooltips. Each test
 * begins by making a fresh character with JobScenes.character and places still mobs with
 * JobScenes.still. The reiatsu helper reads the current reserve from the HUD so costs can be
 * measured as differences. Because the game is never restarted, a later test inherits the world
 * left by earlier ones.
 */
package com.welridor.basicmenumod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welridor.basicmenumod.item.ZanpakutoData;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Launcher;

// Skills through the launcher (skill keys, transformation on Y, Quincy bow and weapon tooltips)
// and the costs and cooldowns they rest on.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SkillJobsTest {
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start();
    }

    static String where() {
        // Compared below with dimension ids, to follow the player through the Garganta and back.
        return game.serverPlayer().m_9236_().m_46472_().m_135782_().toString();
    }

    @Test
    @Order(1)
    void skillKeysOfAShinigamiAndTheGargantaOfAHollow() {
        JobScenes.character(game, "Shinigami"); // the first character: its reserve starts full
        // Z is pressed before any skill is bound, so the empty reply shows that an unbound key
        // answers nothing.
        assertEquals("", game.run("key Z"), "without the skill the key does nothing");
        // The same level-up and stat steps open skillRefusalsCostsAndCooldowns, which builds this
        // Shinigami again from scratch.
        game.run("chat /bleachr levelup set 100");
        game.run("key M");
        game.run("click STATS");
        game.run("type 30");
        game.run("click +#4"); // into Reiatsu
        game.run("esc");
        // Each entry is "skill key"; the keys pressed below follow these pairs.
        for (String bind : new String[] {"Konso Z", "ImprovedSense X", "ReiatsuPressure C", "Visualization V"}) {
            game.run("chat /bleachr set skill " + bind);
        }
        // The lost soul stands one block ahead; with none in range Konso refuses instead, as
        // skillRefusalsCostsAndCooldowns shows.
        Mob soul = JobScenes.still(game, "lost_soul", "~ ~ ~1");
        String konso = game.run("key Z");
        assertTrue(konso.contains("Konso complete. Soul Society Reputation +10.") && konso.contains("Reputation: 10"), konso);
        assertFalse(soul.m_6084_());
        Mob hollow = JobScenes.still(game, "hollow", "~ ~ ~4");
        // The hollow placed four blocks ahead is the only presence, which gives "1 presences" here
        // and "4 blocks away" from V.
        assertTrue(game.run("key X").contains("Improved Sense: 1 presences revealed."));
        String seen = game.run("key V");
        assertTrue(seen.contains("Visualization detected 1 enemies:") && seen.contains(" Hollow Lv. ") && seen.contains(" | 4 blocks away"), seen);
        game.run("tick 300"); // the reserve refills past 500
        // No tick runs between the two HUD reads, so the difference is the cost of C alone.
        int before = reiatsu();
        game.run("key C");
        assertTrue(hollow.m_21124_(MobEffects.f_19597_) != null, "Reiatsu Pressure slows the weaker Hollow");
        assertEquals(500, before - reiatsu(), "and costs 500");

        JobScenes.character(game, "Hollow");
        game.run("chat /bleachr set skill Garganta X");
        // Status later reports y 64.0, the height this places the player at in column 40, 30.
        game.run("tp 40 top 30");
        game.run("key X");
        assertEquals("bleachrevival:hueco_mundo", where());
        game.run("key X");
        assertEquals("bleachrevival:hueco_mundo", where(), "Garganta cools down for 10 s");
        // 200 ticks are 10 s at 20 ticks per second, the cooldown the second press ran into.
        game.run("tick 200");
        game.run("key X");
        assertEquals("minecraft:overworld", where());
        assertTrue(game.run("status").contains("at 40.0 64.0 30.0"), "back where the Garganta was opened");
    }

    @Test
    @Order(2)
    void transformationOnYAndTheReleaseCommandInChat() {
        JobScenes.character(game, "Human");
        game.run("chat /bleachr set fullbring Brazo Izquierdo del Diablo");
        // Y refuses until slot 2 is selected.
        assertTrue(game.run("key Y").contains("Hold your Fullbring focus to transform."));
        game.run("select 2");
        assertTrue(game.run("key Y").contains("Fullbring awakened: Brazo Izquierdo del Diablo"));
        String hud = game.run("screen");
        // The HUD lists the bound form and a 90 s timer, and the timer is gone once the Fullbring
        // is sealed.
        assertTrue(hud.contains("Y Brazo") && hud.contains("text \"90s\""), hud);
        assertTrue(game.run("status").contains("strength 4"));
        assertTrue(game.run("key Y").contains("Fullbring sealed."));
        assertFalse(game.run("screen").contains("text \"90s\""));

        JobScenes.character(game, "Shinigami");
        game.run("chat /bleachr levelup set 10");
        game.run("tick 2"); // the Asauchi is engraved into a Zanpakuto
        ZanpakutoData.reveal(game.serverPlayer()); // what winning the Shikai trial does
        game.run("chat /bleachr set spirit mastery 500");
        game.run("key M"); // the profile screen brings the Zanpakuto's state to the client
        game.run("esc");
        String released = game.run("key Y");
        // At 500 mastery Shikai lasts 330 s and fades into a 300 s cooldown; at 1000 mastery the
        // cooldown is 180 s.
        assertTrue(released.contains("Shikai released for 330s."), released);
        assertTrue(game.run("screen").contains("text \"330s\""));
        assertTrue(game.run("status").contains("held (slot 1): 1 bleachrevival:released_zanpakuto"));
        assertTrue(game.run("key Y").contains("Shikai faded. Cooldown: 300s."));
        assertTrue(game.run("key Y").contains("Shikai cooldown: 300s"));
        game.run("chat /bleachr set spirit mastery 300");
        // 300 mastery is below the 500 that Y requires.
        assertTrue(game.run("key Y").contains("You need 500 mastery to bind Shikai to Y."));

        JobScenes.character(game, "Shinigami");
        game.run("chat /bleachr levelup set 10");
        game.run("tick 2");
        ZanpakutoData.reveal(game.serverPlayer());
        game.run("chat /bleachr set spirit mastery 200");
        CompoundTag blade = ZanpakutoData.get(game.serverPlayer());
        // The spoken line is "<ReleaseCommand>, <FinalName>!" read from the blade's tag, and it
        // releases even at 200 mastery, below what Y needs.
        String said = game.run("chat " + blade.m_128461_("ReleaseCommand") + ", " + blade.m_128461_("FinalName") + "!");
        assertTrue(said.contains("Shikai released for "), said);
        game.run("chat /bleachr set spirit mastery 1000");
        // Mastery changed again, so the profile screen is reopened to bring the new state to the
        // client before Y ends the Shikai.
        game.run("key M");
        game.run("esc");
        assertTrue(game.run("key Y").contains("Shikai faded. Cooldown: 180s."));
    }

    @Test
    @Order(3)
    void quincyBowAndWeaponTooltips() {
        JobScenes.character(game, "Quincy");
        game.run("tick 200"); // the reserve fills
        Mob hollow = JobScenes.still(game, "hollow", "~ ~ ~6");
        game.run("look #" + hollow.m_19879_());
        float health = hollow.m_21223_();
        game.run("use down");
        game.run("tick 16");
        game.run("use up");
        // A 16-tick draw takes 9.14 and a 15-tick draw only 5.08, so the charged shot begins at 16
        // ticks.
        assertEquals(health - 9.14F, hollow.m_21223_(), 0.01F, "drawn 16 ticks: a charged shot");
        game.run("look #" + hollow.m_19879_()); // aim again: the shot knocked it back
        game.run("use down");
        game.run("tick 15");
        game.run("use up");
        assertEquals(health - 9.14F - 5.08F, hollow.m_21223_(), 0.01F, "drawn 15 ticks: a quick shot");

        String tooltip = game.run("status");
        // The item key ends its line, so no stats line follows yet.
        assertTrue(tooltip.contains("tooltip: item.bleachrevival.quincy_bow\n"), tooltip);
        Mob weak = JobScenes.still(game, "hollow", "~ ~ ~2");
        // One health left, so a single bow hit kills it and the kill counters reach 1.
        weak.m_21153_(1.0F);
        game.run("look #" + weak.m_19879_());
        game.run("attack"); // an M1 with the bow kills it
        tooltip = game.run("status");
        assertTrue(tooltip.contains("Revival Weapon Stats | Kills: 1 | Players: 0  Monsters: 1"), tooltip);
        game.run("give zanpakuto");
        game.run("select 2");
        assertTrue(game.run("status").contains("When in Main Hand: | +8 attack_damage"));
    }

    static int reiatsu() {
        // The reserve is drawn as "current/max" at 121,181; for a text "1200/1700" the method
        // returns 1200, and it fails if no such text is on screen.
        Matcher m = Pattern.compile("text \"(\\d+)/\\d+\" 121,181").matcher(game.run("screen"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    @Order(4)
    void skillRefusalsCostsAndCooldowns() {
        JobScenes.character(game, "Shinigami");
        game.run("chat /bleachr levelup set 100");
        game.run("key M");
        game.run("click STATS");
        game.run("type 30");
        game.run("click +#4");
        game.run("esc");
        for (String bind : new String[] {"Konso Z", "ImprovedSense X", "ReiatsuPressure C", "Visualization V"}) {
            game.run("chat /bleachr set skill " + bind);
        }
        assertTrue(game.run("key Z").contains("No Lost Soul within Konso range."));
        assertTrue(game.run("key V").contains("Visualization: no enemies nearby."));
        // Within the cooldown V replies without any Visualization text.
        assertFalse(game.run("key V").contains("Visualization"), "100 ticks of cooldown");
        game.run("tick 100");
        assertTrue(game.run("key V").contains("Visualization: no enemies nearby."));
        int before = reiatsu();
        assertTrue(game.run("key X").contains("Improved Sense: no presences nearby."));
        // The drop must lie above 30 and at most 60.
        assertTrue(before - reiatsu() > 30 && before - reiatsu() <= 60, "Improved Sense costs 60");
        // Within the 30-tick cooldown X says nothing about Improved Sense.
        assertFalse(game.run("key X").contains("Improved Sense"), "30 ticks of cooldown");
        game.run("tick 30");
        assertTrue(game.run("key X").contains("Improved Sense: no presences nearby."));
    }
}
