/*
 * Builds small layers from strings and checks that Util.findShortestPath returns the route with
 * both ends included, appends to a given list, and gives an empty list when no route exists, and
 * that GridBFS marks only cells reachable from the start.
 */
package de.quanefen.shocker;

import static org.junit.jupiter.api.Assertions.*;

import de.quanefen.shocker.item.Floor;
import de.quanefen.shocker.item.IID;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Enemy pathing (GridStar with DefaultCostFunction) and the flood fill (GridBFS), both keyed by
 * GridNode.
 */
public class PathTest {

    /**
     * Each string is a row, y counted from the top; '#' puts a wall and any other character a
     * floor into tiles[x][y]; the width comes from the first row.
     */
    static MapLayer layer(String... rows) {
        MapLayer layer = new MapLayer(rows[0].length(), rows.length);
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                layer.tiles[x][y].put(rows[y].charAt(x) == '#' ? ItemFactory.create(IID.WALL) : new Floor(IID.FLOOR));
            }
        }
        return layer;
    }

    @Test
    void shortestPathTakesTheShorterWayAndAvoidsWalls() {
        MapLayer layer = layer(
                "....#",
                ".#.#.",
                ".....");
        // Row 0 is closed at 4,0 and row 1 at 1,1 and 3,1, so the route drops to row 2: 0,1 to
        // 0,2, along to 4,2, up to 4,1, 6 steps and 7 nodes.
        List<GridNode> path = Util.findShortestPath(layer, 0, 1, 4, 1, new DefaultCostFunction(layer));
        assertEquals(7, path.size(), "6 steps along the bottom");
        assertEquals(new GridNode(0, 1), path.get(0));
        assertEquals(new GridNode(4, 1), path.get(6));
        for (GridNode n : path) {
            assertTrue(layer.tiles[n.x][n.y].canPass());
        }

        // A cell first queued by a longer way gets the cheaper one found later; the path is
        // appended after what the list held.
        layer = layer(
                "......##",
                "##.....#",
                ".#.#.#..",
                ".#...#..",
                "..#.#.#.",
                "#....#..");
        // The list starts with 9,9, a cell off this layer, to show that the result is appended
        // after existing entries instead of replacing them.
        path = new ArrayList<>(List.of(new GridNode(9, 9)));
        Util.findShortestPath(layer, 7, 3, 0, 3, new DefaultCostFunction(layer), path);
        assertEquals(17, path.size(), "15 steps after the entry already there");
        assertEquals(new GridNode(9, 9), path.get(0));
        assertEquals(new GridNode(7, 3), path.get(1));
        assertEquals(new GridNode(0, 3), path.get(16));
    }

    @Test
    void noPathLeavesTheListEmpty() {
        MapLayer layer = layer(
                "..#..",
                "..#..");
        // Column 2 is a wall in both rows, so 0,0 and 4,0 are not connected.
        assertTrue(Util.findShortestPath(layer, 0, 0, 4, 0, new DefaultCostFunction(layer)).isEmpty());
    }

    @Test
    void floodFillStopsAtWalls() {
        MapLayer layer = layer(
                "..#..",
                "..#..",
                "..#..");
        GridBFS bfs = new GridBFS();
        bfs.resize(layer.width, layer.height);
        // grid[x][y] ends true only for cells the predicate lets the scan reach from 0,0, here the
        // two left columns.
        bfs.scan(0, 0, (x, y) -> layer.tiles[x][y].canPass());
        assertTrue(bfs.grid[1][2]);
        assertFalse(bfs.grid[2][1]);
        assertFalse(bfs.grid[3][0]);
    }
}
