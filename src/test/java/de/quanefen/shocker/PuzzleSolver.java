/*
 * Computes, for each terminal puzzle view, the tile rectangles to click in order so a test can
 * solve the puzzle through the mouse. The flip and mine views are read through their fields; the
 * slide, match and pipe views are read by field name through GameDriver.get. The search-based
 * solvers copy the board into plain arrays or strings, search there, and only then map the chosen
 * tile indexes back to rectangles. flip, match and pipe throw an AssertionError when they find no
 * solution, so the calling test fails at once.
 */
package de.quanefen.shocker;

import static de.quanefen.shocker.GameDriver.get;

import de.quanefen.opengl.math.Rect2f;
import de.quanefen.shocker.view.PuzzleFlipView;
import de.quanefen.shocker.view.PuzzleMineView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Finds the tiles to click that solve a terminal puzzle, so tests can solve it with the mouse.
 * Each method returns the tiles' rectangles in click order.
 */
public class PuzzleSolver {

    static Rect2f rect(Object tile) {
        return get(tile, "rect");
    }

    /**
     * Clicking a tile toggles it and its four orthogonal neighbours; toggles commute and two
     * clicks cancel, so each tile needs at most one click and order does not matter, and all 2^n
     * subsets are tried, 65536 for a 4 by 4 board.
     */
    public static List<Rect2f> flip(PuzzleFlipView view) {
        // The board is square: 16 tiles give a side of 4.
        int n = view.tiles.length, w = (int) Math.sqrt(n);
        for (int mask = 0; mask < (1 << n); mask++) {
            boolean[] state = new boolean[n];
            for (int i = 0; i < n; i++) state[i] = view.tiles[i].flipped;
            for (int i = 0; i < n; i++) {
                if ((mask & (1 << i)) == 0) continue;
                int x = i % w, y = i / w;
                for (int[] o : new int[][]{{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                    int nx = x + o[0], ny = y + o[1];
                    // Index is ny * w + nx; on a 4 by 4 board, clicking tile 0 toggles tiles 0, 1
                    // and 4 only.
                    if (0 <= nx && nx < w && 0 <= ny && ny < w) state[ny * w + nx] ^= true;
                }
            }
            boolean all = true;
            for (boolean b : state) all &= b;
            if (all) {
                List<Rect2f> clicks = new ArrayList<>();
                for (int i = 0; i < n; i++) if ((mask & (1 << i)) != 0) clicks.add(view.tiles[i].rect);
                return clicks;
            }
        }
        throw new AssertionError("unsolvable");
    }

    public static List<Rect2f> mine(PuzzleMineView view) {
        List<Rect2f> clicks = new ArrayList<>();
        // Every tile without a mine is clicked, in board order.
        for (PuzzleMineView.Tile t : view.tiles) if (!t.hasMine) clicks.add(t.rect);
        return clicks;
    }

    /** 3x3 sliding puzzle: breadth-first search over the orders of the tiles. */
    public static List<Rect2f> slide(Object view) {
        Object[] tiles = get(view, "tiles");
        StringBuilder start = new StringBuilder();
        for (Object t : tiles) {
            String num = get(t, "num");
            // The board becomes a 9 character string, '0' for the gap where num is null, so states
            // can be map keys.
            start.append(num == null ? '0' : num.charAt(0));
        }
        HashMap<String, String> from = new HashMap<>();
        HashMap<String, Integer> click = new HashMap<>();
        ArrayDeque<String> queue = new ArrayDeque<>();
        from.put(start.toString(), null);
        queue.add(start.toString());
        String goal = "123456780";
        // Breadth-first order means the goal is first reached by a shortest sequence of moves, and
        // the loop stops as soon as it is recorded.
        while (!queue.isEmpty() && !from.containsKey(goal)) {
            String s = queue.poll();
            int gap = s.indexOf('0');
            for (int i = 0; i < 9; i++) {
                // Only tiles at Manhattan distance 1 from the gap can slide into it; with the gap
                // at 4, those are 1, 3, 5 and 7.
                if (Math.abs(i % 3 - gap % 3) + Math.abs(i / 3 - gap / 3) != 1) continue;
                char[] c = s.toCharArray();
                c[gap] = c[i];
                c[i] = '0';
                String next = new String(c);
                if (from.containsKey(next)) continue;
                from.put(next, s);
                // click stores the index of the tile that moved into the gap, the position to
                // click to reach next from s.
                click.put(next, i);
                queue.add(next);
            }
        }
        List<Rect2f> clicks = new ArrayList<>();
        // Walks back from the goal to the start, whose predecessor is null, then reverses; a start
        // already at the goal gives no clicks.
        for (String s = goal; from.get(s) != null; s = from.get(s)) clicks.add(rect(tiles[click.get(s)]));
        Collections.reverse(clicks);
        return clicks;
    }

    /** Edge-matching puzzle: places the tiles by backtracking, then swaps them into place. */
    public static List<Rect2f> match(Object view) {
        Object[] tiles = get(view, "tiles");
        Character[][] current = new Character[9][];
        for (int i = 0; i < 9; i++) current[i] = get(tiles[i], "symbols");
        Character[][] target = new Character[9][];
        // Searches for a layout first, without touching current; target then holds the same arrays
        // as current in their final order.
        if (!place(current, target, new boolean[9], 0)) throw new AssertionError("unsolvable");

        List<Rect2f> clicks = new ArrayList<>();
        for (int p = 0; p < 9; p++) {
            // Reference comparison works because target holds the very arrays found in current.
            if (current[p] == target[p]) continue;
            int q = p + 1;
            while (current[q] != target[p]) q++;
            clicks.add(rect(tiles[p]));
            clicks.add(rect(tiles[q]));
            Character[] tmp = current[p];
            current[p] = current[q];
            current[q] = tmp;
        }
        return clicks;
    }

    /**
     * Fills positions 0 to 8 row by row and backtracks when a branch fails; tiles are never
     * rotated. At p = 4 a tile's top must equal target[1]'s bottom and its left must equal
     * target[3]'s right.
     */
    private static boolean place(Character[][] tiles, Character[][] target, boolean[] used, int p) {
        if (p == 9) return true;
        for (int i = 0; i < 9; i++) {
            if (used[i]) continue;
            Character[] t = tiles[i];
            // Sides: 0 top, 1 right, 2 bottom, 3 left.
            if (p >= 3 && !t[0].equals(target[p - 3][2])) continue;
            if (p % 3 > 0 && !t[3].equals(target[p - 1][1])) continue;
            used[i] = true;
            target[p] = t;
            if (place(tiles, target, used, p + 1)) return true;
            used[i] = false;
        }
        return false;
    }

    // Pipe sides as PuzzlePipeView numbers them: 1 top, 2 right, 3 bottom, 4 left.
    private static final int[] DX = {0, 0, 1, 0, -1};
    private static final int[] DY = {0, -1, 0, 1, 0};

    private static int opposite(int side) {
        // Maps 1 to 3, 2 to 4, 3 to 1 and 4 to 2, e.g. (4 + 1) % 4 + 1 = 2.
        return (side + 1) % 4 + 1;
    }

    /** The type with the given open sides, or 0 when the tile cannot be turned to it. */
    private static int turned(int type, int a, int b) {
        int lo = Math.min(a, b), hi = Math.max(a, b);
        // Straights: sides 2 and 4 give type 1, sides 1 and 3 give type 2.
        if (type == 1 || type == 2) return lo == 2 && hi == 4 ? 1 : lo == 1 && hi == 3 ? 2 : 0;
        if (3 <= type && type <= 6) {
            int[][] bends = {{1, 2}, {2, 3}, {3, 4}, {1, 4}};
            // Bends: the pairs 1-2, 2-3, 3-4 and 1-4 give types 3 to 6 in that order.
            for (int k = 0; k < 4; k++) if (bends[k][0] == lo && bends[k][1] == hi) return 3 + k;
            return 0;
        }
        // Type 7 links any opposite pair and keeps its type.
        if (type == 7) return hi - lo == 2 ? 7 : 0;
        return 0;
    }

    /** Clicks that turn a tile from one type to another of its kind. */
    private static int turns(int from, int to) {
        if (from <= 2) return from == to ? 0 : 1;
        // Bends, sources and drains each turn through a cycle of four types.
        return (to - from + 4) % 4;
    }

    /** Pipe puzzle: a depth-first search for a path of turned tiles from source to drain. */
    public static List<Rect2f> pipe(Object view) {
        Object[] tiles = get(view, "tiles");
        int start = get(view, "startIndex");
        int end = get(view, "endIndex");
        int[] types = new int[64];
        for (int i = 0; i < 64; i++) types[i] = get(tiles[i], "type");
        int[] want = new int[64];
        boolean[] seen = new boolean[64];
        seen[start] = true;
        for (int out = 1; out <= 4; out++) {
            // A source leaving through side out has type 9 + out, so out 1 to 4 gives 10 to 13.
            want[start] = 9 + out;
            if (walk(types, want, seen, start, out, end)) {
                List<Rect2f> clicks = new ArrayList<>();
                for (int i = 0; i < 64; i++) {
                    if (want[i] == 0) continue;
                    for (int k = turns(types[i], want[i]); k > 0; k--) clicks.add(rect(tiles[i]));
                }
                return clicks;
            }
        }
        throw new AssertionError("unsolvable");
    }

    private static boolean walk(int[] types, int[] want, boolean[] seen, int cell, int out, int end) {
        // The board is 8 by 8; a step off the board ends this branch.
        int x = cell % 8 + DX[out], y = cell / 8 + DY[out];
        if (x < 0 || x >= 8 || y < 0 || y >= 8) return false;
        int next = y * 8 + x;
        int in = opposite(out);
        // The drain is checked before seen, and its type is 13 + in: entering from the left, side
        // 4, gives 17.
        if (next == end) {
            want[next] = 13 + in;
            return true;
        }
        // seen stops a path from crossing itself; it and want are cleared on backtrack so other
        // branches may still use the tile.
        if (seen[next]) return false;
        seen[next] = true;
        for (int nextOut = 1; nextOut <= 4; nextOut++) {
            if (nextOut == in) continue;
            int t = turned(types[next], in, nextOut);
            if (t == 0) continue;
            want[next] = t;
            if (walk(types, want, seen, next, nextOut, end)) return true;
        }
        want[next] = 0;
        seen[next] = false;
        return false;
    }
}
