package com.welridor.basicmenumod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Launcher;

// Combat through the launcher (M1 combo, block/parry/posture, Cero) and the rules they rest on.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CombatJobsTest {
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start();
    }

    static void character(String race) {
        JobScenes.character(game, race);
    }

    static Mob still(String type, String where) {
        return JobScenes.still(game, type, where);
    }

    /**
     * The damage of one click, taken as the drop in the target's health. A click the mod drops
     * gives 0.
     */
    static float hit(LivingEntity target) {
        float before = target.m_21223_();
        game.run("look #" + target.m_19879_());
        game.run("attack");
        return before - target.m_21223_();
    }

    // Holds the Cero key for n ticks and lets go: the client counts n + 1 ticks of charge.
    static String charge(int n) {
        game.run("key Z down");
        game.run("tick " + n);
        return game.run("key Z up");
    }

    static int reiatsu() {
        // Reads the reserve from the HUD's "n/150" text. The test fails if the HUD shows no
        // reserve.
        Matcher m = Pattern.compile("\"(\\d+)/150\"").matcher(game.run("screen"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    @Order(1)
    void ceroChargedShortAndLongFiresBalaAndCero() {
        character("Hollow"); // the first character: its reserve starts full
        assertTrue(game.run("chat /bleachr set skill Cero Z").contains("Assigned Cero to Z"));
        Mob target = still("hollow", "~ ~ ~4");
        game.run("look #" + target.m_19879_());
        float full = target.m_21223_();
        charge(2);
        // charge(2) is 3 ticks of charge: a Bala for 3.05. The reserve goes 150 -> 130, so a Bala
        // costs 20.
        assertEquals(full - 3.05F, target.m_21223_(), 0.01F, "Bala");
        String hud = game.run("screen");
        assertTrue(hud.contains("\"130/150\"") && hud.contains("Z Cero 1.0s"), hud);
        charge(2);
        // The 1.0s cooldown is still running, so this charge does neither damage nor spend
        // reserve.
        assertEquals(full - 3.05F, target.m_21223_(), 0.01F, "refused during the cooldown");
        assertEquals(130, reiatsu());
        game.run("tick 160"); // the reserve refills
        // charge(45) is 46 ticks, past the 40 needed for a full Cero. 16 x 3.175 = 50.8 kills the
        // target and empties the reserve.
        charge(45);
        assertFalse(target.m_6084_(), "Cero: 16 beams of 3.175");
        hud = game.run("screen");
        assertTrue(hud.contains("\"0/150\"") && hud.contains("Z Cero 40s"), hud);
    }

    @Test
    @Order(2)
    void ceroStageByChargeTimeWithItsCostAndCooldown() {
        // 800 ticks is 40 s at 20 ticks a second, the same as the Cero's 40s cooldown.
        game.run("tick 800"); // the Cero cooldown passes; the reserve regains 120
        Mob target = still("hollow", "~ ~ ~4");
        game.run("look #" + target.m_19879_());
        float health = target.m_21223_();
        int before = reiatsu();
        charge(8); // 9 ticks: Bala
        assertEquals(health - 3.05F, target.m_21223_(), 0.01F);
        // A band rather than exactly 20, since the reserve keeps regenerating over the ticks of
        // the charge.
        assertTrue(before - reiatsu() >= 17 && before - reiatsu() <= 20, "Bala costs 20");
        game.run("tick 20");
        health = target.m_21223_();
        before = reiatsu();
        charge(9); // 10 ticks: Small Cero
        // 8 x 2.475 = 19.8. One tick more than the Bala's 9 moves the charge up a stage.
        assertEquals(health - 8 * 2.475F, target.m_21223_(), 0.01F, "8 beams of 2.475");
        assertTrue(before - reiatsu() >= 62 && before - reiatsu() <= 65, "Small Cero costs 65");
        String lock = game.run("status") + game.run("screen");
        // After a Small Cero the caster is held by slowness 256. Its 12s cooldown is the 240 ticks
        // waited next.
        assertTrue(lock.contains("slowness 256") && lock.contains("Z Cero 12s"), lock);
        game.run("tick 240");
        String refused = charge(39); // 40 ticks: Cero, 150 reiatsu
        // A full Cero needs 150 and the reserve is short. The message quotes the current reserve,
        // and the target's health stays unchanged.
        assertTrue(refused.contains("Not enough Reiatsu: " + reiatsu() + "/150"), refused);
        assertEquals(health - 8 * 2.475F, target.m_21223_(), 0.01F);
    }

    @Test
    @Order(3)
    void m1ComboCountsFourHitsAndEndsWithTheFinisher() {
        character("Human");
        Mob hollow = still("hollow", "~ ~ ~2");
        // The four hits total 1.3 + 1.5 + 1.8 + 2.0 = 6.6, the figure the HUD shows below.
        float[] expected = {1.3F, 1.5F, 1.8F, 2.0F}; // 2 base x 0.65, 0.75, 0.90, 1.00
        for (float damage : expected) {
            assertEquals(damage, hit(hollow), 0.01F);
            // 13 ticks clears the light weight's 12 locked ticks and stays under the 28 idle ticks
            // that restart the combo.
            game.run("tick 13");
        }
        // The hollow was placed 2 blocks away, so a distance above 2.5 means it was pushed.
        assertTrue(hollow.m_20270_(game.serverPlayer()) > 2.5F, "the finisher knocks back");
        String hud = game.run("screen");
        assertTrue(hud.contains("A COMBO") && hud.contains("4 hits") && hud.contains("6.6 dmg"), hud);

        game.run("join Bob"); // no client: his click is the game's own melee hit, which the mod cancels
        game.run("as Bob look #" + hollow.m_19879_());
        String vanilla = game.run("as Bob attack");
        // The backreference requires the health before and after Bob's hit to be the same number.
        assertTrue(vanilla.matches("(?s).*health (\\S+) -> \\1.*"), vanilla);
    }

    @Test
    @Order(4)
    void comboTimingAndWeight() {
        character("Human");
        Mob hollow = still("hollow", "~ ~ ~2");
        assertEquals(1.3F, hit(hollow), 0.01F);
        game.run("tick 5");
        assertEquals(0.0F, hit(hollow), "a click during the light weight's 12 locked ticks is dropped");
        // 5 + 8 = 13 ticks since the first hit, one past the 12-tick lock.
        game.run("tick 8");
        assertEquals(1.5F, hit(hollow), 0.01F);
        game.run("tick 30");
        // 30 idle ticks is more than 28, so this is the opener's 1.3 again.
        assertEquals(1.3F, hit(hollow), 0.01F, "after 28 idle ticks the combo starts again");
        game.run("tick 30");
        game.run("give zanpakuto");
        game.run("select 2");
        game.run("tick 13");
        float opener = hit(hollow);
        assertTrue(opener > 5.0F, "a blade's medium weight uses its attack damage: " + opener);
        game.run("tick 13");
        // Only 13 ticks have passed, short of the medium weight's 15.
        assertEquals(0.0F, hit(hollow), "the medium weight stays locked for 15 ticks");
    }

    static float hp() {
        return game.serverPlayer().m_21223_();
    }

    // The width of the posture bar's fill on the HUD (92 for a full bar), after a tick brings the client up to date.
    static int postureBar() {
        game.run("tick");
        // The fill starts at x 167, so its width is the end x minus 167. Without a fill the
        // posture is empty and the result is 0.
        Matcher m = Pattern.compile("fill 167,182\\.\\.(\\d+),186 #FFFFD43A").matcher(game.run("screen all"));
        return m.find() ? Integer.parseInt(m.group(1)) - 167 : 0;
    }

    @Test
    @Order(5)
    void blockingInCombatTakesTheHitOnPosture() {
        character("Human");
        Mob hollow = still("hollow", "~ ~ ~2");
        float health = hp();
        // Each hollow hit deals 6.0. Taking one puts the player in combat, which the guard
        // requires.
        hollow.m_7327_(game.serverPlayer()); // a hit taken: now in combat
        assertEquals(health - 6.0F, hp(), 0.01F);
        // Waits out the short immunity after being hurt, so the next hit is not ignored.
        game.run("tick 11");
        game.run("key F down");
        game.run("tick 10"); // past the parry window
        hollow.m_7327_(game.serverPlayer());
        assertEquals(health - 6.0F, hp(), 0.01F, "blocked");
        // 48% of the 92-pixel bar is 44.16, drawn as 44.
        assertEquals(44, postureBar(), "posture 48 of 100");
        game.run("key F up");
    }

    @Test
    @Order(6)
    void parryWindowAndPostureBreak() {
        character("Human");
        Mob hollow = still("hollow", "~ ~ ~2");
        game.run("tick 200"); // the last test's combat tag runs out; health comes back
        float health = hp();
        game.run("key F down"); // out of combat: F does nothing
        hollow.m_7327_(game.serverPlayer());
        assertEquals(health - 6.0F, hp(), 0.01F);
        game.run("key F up");
        game.run("tick 11");
        game.run("key F down");
        hollow.m_7327_(game.serverPlayer()); // within 8 ticks of raising the guard: parried
        assertEquals(health - 6.0F, hp(), 0.01F);
        assertTrue(hollow.m_21124_(MobEffects.f_19613_) != null, "the attacker is weakened");
        assertEquals(0, postureBar(), "a parry costs no posture");
        game.run("tick 20"); // the weakness wears off
        // Each block adds 48 of posture, and the guard sheds 1 a tick while raised.
        hollow.m_7327_(game.serverPlayer()); // blocked: posture 48, then 37 after 11 ticks of guard
        game.run("tick 11");
        hollow.m_7327_(game.serverPlayer()); // 85, then 74
        game.run("tick 11");
        // 74 + 48 = 122 passes the cap of 100.
        hollow.m_7327_(game.serverPlayer()); // 122: the bar is full and breaks
        String broken = game.run("tick");
        assertEquals(health - 6.0F, hp(), 0.01F);
        assertTrue(broken.contains("Posture broken."), broken);
        assertTrue(game.serverPlayer().m_21124_(MobEffects.f_19597_) != null, "slowed");
        game.run("tick 11");
        hollow.m_7327_(game.serverPlayer()); // the guard is down until F is pressed again
        // With the guard broken this hit lands in full: 6 + 6 = 12 below the starting health.
        assertEquals(health - 12.0F, hp(), 0.01F);
        game.run("key F up");
    }
}
