/*
 * Sets up one shared launcher world in which a Shinigami is created once, with natural Hollow and
 * Lost Soul spawns turned off first, and then checks Hueco Mundo's terrain and how the mobs
 * behave. Each scene moves to fresh ground by stepping the shared sceneX 300 blocks east, so mobs
 * from an earlier scene are far out of reach. Config values are written straight into the server
 * config spec. The tests that change a value set it back before they end, because every test
 * shares the same world and config. The checks read the launcher's text output together with the
 * server-side entities and the player's profile.
 */
package com.welridor.basicmenumod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welridor.basicmenumod.config.RevivalServerConfig;
import com.welridor.basicmenumod.entity.HollowMob;
import com.welridor.basicmenumod.item.ZanpakutoData;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.world.HuecoSurfaceCleanerFeature;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.ForgeConfigSpec;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

// Hueco Mundo and its terrain, and the mobs, through the launcher, and the rules they rest on.
class HuecoMundoAndMobsTest {
    /**
     * Started once in createShinigami and shared by every test, so the character, its level and
     * the config carry over from one test to the next.
     */
    private static Launcher game;
    /**
     * The x of the last scene. It starts at 0, only grows, and is read by the Lost Soul scene to
     * place the second player beside the mob.
     */
    private static int sceneX;

    /**
     * Uses the same verbs the other launcher tests use to make a Shinigami. The spawn chances are
     * zeroed before these verbs run, so no natural mob appears even during creation.
     */
    @BeforeAll
    static void createShinigami() {
        game = Launcher.start();
        setConfig("spawns.hollowNaturalSpawnChance", 0.0D); // no natural spawns in the scenes but the spawn test's
        setConfig("spawns.lostSoulNaturalSpawnChance", 0.0D);
        game.run("click >");
        game.run("click Continue");
        game.run("click Create");
        game.run("esc");
    }

    /**
     * Finds the ConfigValue by its dotted path in the spec's values map. A path that is not in the
     * map gives null and fails with a NullPointerException. The unchecked cast accepts any Object,
     * so the caller must pass the option's own type: a Double for the spawn chances and an Integer
     * for hollowKillXp.
     */
    @SuppressWarnings("unchecked")
    private static void setConfig(String path, Object value) {
        ((ForgeConfigSpec.ConfigValue<Object>) RevivalServerConfig.SPEC.values.get(path)).set(value);
    }

    // A fresh stretch of flat overworld far from the last scene, at the given level.
    private static void scene(int level) {
        // At 300 blocks per scene, the first scene is at x 300 and the fourth at x 1200. Each
        // scene is well beyond the 14 blocks used for fleeing and the 64 blocks used for spawn
        // counts.
        sceneX += 300;
        game.run("tp " + sceneX + " top 0 overworld");
        // The level is set after the teleport, so the player arrives at the new scene already at
        // that level before any mob is summoned.
        game.run("chat /bleachr levelup set " + level);
    }

    /**
     * Takes the first "#digits" in the summon output as the entity id and looks that id up in the
     * player's level. If the output has no id, the test fails. The cast is unchecked: if the
     * caller's T does not match the summoned kind, a ClassCastException appears only where the mob
     * is used.
     */
    private static <T extends Mob> T summon(String what) {
        Matcher m = Pattern.compile("#(\\d+)").matcher(game.run("summon " + what));
        assertTrue(m.find(), what);
        @SuppressWarnings("unchecked")
        T entity = (T) game.serverPlayer().m_284548_().m_6815_(Integer.parseInt(m.group(1)));
        return entity;
    }

    /**
     * Fetched from the store on every call instead of being cached, so each check sees the values
     * after the latest verb.
     */
    private static WelridorProfile profile() {
        return WelridorProfileStore.get(game.serverPlayer());
    }

