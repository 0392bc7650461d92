/*
 * Runs ordered tests on one launcher world, where each test starts from the state the previous one
 * left: the level, the blade, the spirit's mastery and trust, and the open screen. Order 1 and
 * order 2 leave a fresh Shinigami below level 10. Order 3 engraves the blade, order 4 wins the
 * trial, and order 5 resets and leaves the trust at its maximum for order 6. Helpers send verbs to
 * the launcher and join their output, create characters, find entities in the player's level, and
 * fight a foe as a player would. Because the tests rely on one another, running one of them on its
 * own does not reproduce the state it expects.
 */
package com.welridor.basicmenumod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welridor.basicmenumod.entity.HollowMob;
import com.welridor.basicmenumod.entity.InnerSpiritMob;
import com.welridor.basicmenumod.world.InnerWorld;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Launcher;

// The Inner World through the launcher (the world, the spirit and its trial, mastery and engraving),
// then the rules they rest on. One world for the class: the methods run in order and carry the character on.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InnerWorldJobsTest {
    /**
     * Started once and shared, so the character and the Inner World persist across the ordered
     * tests.
     */
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start();
    }

    @Test
    @Order(1)
    void innerWorldOnL() {
        createShinigami();
        // A fresh character is below level 10, so the first press of L is refused.
        assertTrue(run("key L").contains("Reach level 10 before entering your Inner World."));
        String s = run("chat /bleachr levelup set 10", "key L", "status");
        assertTrue(s.contains("[actionbar] Inner World") && s.contains("in bleachrevival:inner_world"), s);
        assertFalse(s.contains("on minecraft:air"), s); // the scene was built under the player
        assertTrue(run("look inner_spirit").contains("at Dev's Spirit"));
        // A second press of L, made while inside, leaves the Inner World.
        s = run("key L", "status");
        assertTrue(s.contains("Leaving Inner World") && s.contains("in minecraft:overworld"), s);
    }

    @Test
    @Order(2)
    void innerWorldEntryRules() {
        // Slot 2 does not hold the blade, so entry is refused.
        assertTrue(run("select 2", "key L").contains("Hold your Asauchi or Zanpakuto to enter the Inner World."));
        String s = run("select 1", "key L", "select 2", "key L", "status"); // leaving needs no blade
        assertTrue(s.contains("Leaving Inner World") && s.contains("in minecraft:overworld"), s);
        // Resets and makes a Quincy at level 10, so that the race check is the only thing that can
        // refuse entry.
        run("select 1", "chat /bleachr reset");
        createRace("QUINCY");
        run("chat /bleachr levelup set 10");
        assertTrue(run("key L").contains("Only Shinigami can enter the Inner World."));
        run("chat /bleachr reset");
        // Leaves a fresh Shinigami for order 3.
        createShinigami();
    }

    @Test
    @Order(3)
    void masteryFromHollowsAndEngraving() {
        // The fresh Shinigami holds the unengraved asauchi_type1 in slot 1.
        assertTrue(run("status").contains("held (slot 1): 1 bleachrevival:asauchi_type1"));
        run("summon hollow");
        assertTrue(fight(find(HollowMob.class)).contains("[actionbar] Zanpakuto Mastery +1"));
        String s = run("tick 600", "chat /bleachr levelup set 10", "tick", "status"); // rests out of combat, then levels
        assertTrue(s.contains("health 20.0/20.0"), s);
        assertTrue(s.contains("Your Asauchi has been engraved.") && s.contains("held (slot 1): 1 bleachrevival:zanpakuto"), s);
        s = run("key L", "look inner_spirit", "use", "screen", "esc");
        // Mastery shows 1 because exactly one Hollow has been killed since the reset.
        assertTrue(s.contains("Mastery 1/200  |  Trust 0/6"), s);
    }

    @Test
    @Order(4)
    void spiritTalkTrustAndTrial() {
        // The spirit looked at in order 3 is still the target, so use opens its dialogue straight
        // away.
        String s = run("use");
        assertTrue(s.contains("[screen] opened SpiritDialogueScreen \"Zanpakuto Spirit\""), s);
        assertTrue(run("click Listen").contains("Trust: 1 / 6 | Mastery: 1 / 200"));
        // A second Listen within the cooldown is refused: trust stays at 1 and the spirit asks for
        // 300 seconds.
        s = run("use", "click Listen", "use", "screen", "esc");
        assertTrue(s.contains("The spirit is silent. Return in 300s.") && s.contains("Trust 1/6"), s);
        // Setting mastery and trust to their maximum unlocks the Begin button.
        s = run("chat /bleachr set spirit mastery 200", "chat /bleachr set spirit trust 6", "use", "click Begin", "tick", "screen");
        assertTrue(s.contains("True Shikai Trial begun.") && s.contains("spirit_bossbar.png") && s.contains("text \"Dev's Spirit\""), s);
        s = fight(trialSpirit());
        assertTrue(s.contains("Spirit: You have defeated the self that stood before my name."), s);
        // The true name is the word on the chat line that follows the defeat line. It is used
        // below to check the line in which the spirit speaks its name.
        Matcher name = Pattern.compile("before my name\\.\n\\[chat] Spirit: (\\w+)\\.\n").matcher(s);
        assertTrue(name.find(), s);
        assertFalse(run("screen").contains("spirit_bossbar"));
        // the reward: the spirit now speaks its name, the profile offers the Shikai info, and the quest pays out
        s = run("tick 200", "key L", "key L", "look inner_spirit", "use", "click Repeat your name", "key M", "screen", "esc", "key L");
        assertTrue(s.contains("Quest complete: Learn the True Name.") && s.contains("... " + name.group(1) + ".")
                && s.contains("[button] \"SHIKAI INFO\""), s);
    }

    @Test
    @Order(5)
    void trustAndMasteryLimits() {
        // Resets, so this test starts from a new character with trust 0.
        run("chat /bleachr reset");
        createShinigami();
        run("chat /bleachr set spirit mastery 1000", "summon hollow");
        assertTrue(fight(find(HollowMob.class)).contains("Zanpakuto Mastery +1"));
        String s = run("chat /bleachr levelup set 10", "tick", "key L", "look inner_spirit", "use", "screen", "esc");
        // The screen shows the mastery that was set, 1000, above the 200 goal, even though the
        // kill added its +1.
        assertTrue(s.contains("Mastery 1000/200  |  Trust 0/6"), s);
        s = run("chat /bleachr set spirit mastery 5", "chat /bleachr set spirit trust 6", "use", "click Listen");
        // Setting trust to 6 and listening still shows 6 / 6, so Listen does not push trust past
        // the maximum.
        assertTrue(s.contains("Trust: 6 / 6 | Mastery: 5 / 200"), s);
    }

    @Test
    @Order(6)
    void trialConditions() {
        // Mastery of 199 with full trust does not offer the trial.
        String s = run("chat /bleachr set spirit mastery 199", "use", "screen", "esc");
        assertTrue(s.contains("Trust 6/6") && !s.contains("Begin the trial"), s);
        // Full mastery with trust of 5 does not offer the trial either, so both must be at their
        // maximum.
        s = run("chat /bleachr set spirit mastery 200", "chat /bleachr set spirit trust 5", "use", "screen", "esc");
        assertTrue(s.contains("Mastery 200/200") && !s.contains("Begin the trial"), s);
        // another player's use: the spirit answers its owner only
        Entity spirit = find(InnerSpiritMob.class);
        // Rin is placed 2 blocks from the spirit, within reach, so that the refusal comes from not
        // being the owner and not from distance.
        run("join Rin", "as Rin tp " + spirit.m_20185_() + " " + spirit.m_20186_() + " " + (spirit.m_20189_() + 2) + " inner_world");
        assertTrue(run("as Rin look inner_spirit", "as Rin use").contains("[actionbar:Rin] This spirit is not calling to you."));
        s = run("chat /bleachr set spirit trust 6", "look inner_spirit", "use", "click Begin");
        // Using the trial spirit itself answers with the "steel" line.
        s += run("look #" + trialSpirit().m_19879_(), "use");
        assertTrue(s.contains("True Shikai Trial begun.") && s.contains("The spirit answers with steel."), s);
        // losing ends the trial: the trial spirit and its bar go, and the name stays hidden
        s = run("tick 200", "screen");
        assertTrue(s.contains("Dev died and respawned") && !s.contains("spirit_bossbar"), s);
        // Searches the Inner World level from the server, since the respawned player is no longer
        // in it.
        assertTrue(game.server.m_129880_(InnerWorld.INNER_WORLD).entities().stream()
                .noneMatch(e -> e instanceof InnerSpiritMob m && m.isTrial()));
        s = run("key L", "look inner_spirit", "use", "screen");
        assertTrue(s.contains("Yes. Begin the trial."), s);
    }

    /**
     * Runs each verb in turn and returns their output joined without separators.
     */
    private static String run(String... verbs) {
        StringBuilder out = new StringBuilder();
        for (String verb : verbs) out.append(game.run(verb));
        return out.toString();
    }

    // A Shinigami whose Inner World is the open arena (its scene is else picked at random).
    private static void createShinigami() {
        createRace("SHINIGAMI");
        run("chat /bleachr set innerworld rocky_shore_arena");
    }

    private static void createRace(String race) {
        // Presses ">" at most five times until the race's name is on screen, then confirms it.
        for (int i = 0; i < 5 && !run("screen").contains("text \"" + race + "\""); i++) run("click >");
        run("click Continue", "click Create", "esc");
    }

    /**
     * Returns the first entity of the type in the player's current level, or null if there is
     * none. fight fails on a null foe.
     */
    private static <T extends Entity> T find(Class<T> type) {
        for (Entity e : game.serverPlayer().m_284548_().entities()) {
            if (type.isInstance(e)) return type.cast(e);
        }
        return null;
    }

    /**
     * Finds the spirit that is running the trial, as opposed to the ordinary Inner World spirit.
     */
    private static InnerSpiritMob trialSpirit() {
        for (Entity e : game.serverPlayer().m_284548_().entities()) {
            if (e instanceof InnerSpiritMob spirit && spirit.isTrial()) return spirit;
        }
        return null;
    }

    // Fights as a player would: steps up to the foe, M1 at it every tick, and F pressed anew ten ticks after each swing
    // it is seen to make, so that its next swing meets a parry. Returns what the game showed until the foe fell.
    private static String fight(LivingEntity foe) {
        assertNotNull(foe);
        StringBuilder out = new StringBuilder();
        // Because the counter starts at 8 and each attack round adds 1, it reaches 10 on the third
        // round. F is therefore pressed once early, even before any swing has been seen.
        int sinceSwing = 8;
        float lastSwing = 0.0F;
        // Stops after 3000 rounds, when the foe dies, or when the player is no longer in the foe's
        // level, for example after a death and respawn.
        for (int t = 0; t < 3000 && foe.m_6084_() && game.serverPlayer().m_9236_() == foe.m_9236_(); t++) {
            // Reads the swing progress from the client's copy of the foe, because that is what a
            // player would see.
            Entity seen = game.mc.f_91073_.m_6815_(foe.m_19879_());
            float swing = seen instanceof LivingEntity living ? living.m_21324_(0.0F) : 0.0F;
            // A new swing is recognised when the progress rises from zero or falls below its last
            // value, which means a swing has restarted.
            if (swing > 0.0F && (lastSwing == 0.0F || swing < lastSwing)) sinceSwing = 0;
            lastSwing = swing;
            // On the tenth round after a swing, F is released and pressed again with no attack
            // that round. The counter then jumps to 12, so this does not fire again until the next
            // swing resets it.
            if (sinceSwing == 10) {
                out.append(run("key F up", "key F down"));
                sinceSwing += 2;
                continue;
            }
            Entity me = game.serverPlayer();
            double away = foe.m_20270_(me);
            // When the foe is farther than 2.5 blocks, the player is moved to the point 1.5 blocks
            // from the foe on the line toward the player. For example, at 6 blocks f = 0.25, so a
            // 6-block gap on x becomes 1.5. Y is taken from the foe.
            if (away > 2.5D) {
                double f = 1.5D / away;
                run(String.format(Locale.ROOT, "tp %.2f %.2f %.2f", foe.m_20185_() + (me.m_20185_() - foe.m_20185_()) * f,
                        foe.m_20186_(), foe.m_20189_() + (me.m_20189_() - foe.m_20189_()) * f));
            }
            out.append(run("look #" + foe.m_19879_(), "attack", "tick"));
            sinceSwing++;
        }
        // F is released in any case, so no held key carries over into the next test.
        run("key F up");
        assertFalse(foe.m_6084_(), out::toString);
        return out.toString();
    }
}
