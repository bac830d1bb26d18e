/*
 * Checks door rules on the shipped maps by steering the player with key presses and mouse clicks
 * through GameDriver. Doors are found by their Tiled object ids, and the tests assert on their
 * locked and open flags, the log and the player's inventory and state. toCorridor is the shared
 * route that other test classes reuse.
 */
package de.quanefen.shocker;

import static de.quanefen.shocker.JobsTest.at;
import static de.quanefen.shocker.JobsTest.door;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import de.quanefen.shocker.item.Floor;
import de.quanefen.shocker.item.Hole;
import de.quanefen.shocker.item.Item;
import de.quanefen.shocker.item.Key;
import de.quanefen.shocker.view.KeypadView;

import java.util.List;

import org.junit.jupiter.api.Test;

public class DoorRulesTest {

    /** From the start to the corridor east of the crew room, at (13,4). */
    static void toCorridor(GameDriver d) {
        // Two steps south, then thirteen east.
        d.keys(GLFW_KEY_S, 2).keys(GLFW_KEY_D, 13);
        at(d, 13, 4);
    }

    @Test
    void keyDoorOpensOnlyWithTheKeyAndTakesIt() {
        GameDriver d = new GameDriver(false);
        d.key(GLFW_KEY_W).keys(GLFW_KEY_D, 10).key(GLFW_KEY_A).keys(GLFW_KEY_S, 3);
        at(d, 10, 4);
        d.keys(GLFW_KEY_D, 4).keys(GLFW_KEY_S, 6).key(GLFW_KEY_D);
        at(d, 14, 10);
        List<Item> inventory = d.player().inventory;
        // get() fails the test if no key is in the inventory at this point.
        Item key = inventory.stream().filter(i -> i instanceof Key).findFirst().get();

        // Without the key, a bump into the door leaves it locked and logs the refusal.
        inventory.remove(key);
        d.key(GLFW_KEY_D);
        assertTrue(door(d, 35).locked);
        assertTrue(d.logged("Door is locked."));

        inventory.add(key);
        // One bump with the key unlocks the door and uses the key up; only a second bump opens it.
        d.key(GLFW_KEY_D);
        assertFalse(door(d, 35).locked);
        assertFalse(inventory.contains(key));
        d.key(GLFW_KEY_D);
        assertTrue(door(d, 35).open);
    }

    @Test
    void keypadRefusesAWrongCodeAndTakesTheRightOneByMouse() {
        GameDriver d = new GameDriver(false);
        toCorridor(d);
        d.keys(GLFW_KEY_S, 7).key(GLFW_KEY_S);
        at(d, 13, 11);
        KeypadView pad = (KeypadView) d.view();
        // A wrong code typed with the main row and the keypad digit, then confirmed with Enter.
        d.key(GLFW_KEY_1).key(GLFW_KEY_1).key(GLFW_KEY_KP_1).key(GLFW_KEY_ENTER);
        assertTrue(door(d, 36).locked);

        // Buttons 4, 2 and 7 in the keypad's 3x4 grid of 108 px buttons, 124 px apart.
        float x0 = pad.rect.x + 16 + 54, y0 = pad.rect.y + 16 + 124 + 54;
        d.click(x0, y0 + 124).click(x0 + 124, y0).click(x0, y0 + 248);
        assertFalse(door(d, 36).locked);
        // Escape closes the keypad view, and the next step south opens the unlocked door.
        d.key(GLFW_KEY_ESCAPE).key(GLFW_KEY_S);
        assertTrue(door(d, 36).open);
    }

    @Test
    void shotSwitchUnlocksTheWayToTheBridgeTheUnpoweredDoorAndTheVacuum() {
        GameDriver d = new GameDriver(false);
        d.key(GLFW_KEY_W).keys(GLFW_KEY_D, 6).key(GLFW_KEY_3);
        d.key(GLFW_KEY_F).key(GLFW_KEY_F);
        // Firing twice uses up the ammo before the reload with R.
        assertTrue(d.logged("Out of ammo."));
        d.key(GLFW_KEY_ESCAPE).key(GLFW_KEY_R);
        d.key(GLFW_KEY_D).keys(GLFW_KEY_S, 4);
        at(d, 8, 5);

        // The switch on the wall at (8,8) is a shootable trigger for locked door 42.
        assertTrue(door(d, 42).locked);
        d.key(GLFW_KEY_F).keys(GLFW_KEY_S, 3).key(GLFW_KEY_F);
        assertFalse(door(d, 42).locked);
        d.keys(GLFW_KEY_A, 2).keys(GLFW_KEY_S, 2).key(GLFW_KEY_S);
        at(d, 6, 7);
        d.key(GLFW_KEY_S);
        at(d, 6, 8);

        // Stepping on (6,10) sets off the bridge builder over the holes in row 12.
        List<Item> row = d.game.mapLayer.tiles[6][12].objects;
        assertTrue(row.get(0) instanceof Hole);
        d.keys(GLFW_KEY_S, 2);
        // The hole is either removed or covered by floor.
        assertTrue(row.isEmpty() || d.game.mapLayer.tiles[6][12].top() instanceof Floor);
        // Column 1 is checked as well, so the floor must reach the far end of the row.
        assertTrue(d.game.mapLayer.tiles[1][12].top() instanceof Floor);
        d.keys(GLFW_KEY_S, 5).keys(GLFW_KEY_A, 3).key(GLFW_KEY_S);
        at(d, 3, 15);
        assertTrue(d.logged("a door is not powered."));

        // Behind door (9,16) is vacuum.
        d.keys(GLFW_KEY_D, 6).keys(GLFW_KEY_S, 2);
        at(d, 9, 16);
        // One waited turn on (9,16) is enough to gain vacuum points.
        d.key(GLFW_KEY_KP_5);
        assertTrue(d.player().vacuumPoints > 0);
    }
}