    @Test
    void huecoMundoIsGeneratedFromTheFeaturesOnArrival() throws Exception {
        // The three dimensions are levels, and each key mapping has a name in the language file
        String log = game.startLog();
        // The three dimension ids must appear comma-separated in exactly this order; any other
        // order fails the check.
        assertTrue(log.contains("bleachrevival:fullbring_trial, bleachrevival:hueco_mundo, bleachrevival:inner_world"), log);
        // Only key mappings whose name contains ".bleachrevival." are checked, and each needs both
        // its name and its category in en_us.json. Key mappings from the platform are skipped.
        JsonObject lang = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream(
                "/assets/bleachrevival/lang/en_us.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (KeyMapping key : KeyMapping.ALL) {
            if (key.getName().contains(".bleachrevival.")) assertTrue(lang.has(key.getName()) && lang.has(key.getCategory()), key.getName());
        }

        // The two ticks after the command give the teleport time to land before status reports the
        // dimension and the block underfoot.
        String out = game.run("chat /bleachr hueco");
        assertTrue(out.contains("Garganta opened."), out);
        game.run("tick 2");
        String status = game.run("status");
        assertTrue(status.contains("in bleachrevival:hueco_mundo") && status.contains("on bleachrevival:hueco_sand"), status);

        // About the arrival: dunes on the plains' rolling sand, dead trees, pillars and bone ribs
        ServerLevel level = game.serverPlayer().m_284548_();
        // plainsSurfaceY is private, so it is reached through reflection. It is invoked with a
        // null receiver, which only works because the method is static.
        Method plainsY = HuecoSurfaceCleanerFeature.class.getDeclaredMethod("plainsSurfaceY", int.class, int.class);
        plainsY.setAccessible(true);
        ResourceKey<Biome> plains = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("bleachrevival", "hueco_plains"));
        Map<String, Integer> found = new HashMap<>();
        // For c from 0 to 143, the chunk coordinates are (c/12 - 6, c%12 - 6). For example, c = 0
        // gives (-6, -6) and c = 143 gives (5, 5). Those chunks cover blocks -96 to 95, exactly
        // the area scanned below.
        for (int c = 0; c < 144; c++) level.m_6325_(c / 12 - 6, c % 12 - 6); // the chunks about, as walking there loads them
        // Each column is counted in two ways. It counts as a dune when its biome at the plains
        // surface height is hueco_plains and the block one above that height is Hueco sand.
        // Separately, every block from y 60 to 139 is tallied by its id.
        for (int x = -96; x < 96; x++) {
            for (int z = -96; z < 96; z++) {
                int surface = (int) plainsY.invoke(null, x, z);
                if (level.m_204166_(new BlockPos(x, surface, z)).m_203565_(plains)
                        && level.getBlock(x, surface + 1, z).m_60734_().id().equals("bleachrevival:hueco_sand")) {
                    found.merge("dune", 1, Integer::sum);
                }
                for (int y = 60; y < 140; y++) found.merge(level.getBlock(x, y, z).m_60734_().id(), 1, Integer::sum);
            }
        }
        // The scan covers 192 × 192 = 36864 columns, and more than 1000 of them must count as
        // dunes.
        assertTrue(found.getOrDefault("dune", 0) > 1000, found.toString());
        assertTrue(found.getOrDefault("minecraft:oak_log", 0) > 50, found.toString());
        assertTrue(found.getOrDefault("minecraft:smooth_sandstone", 0) + found.getOrDefault("minecraft:cut_sandstone", 0) > 300, found.toString());
        assertTrue(found.getOrDefault("minecraft:bone_block", 0) > 30, found.toString());
    }

    @Test
    void hollowsHuntFleeAndFearTheVastoLordeAndLostSoulsTurn() {
        // A Hollow hunts a level-1 player and hurts it
        scene(1);
        summon("hollow ~2 top ~");
        // The status string is seeded with the full-health text so that the loop runs at least
        // once. It then polls up to 40 times at 5 ticks each, a limit of 200 ticks, and stops at
        // the first sign of damage.
        String status = "health 20.0/";
        for (int i = 0; i < 40 && status.contains("health 20.0/"); i++) {
            game.run("tick 5");
            status = game.run("status");
        }
        assertFalse(status.contains("health 20.0/"), status);

        // A level-40 player makes it flee
        scene(40);
        summon("hollow ~2 top ~");
        game.run("tick 60");
        String look = game.run("look hollow");
        // Reads the one-decimal distance from the look output. After 60 ticks, the Hollow must be
        // more than 14 blocks away from the level-40 player.
        Matcher distance = Pattern.compile("\\((\\d+\\.\\d) blocks").matcher(look);
        assertTrue(distance.find() && Double.parseDouble(distance.group(1)) > 14.0D, look);

        // A Vasto Lorde slows a weak player nearby and shows it a fear line
        scene(10);
        summon("vasto_lorde ~10 top ~").m_21557_(true); // kept from closing in, so that the aura is what is seen
        String out = game.run("tick 20");
        // The fear line is accepted if it is any one of the three titles.
        assertTrue(out.matches("(?s).*\\[title\\] (RUN!!|I FEAR|HELP).*"), out);
        assertTrue(game.run("status").contains("slowness 2"));

        // A Lost Soul greets a Shinigami, and turns into a Hollow when a player who is not one comes close
        scene(10);
        summon("lost_soul ~3 top ~");
        out = game.run("tick 10");
        assertTrue(out.contains("Lost Soul: You finally came... please perform Konso."), out);
        // Bob joins fresh with no character, so he is not a Shinigami. He is placed three blocks
        // east of the scene, beside the Lost Soul.
        game.run("join Bob");
        game.run("as Bob tp " + (sceneX + 3) + " top 1 overworld");
        out = game.run("tick 10");
        assertTrue(out.matches("(?s).*\\[chat:Bob\\] (Lost Soul: |I give Up).*"), out);
        // Once the Lost Soul is gone, the turned Hollow must be the only HollowMob within 10
        // blocks of Dev, because this scene's ground was empty.
        assertTrue(game.run("look lost_soul").contains("no lost_soul"));
        assertEquals(1, game.serverPlayer().m_284548_().m_6443_(HollowMob.class,
                game.serverPlayer().m_20191_().m_82400_(10.0D), e -> true).size());
        // Bob is sent far off so that none of the later scenes sees him.
        game.run("as Bob tp 0 top 5000 overworld");

        // Killing a Hollow (weakened for the scene) with the blade gives XP, a kill and Zanpakuto mastery
        scene(10);
        Mob hollow = summon("hollow");
        hollow.m_21557_(true);
        hollow.m_21153_(0.1F);
        int mastery = ZanpakutoData.getMastery(game.serverPlayer()), xp = profile().getModXpProgress(), kills = profile().getKills();
        game.run("look hollow");
        out = game.run("attack");
        assertTrue(out.contains(", dead") && out.contains("[actionbar] Zanpakuto Mastery +1"), out);
        // The 35 is the progression.hollowKillXp value in force at this point; the kill test puts
        // that value back when it finishes.
        assertEquals(xp + 35, profile().getModXpProgress());
        assertEquals(kills + 1, profile().getKills());
        assertEquals(mastery + 1, ZanpakutoData.getMastery(game.serverPlayer()));
    }

    @Test
    void spawnEggsSpawnTheirMobOnTheClickedBlock() {
        scene(1);
        // Two Hollow eggs are given so that one is left after the first use. The later check for a
        // stack of 1 proves that the use took only one egg.
        game.run("give hollow_spawn_egg 2");
        game.run("give lost_soul_spawn_egg");
        String inventory = game.run("status");
        // Each pair is an egg kind and the text its use must print. The Lost Soul egg is used
        // first.
        for (String[] egg : new String[][] {{"lost_soul", "Lost soul #"}, {"hollow", "Hollow Lv. "}}) {
            // Finds the hotbar slot digit that holds this egg, so the test does not depend on the
            // order in which the eggs were given.
            Matcher slot = Pattern.compile("hotbar (\\d): \\d+ bleachrevival:" + egg[0] + "_spawn_egg").matcher(inventory);
            assertTrue(slot.find(), inventory);
            game.run("select " + slot.group(1));
            // Looks at the block 3 ahead and 1 down, which is the ground in front of the player.
            game.run("look ~3 ~-1 ~");
            String used = game.run("use");
            assertTrue(used.matches("(?s).*\\[use\\] [\\w ]*" + egg[1] + ".*"), used);
        }
        Matcher health = Pattern.compile("health (\\S+)/(\\S+)\\)").matcher(game.run("look hollow"));
        // The spawned Hollow must be at full health, with a maximum above 29.4.
        assertTrue(health.find() && health.group(1).equals(health.group(2)) && Double.parseDouble(health.group(2)) > 29.4D);
        // Looking 50 blocks up points at open sky, where there is no block to spawn on.
        game.run("look ~ ~50 ~2");
        assertFalse(game.run("use").contains("Hollow Lv. "), "looking at the sky, nothing spawns");
        assertTrue(game.run("status").contains("): 1 bleachrevival:hollow_spawn_egg"), "one of the two eggs is used");
        for (Entity e : List.copyOf(game.serverPlayer().m_284548_().entities())) {
            if (e instanceof Mob) e.m_146870_(); // the other scenes find only their own mobs
        }
        game.run("select 1"); // the blade in hand again
    }

    @Test
    void naturalSpawnsTakeTheConfiguredChance() {
        // The far teleport puts the player on fresh Hueco Mundo ground where no chunk has run yet.
        game.run("tp 6000 top 0 hueco_mundo");
        assertEquals(0, hollowsNear(600), "chance 0: no Hollow passes");
        setConfig("spawns.hollowNaturalSpawnChance", 1.0D);
        assertTrue(hollowsNear(600) > 0, "chance 1: Hollows spawn at their placement's rate");
        // The chance goes back to 0, so no later scene in this shared world gets natural Hollows.
        setConfig("spawns.hollowNaturalSpawnChance", 0.0D);
        game.run("tp 0 top 6000 overworld");
    }

    /**
     * Runs the given number of ticks and then counts the HollowMobs within 64 blocks of the
     * player. The type-id filter keeps only those of the plain hollow type.
     */
    private static int hollowsNear(int ticks) {
        game.run("tick " + ticks);
        return game.serverPlayer().m_284548_().m_6443_(HollowMob.class, game.serverPlayer().m_20191_().m_82400_(64.0D),
                e -> e.m_6095_().getId().equals("bleachrevival:hollow")).size();
    }

    @Test
    void whoAHollowHuntsOrFlees() {
        // Each case is a mob kind, how many blocks east it is summoned, the player's level, and
        // what it must do. Neighbouring levels, 29 against 35 and 44 against 45, mark where
        // hunting stops.
        String[][] cases = {{"hollow", "2", "1", "hunts"}, {"hollow", "2", "10", "ignores"}, {"hollow", "2", "35", "flees"},
                {"gillian", "5", "29", "hunts"}, {"gillian", "5", "35", "ignores"}, {"vasto_lorde", "8", "44", "hunts"},
                {"vasto_lorde", "8", "45", "ignores"}};
        for (String[] c : cases) {
            scene(Integer.parseInt(c[2]));
            Mob mob = summon(c[0] + " ~" + c[1] + " top ~");
            String seen = "ignores";
            // Watches for up to 100 ticks and stops at the first tick that is no longer "ignores".
            // A flee seen within the first 40 ticks overrides a hunt seen on the same tick.
            for (int i = 0; i < 100 && seen.equals("ignores"); i++) {
                game.run("tick");
                if (mob.m_5448_() == game.serverPlayer()) seen = "hunts";
                double dx = mob.m_20185_() - game.serverPlayer().m_20185_(), dz = mob.m_20189_() - game.serverPlayer().m_20189_();
                if (i < 40 && Math.hypot(dx, dz) > 14.0D) seen = "flees"; // running off, not a stroll (a winged one flies up)
            }
            assertEquals(c[3], seen, String.join(" ", c));
        }
        // The last case leaves the player at level 45.
        assertFalse(game.run("status").contains("slowness"), "no fear aura on a level-45 player");

        // An Adjucha hands its target to the idle Adjuchas of its pack (within 18 blocks), not to one farther off
        scene(10);
        // The packmate is 15 blocks from the leader, within the 18-block pack range. The stray is
        // 43 blocks away, outside it.
        Mob leader = summon("adjucha ~3 top ~"), packmate = summon("adjucha ~-12 top ~"), stray = summon("adjucha ~-40 top ~");
        // All three are frozen, so any target they end up with comes only from the handoff and not
        // from seeing the player themselves.
        for (Mob adjucha : List.of(leader, packmate, stray)) adjucha.m_21557_(true);
        // Only the leader is given the player as its target.
        leader.m_6710_(game.serverPlayer());
        game.run("tick 20");
        assertEquals(game.serverPlayer(), packmate.m_5448_());
        assertNull(stray.m_5448_());
    }

    @Test
    void killingEachGivesItsXpAndTheLostSoulCostsReputation() {
        // At level 60 no kind in the list hunts or scares the player before the blow.
        scene(60);
        // With the value set to 7, the Hollow row below must yield exactly 7 XP, which shows that
        // the config value is read.
        setConfig("progression.hollowKillXp", 7);
        int rep = ZanpakutoData.getSoulSocietyReputation(game.serverPlayer());
        // Each row is a mob kind and the XP its kill must give; the Lost Soul gives none.
        String[][] kills = {{"hollow", "7"}, {"gillian", "180"}, {"adjucha", "320"}, {"vasto_lorde", "1000"}, {"lost_soul", "0"}};
        for (String[] kill : kills) {
            int xp = profile().getModXpProgress(), count = profile().getKills();
            Mob mob = summon(kill[0]);
            mob.m_21557_(true);
            mob.m_21153_(0.1F);
            game.run("look " + kill[0]);
            String out = game.run("attack");
            assertTrue(out.contains(", dead"), out);
            assertEquals(Integer.parseInt(kill[1]), profile().getModXpProgress() - xp, kill[0]);
            assertEquals(count + 1, profile().getKills());
            // The ticks between kills let one kill's results settle before the next kill is
            // measured.
            game.run("tick 30");
        }
        // Across all five kills, reputation must fall by exactly 5.
        assertEquals(rep - 5, ZanpakutoData.getSoulSocietyReputation(game.serverPlayer()));
        // Puts hollowKillXp back to 35, the value the Hollow kill scene expects.
        setConfig("progression.hollowKillXp", 35);
    }
}
