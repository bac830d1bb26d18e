/*
 * Checks combat rules by driving a fresh game on the shipped maps with key presses through
 * GameDriver. It then asserts on the log lines, hit points, alert flags and player state that
 * those presses leave behind. Enemies are placed directly into mapLayer tiles or found by their
 * Tiled object id.
 */
package de.quanefen.shocker;

import static de.quanefen.shocker.JobsTest.at;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import de.quanefen.shocker.item.Enemy;
import de.quanefen.shocker.item.IID;

import org.junit.jupiter.api.Test;

public class CombatRulesTest {

    /**
     * Scans the log from the end, so the latest damage line wins, and parses the second
     * space-separated word; "Dealt 11 ..." gives 11.
     */
    static int dealt(GameDriver d) {
        for (int i = d.log().size() - 1; i >= 0; i--) {
            String line = d.log().get(i);
            if (line.startsWith("Dealt ")) return Integer.parseInt(line.split(" ")[1]);
        }
        // No damage line at all fails the test and shows the whole log.
        throw new AssertionError("no damage dealt: " + d.log());
    }

    @Test
    void sabreAddsItsDieToFlatDamageAndCyberLevel() {
        GameDriver d = new GameDriver(false);
        // The key sequence ends with the sabre selected, which the next line checks before the
        // fight starts.
        d.keys(GLFW_KEY_S, 5).keys(GLFW_KEY_D, 3).key(GLFW_KEY_E);
        assertEquals("sabre", ((Weapons) d.get("weapons")).selected.description);
        Enemy target = (Enemy) ItemFactory.create(IID.ENEMY_CREATURE);
        target.hp = 100;
        target.alerted = true;
        // The enemy goes on the tile one column east of the player, with a known 100 hp and
        // already alerted.
        d.game.mapLayer.tiles[d.player().x + 1][d.player().y].put(target);

        // Every d20 roll is pinned so the outcome repeats; the d6 still comes from the seeded
        // source.
        GameDriver.fixD20(10);
        d.key(GLFW_KEY_D);
        // Level 4 (the unspent points) + 3 + 1d6.
        int damage = dealt(d);
        // The bounds follow from 4 + 3 plus a d6: 8 with a 1 and 13 with a 6.
        assertTrue(8 <= damage && damage <= 13, "damage " + damage);
        // The enemy's hp must drop by exactly the logged amount.
        assertEquals(100 - damage, target.hp);
    }

    @Test
    void heldKeysRepeatOnlyWhileNoEnemyIsInView() {
        GameDriver d = new GameDriver(true);
        d.repeat(GLFW_KEY_A);
        at(d, 12, 5);

        // A creature exactly view distance (6) to the left is seen and stops the repeat.
        d.game.mapLayer.tiles[6][5].put(ItemFactory.create(IID.ENEMY_CREATURE));
        // One waited turn updates the view; the creature stands 12 - 6 = 6 columns away.
        d.key(GLFW_KEY_KP_5);
        assertEquals(2, d.game.mapLayer.tiles[6][5].visible);
        // With the creature seen, the repeat event is ignored and the player stays at (12,5).
        d.repeat(GLFW_KEY_A);
        at(d, 12, 5);
        // A plain press still moves one tile west.
        d.key(GLFW_KEY_A);
        at(d, 11, 5);
    }

    @Test
    void explosiveCrateBlowsUpAndDeafens() {
        GameDriver d = new GameDriver(false);
        d.key(GLFW_KEY_W).keys(GLFW_KEY_D, 6).key(GLFW_KEY_3).key(GLFW_KEY_R);
        d.key(GLFW_KEY_S).keys(GLFW_KEY_D, 3).keys(GLFW_KEY_S, 2).keys(GLFW_KEY_D, 4).key(GLFW_KEY_S);
        at(d, 13, 5);
        d.key(GLFW_KEY_F).key(GLFW_KEY_D).keys(GLFW_KEY_S, 4).key(GLFW_KEY_F);
        // Only the outcome is checked: no explosive crate left on (14,9), deaf points gained, and
        // sound effects off, although the driver switched them on.
        assertTrue(d.game.mapLayer.tiles[14][9].objects.stream().noneMatch(i -> i.id == IID.CRATE_EXPLOSIVE));
        assertTrue(d.player().deafPoints > 0);
        assertFalse(Audio.soundEffectsEnabled);
    }

    @Test
    void gunnerShootsOnceInRange() {
        GameDriver d = new GameDriver(false);
        d.key(GLFW_KEY_W).keys(GLFW_KEY_D, 10).key(GLFW_KEY_A).keys(GLFW_KEY_S, 3);
        d.keys(GLFW_KEY_D, 4).keys(GLFW_KEY_S, 6).key(GLFW_KEY_D);
        at(d, 14, 10);
        d.keys(GLFW_KEY_D, 2);
        // The gunner is looked up by its Tiled object id after two more steps east.
        Enemy gunner = (Enemy) d.game.map.findItemByTmxId(40);
        assertTrue(gunner.alerted);
        // It closes in from 7 to 5 tiles, then fires.
        d.keys(GLFW_KEY_KP_5, 3);
        assertTrue(d.logged("You take 5 damage from gunner."));
    }

    @Test
    void turretShootsAtShortRange() {
        GameDriver d = new GameDriver(false);
        DoorRulesTest.toCorridor(d);
        // The keypad door gets code 4-2-7, the code DoorRulesTest clicks; Escape then closes the
        // view.
        d.keys(GLFW_KEY_S, 8).key(GLFW_KEY_4).key(GLFW_KEY_2).key(GLFW_KEY_7).key(GLFW_KEY_ESCAPE);
        d.keys(GLFW_KEY_S, 3).keys(GLFW_KEY_D, 4);
        at(d, 17, 13);
        // Two waited turns at (17,13) are enough for the turret to hit.
        d.keys(GLFW_KEY_KP_5, 2);
        assertTrue(d.logged("You take 2 damage from turret."));
    }

    @Test
    void cameraAlertsTheCreatureBesideItAndKeepsSpawnsComing() {
        GameDriver d = new GameDriver(false);
        DoorRulesTest.toCorridor(d);
        d.keys(GLFW_KEY_S, 2).key(GLFW_KEY_D);
        at(d, 14, 6);
        Enemy creature = (Enemy) d.game.map.findItemByTmxId(48);
        d.key(GLFW_KEY_D);
        // Object 39 is checked for the alert, and 48 is the creature beside it.
        assertTrue(((Enemy) d.game.map.findItemByTmxId(39)).alerted);
        assertTrue(creature.alerted);
        assertTrue(d.logged("camera alerted."));

        // With the camera intact a creature spawns every 50 turns out of sight.
        GameDriver s = new GameDriver(false);
        int before = Util.findItems(s.game.mapLayer, (x, y, i) -> i instanceof Enemy).size();
        s.keys(GLFW_KEY_KP_5, 50);
        // Exactly one more enemy after 50 waited turns.
        assertEquals(before + 1, Util.findItems(s.game.mapLayer, (x, y, i) -> i instanceof Enemy).size());
    }
}
