/*
 * Generates a cyberspace map for each of six seeds and checks its layout: eight levels, each
 * letter item once, enough sentinels, a datacore on the last level, the start cell and a closed
 * border. Game.rand is replaced before each map, so every run builds the same six maps.
 */
package de.quanefen.shocker;

import static org.junit.jupiter.api.Assertions.*;

import de.quanefen.shocker.item.Cyberport;
import de.quanefen.shocker.item.IID;
import de.quanefen.shocker.item.Item;
import de.quanefen.shocker.item.Log;

import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The cyberspace that a cyberport generates.
 */
public class CyberspaceTest {

    @Test
    void generatedMapHasEightClosedLevelsWithLettersSentinelsAndDatacores() {
        for (int seed = 1; seed <= 6; seed++) {
            Game.rand = new Random(seed);
            // The direction 2 and the map name given here are checked again on the cyberport at
            // the start.
            Location back = new Location("map001", 2, 4, 7);
            Map map = new MapGenerator().generateMap(40, 25, back);
            assertEquals(8, map.layer.size());
            assertEquals(7, map.letters.length);

            int[] letters = new int[7];
            Util.forEachItem(map, (x, y, item) -> {
                // Ids 901 to 907 are counted into slots 0 to 6, so 903 lands in letters[2].
                if (901 <= item.id && item.id <= 907) letters[item.id - 901]++;
            });
            assertArrayEquals(new int[]{1, 1, 1, 1, 1, 1, 1}, letters);
            // With eight levels and two sentinels on each, at least 16 cameras.
            assertTrue(map.numTotalCameras >= 16, "two sentinels a level");
            // Layer index 7 is the last of the eight levels.
            assertFalse(Util.findItems(map.layer.get(7), (x, y, item) -> item.id == IID.DATACORE).isEmpty());

            // The player starts on the cyberport back, with log 100 beside it.
            MapLayer first = map.layer.get(0);
            // The cast fails the test unless the start cell's top item is the Cyberport.
            Cyberport port = (Cyberport) first.tiles[map.playerX][map.playerY].top();
            assertEquals(2, port.direction);
            assertEquals("map001", port.meatMap);
            assertTrue(first.tiles[map.playerX + 1][map.playerY].objects.stream()
                    .anyMatch(i -> i instanceof Log && ((Log) i).id == 100));

            for (MapLayer layer : map.layer) {
                for (int x = 0; x < layer.width; x++) {
                    for (int y = 0; y < layer.height; y++) {
                        // Interior cells are skipped, so only the outer ring of each level is
                        // checked; any walkable item there fails.
                        if (x > 0 && y > 0 && x < layer.width - 1 && y < layer.height - 1) continue;
                        for (Item item : layer.tiles[x][y].objects) {
                            assertFalse(item.canPass, "seed " + seed + " walkable border " + x + "," + y + " " + item.description);
                        }
                    }
                }
            }
        }
    }
}
