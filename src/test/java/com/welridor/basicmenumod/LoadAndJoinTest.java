/*
 * Starts a launcher and checks its start log for what the mod registers: the mod itself, entity
 * types, features, spawn placements, key bindings, the dimension and the command. It then checks
 * the first join, where the operator has no character yet, so the race selection screen opens on
 * its own with its buttons active and the player at full health with nothing in the inventory.
 */
package com.welridor.basicmenumod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import standin.Launcher;

// Through the launcher: the mod loads, and a new player gets the race selection screen.
class LoadAndJoinTest {

    @Test
    void modLoadsAndNewPlayerIsAskedForARace() {
        Launcher game = Launcher.start();
        String log = game.startLog();

        // The mod and what it registers
        assertTrue(log.contains("[load] mod bleachrevival (com.welridor.basicmenumod.BasicMenuMod)"), log);
        // The number the launcher reports for the mod's main network channel must be 35.
        assertEquals(35, game.channels().get("bleachrevival:main"));
        assertTrue(log.contains("6 entity types, 6 features"), log);
        // Six entity types get attributes but only five get spawn placements.
        assertTrue(log.contains("attributes for 6 entity types, spawn placements for 5"), log);
        assertTrue(log.contains("key.bleachrevival.profile=M") && log.contains("key.bleachrevival.skill_8=Y"), log);
        assertTrue(log.contains("bleachrevival:hollow") && log.contains("bleachrevival:inner_spirit"), log);
        assertTrue(log.contains("bleachrevival:reiatsu") && log.contains("bleachrevival:skill_hud"), log);
        assertTrue(log.contains("bleachrevival:hueco_mundo") && log.contains("commands /bleachr"), log);

        // The player joins; no character yet, so the race selection opens by itself
        assertTrue(log.contains("[server] Dev logged in (operator)"), log);
        assertTrue(log.contains("[screen] opened CharacterCreationScreen"), log);
        String screen = game.run("screen");
        assertTrue(screen.contains("[screen] CharacterCreationScreen \"Race Selection\""), screen);
        // Both race arrows are active on the very first screen.
        assertTrue(screen.contains("[button] \"<\" active") && screen.contains("[button] \">\" active"), screen);
        assertTrue(screen.contains("[button] \"Continue\" active"), screen);
        String status = game.run("status");
        assertTrue(status.contains("health 20.0/20.0") && status.contains("inventory: empty"), status);
    }
}
