package de.quanefen.shocker;

import de.quanefen.shocker.view.PuzzleFlipView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the clicks that solve a puzzle view, so tests can solve it with the mouse.
 */
public class PuzzleSolver {
    /**
     * Tile indices of a 3x3 flip puzzle whose clicks flip every tile.
     */
    public static List<Integer> flip(PuzzleFlipView view) {
        int n = view.tiles.length;
        for (int mask = 0; mask < (1 << n); mask++) {
            boolean[] state = new boolean[n];
            for (int i = 0; i < n; i++) state[i] = view.tiles[i].flipped;
            for (int i = 0; i < n; i++) {
                if ((mask & (1 << i)) == 0) continue;
                int x = i % 3, y = i / 3;
                for (int[] o : new int[][]{{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                    int nx = x + o[0], ny = y + o[1];
                    if (0 <= nx && nx < 3 && 0 <= ny && ny < 3) state[ny * 3 + nx] ^= true;
                }
            }
            boolean all = true;
            for (boolean b : state) all &= b;
            if (all) {
                List<Integer> clicks = new ArrayList<>();
                for (int i = 0; i < n; i++) if ((mask & (1 << i)) != 0) clicks.add(i);
                return clicks;
            }
        }
        throw new AssertionError("unsolvable");
    }
}
