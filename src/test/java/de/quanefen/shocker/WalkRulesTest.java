/*
 * Drives a fresh GameDriver by sending GLFW key codes and checks what stepping onto special tiles
 * does to the player. Chargers refill hp and ep, hazard tiles cost hp or raise freeze, burn and
 * radiation points, a blocked crate is pushed or swapped, and a teleport trap lands the player on
 * a passable tile. Each test builds its own driver, but Game.rand is a static field, so the seed
 * set in the teleport test stays in place for any later test in the same run.
 */
package de.quanefen.shocker;

import static de.quanefen.shocker.JobsTest.at;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import de.quanefen.shocker.item.Destructable;
import de.quanefen.shocker.item.IID;
import de.quanefen.shocker.item.Player;

import java.util.Random;

import org.junit.jupiter.api.Test;

public class WalkRulesTest {

    @Test
    void chargersRefillHealthAndEnergy() {
        GameDriver d = new GameDriver(false);
        d.player().hp = 4;
        d.key(GLFW_KEY_KP_3);
        at(d, 2, 3);
        // One step onto the charger takes hp from 4 straight to 10 and logs the message.
        assertEquals(10, d.player().hp);
        assertTrue(d.logged("Restored health."));
        // A further D press follows before the check; ep is expected to read 10 afterwards.
        d.key(GLFW_KEY_D);
        assertEquals(10, d.player().ep);
        assertTrue(d.logged("Restored energy."));
    }

    @Test
    void hazardsSetTheirConditions() {
        GameDriver d = new GameDriver(false);
        Player p = d.player();
        d.keys(GLFW_KEY_S, 3).key(GLFW_KEY_D);
        at(d, 2, 5);
        assertEquals(9, p.hp);
        d.key(GLFW_KEY_D);
        at(d, 3, 5);
        assertTrue(p.freezePoints > 0);
        assertTrue(d.logged("Your body is freezing"));
        // The loop is capped at 40 presses, so a player who never advances fails at the position
        // check instead of hanging the test; it stops as soon as p.x reaches 4.
        for (int i = 0; i < 40 && p.x < 4; i++) d.key(GLFW_KEY_D);
        at(d, 4, 5);
        assertTrue(p.burnPoints > 0);
        for (int i = 0; i < 40 && p.x < 5; i++) d.key(GLFW_KEY_D);
        at(d, 5, 5);
        assertTrue(p.radiationPoints > 0);
    }

    @Test
    void crateIsPushedOrSwappedWhenBlocked() {
        GameDriver d = new GameDriver(false);
        d.key(GLFW_KEY_S).keys(GLFW_KEY_D, 6);
        at(d, 7, 3);
        // The crate is looked up by its TMX object id 21; tiles are indexed [x][y], so it starts
        // on (8,3), just east of the player at (7,3).
        Destructable crate = (Destructable) d.game.map.findItemByTmxId(21);
        assertTrue(d.game.mapLayer.tiles[8][3].objects.contains(crate));

        // Pushed north against the wall, the crate ends up behind the player.
        d.key(GLFW_KEY_S).key(GLFW_KEY_D).keys(GLFW_KEY_W, 2);
        at(d, 8, 2);
        assertTrue(d.game.mapLayer.tiles[8][1].objects.contains(crate));
        d.key(GLFW_KEY_W);
        at(d, 8, 1);
        assertTrue(d.game.mapLayer.tiles[8][2].objects.contains(crate));
    }

    @Test
    void teleportTrapLandsOnAPassableTile() {
        GameDriver d = new GameDriver(false);
        // The trap is placed on tile (2,2), which the following D press is expected to step onto.
        d.game.mapLayer.tiles[2][2].put(ItemFactory.createTrap(IID.TRAP_TELEPORT));
        // A fixed seed makes the teleport destination repeatable between runs.
        Game.rand = new Random(4);
        d.key(GLFW_KEY_D);
        assertTrue(d.logged("Walked into a trap."), "the seeded draws pass over empty tiles");
        Player p = d.player();
        // Only passability of the landing tile is checked, not a particular position.
        assertTrue(d.game.mapLayer.tiles[p.x][p.y].canPass());
    }
}
