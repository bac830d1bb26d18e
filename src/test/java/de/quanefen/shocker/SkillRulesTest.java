/*
 * Checks skill rules by learning skills in the panel and using them on the map: blink aiming and
 * landing, cloak draining energy over a turn, and hack lowering vendor prices, taking a camera
 * offline, unlocking a door and solving a terminal. Each test fixes the d20 at 15 before the first
 * use and checks energy after uses. The vendor test changes the static Vendor.ITEMS costs, so it
 * saves them first and restores them in a finally block for later tests.
 */
package de.quanefen.shocker;

import static de.quanefen.shocker.JobsTest.at;
import static de.quanefen.shocker.JobsTest.door;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import de.quanefen.shocker.item.Enemy;
import de.quanefen.shocker.item.Terminal;
import de.quanefen.shocker.item.Vendor;

import org.junit.jupiter.api.Test;

public class SkillRulesTest {

    /** Opens the skills panel, spends points on the skill and uses it. */
    static void learnAndUse(GameDriver d, int key, int points) {
        d.key(GLFW_KEY_U);
        // U opens the panel, each Shift+key spends one point on that skill, and the plain key then
        // uses it.
        for (int i = 0; i < points; i++) d.key(key, GLFW_MOD_SHIFT);
        d.key(key);
    }

    @Test
    void blinkAimsThenTeleportsAndCloakDrainsEnergy() {
        GameDriver d = new GameDriver(false);
        d.key(GLFW_KEY_KP_3).key(GLFW_KEY_D);
        GameDriver.fixD20(15);
        learnAndUse(d, GLFW_KEY_B, 1);
        // Blink first enters aiming mode; two D move the aim and E confirms, landing the player at
        // 5,3 and taking energy from 10 to 0.
        assertEquals("UseSkill", d.get("mode").toString());
        d.keys(GLFW_KEY_D, 2).key(GLFW_KEY_E);
        at(d, 5, 3);
        assertEquals(0, d.player().ep);

        d.keys(GLFW_KEY_A, 2);
        learnAndUse(d, GLFW_KEY_C, 1);
        // Cloak sets skillCloaked, and after one KP_5 turn energy reads 8.
        assertTrue(d.player().skillCloaked);
        d.key(GLFW_KEY_KP_5);
        assertEquals(8, d.player().ep);
    }

    @Test
    void hackDiscountsTheVendorAndTakesTheCameraOffline() {
        // Vendor.ITEMS is static, so the costs are copied before the hack changes them.
        int[] costs = new int[Vendor.ITEMS.length];
        for (int i = 0; i < costs.length; i++) costs[i] = Vendor.ITEMS[i].cost;
        try {
            GameDriver d = new GameDriver(false);
            d.key(GLFW_KEY_KP_3).key(GLFW_KEY_D);
            GameDriver.fixD20(15);
            learnAndUse(d, GLFW_KEY_H, 4);
            d.keys(GLFW_KEY_D, 6).key(GLFW_KEY_E);
            // After the level 4 hack on the vendor, EM2 costs 12 and energy has dropped from 10 to
            // 5.
            assertEquals(12, Vendor.findItem("EM2").cost);
            assertEquals(5, d.player().ep);

            d.key(GLFW_KEY_W).keys(GLFW_KEY_D, 7).keys(GLFW_KEY_S, 2).keys(GLFW_KEY_D, 4);
            at(d, 13, 4);
            // Shift+U repeats the hack; four D and two S move the target to enemy 39, and ENTER
            // takes it offline for the last 5 energy.
            d.key(GLFW_KEY_U, GLFW_MOD_SHIFT).keys(GLFW_KEY_D, 4).keys(GLFW_KEY_S, 2).key(GLFW_KEY_ENTER);
            assertTrue(((Enemy) d.game.map.findItemByTmxId(39)).offline);
            assertEquals(0, d.player().ep);
        } finally {
            for (int i = 0; i < costs.length; i++) Vendor.ITEMS[i].cost = costs[i];
        }
    }

    @Test
    void hackUnlocksADoorAndSolvesATerminal() {
        GameDriver d = new GameDriver(true);
        // Shift+Alt+F12 is the cheat key that the debug test shows granting 100 credits.
        d.key(GLFW_KEY_F12, GLFW_MOD_SHIFT | GLFW_MOD_ALT);
        GameDriver.fixD20(15);
        learnAndUse(d, GLFW_KEY_H, 4);
        d.keys(GLFW_KEY_D, 4).keys(GLFW_KEY_W, 3).key(GLFW_KEY_E);
        assertFalse(door(d, 26).locked);

        d.keys(GLFW_KEY_W, 3).keys(GLFW_KEY_A, 5);
        at(d, 8, 2);
        // Repeating the hack five tiles left of 8,2 solves terminal 48 without its puzzle and uses
        // up the remaining energy.
        d.key(GLFW_KEY_U, GLFW_MOD_SHIFT).keys(GLFW_KEY_A, 5).key(GLFW_KEY_E);
        assertTrue(((Terminal) d.game.map.findItemByTmxId(48)).solved);
        assertEquals(0, d.player().ep);
    }
}
