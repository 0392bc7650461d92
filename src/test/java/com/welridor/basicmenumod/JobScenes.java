package com.welridor.basicmenumod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import standin.Launcher;

// Setting up the scenes of the tests through the launcher's verbs.
final class JobScenes {
    private JobScenes() {
    }

    // A new character of the race (the creation screen remembers the last race chosen); a Hollow is a Fishbone.
    static void character(Launcher game, String race) {
        if (game.mc.f_91080_ == null) game.run("chat /bleachr reset"); // the creation screen opens again
        while (!game.run("screen").contains("text \"" + race.toUpperCase() + "\"")) game.run("click >");
        game.run("click Continue");
        game.run("click Create");
        game.run(race.equals("Hollow") ? "click BECOME FISHBONE" : "esc");
        game.run("select 1");
        game.run("tick 50"); // the last test's combo and finisher lock have lapsed
        for (Entity e : List.copyOf(game.serverPlayer().m_284548_().entities())) {
            if (!(e instanceof Player)) e.m_146870_(); // the last test's mobs are gone
        }
    }

    // A mob summoned at the place given, kept still (no AI) so that the scene is the test's own.
    static Mob still(Launcher game, String type, String where) {
        Matcher id = Pattern.compile("#(\\d+)").matcher(game.run("summon " + type + " " + where));
        assertTrue(id.find());
        Mob mob = (Mob) game.serverPlayer().m_284548_().m_6815_(Integer.parseInt(id.group(1)));
        mob.m_21557_(true);
        return mob;
    }
}
