/*
 * Generates dungeons of 40 by 25 for twelve fixed seeds and checks that each has eight levels and
 * that every sentinel, the entry and the exit lie strictly inside some room. It also checks that
 * sentinels are marked Tile.Sentinel, that the first level holds LetterS at its letterPos and that
 * the last level has no letter.
 */
package de.quanefen.shocker.procgen;

import static org.junit.jupiter.api.Assertions.*;

import de.quanefen.shocker.Game;

import java.util.Random;

import org.joml.Vector2i;
import org.junit.jupiter.api.Test;

public class GeneratorTest {

    /**
     * The bounds exclude the outer ring: with left 2 and right 8, only x from 3 to 6 counts as
     * inside.
     */
    static boolean insideARoom(Level level, Vector2i p) {
        for (Room room : level.rooms) {
            if (room.left() < p.x && p.x < room.right() - 1 && room.top() < p.y && p.y < room.bottom() - 1) {
                return true;
            }
        }
        return false;
    }

    @Test
    void sentinelsLettersAndStairsLieInsideRooms() {
        for (int seed = 1; seed <= 12; seed++) {
            // Reseeding makes each generated dungeon repeatable, and the seed in the failure
            // message lets a failing case be rerun.
            Game.rand = new Random(seed);
            Dungeon dungeon = Generator.generateDungeon(40, 25);
            assertEquals(8, dungeon.level.size());
            for (Level level : dungeon.level) {
                for (Vector2i s : level.sentinels) {
                    assertTrue(insideARoom(level, s), "seed " + seed + " sentinel " + s);
                    assertEquals(Tile.Sentinel, level.tiles[s.x][s.y]);
                }
                assertTrue(insideARoom(level, level.enterPos));
                assertTrue(insideARoom(level, level.exitPos));
            }
            assertEquals(Tile.LetterS, dungeon.level.get(0).tiles[dungeon.level.get(0).letterPos.x][dungeon.level.get(0).letterPos.y]);
            assertFalse(dungeon.level.get(7).hasLetter());
        }
    }
}
