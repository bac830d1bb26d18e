/*
 * Lights-out style puzzle: a width by height grid of tiles, where a press toggles the tile and its
 * up to four orthogonal neighbours. The puzzle is solved when every tile is flipped. The
 * constructor lays out the tiles, scrambles them with random presses and refills the character
 * noise drawn behind them. A mouse press on a tile applies press and closes the view once the
 * puzzle is solved, and Escape also closes it. It implements IPuzzleView directly and keeps its
 * own requestClose.
 */
package de.quanefen.shocker.view;

import de.quanefen.opengl.Color;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.GLDraw2DC;
import de.quanefen.shocker.Game;
import org.lwjgl.glfw.GLFW;

import java.util.Random;

// Puzzle used on our terminals ('toggle all tiles')
public class PuzzleFlipView implements IPuzzleView
{
    /**
     * One square cell: its screen rect and whether it is currently lit.
     */
    public static class Tile {
        public Rect2f rect;
        public boolean flipped = false;
    }

    private int width;
    private int height;
    private int tileSize;
    /**
     * Row-major order: tile (v, h) is at index h * width + v.
     */
    public Tile[] tiles;

    public boolean requestClose = false;

    public PuzzleFlipView(int width, int height) {
        Random r = Game.rand;

        this.width = width;
        this.height = height;
        tiles = new Tile[width * height];

        // Tiles are square, sized so that the smaller side of the grid spans 384 pixels. E.g. a 4
        // by 3 grid gives 384 / 3 = 128, a grid 512 by 384. A zero width or height divides by
        // zero.
        tileSize = 384 / Math.min(width, height);
        for (int i = 0; i < tiles.length; i++) {
            int v = i % width;
            int h = i / width;

            // The grid starts 128 pixels in on both axes.
            int x = 128 + (v * tileSize);
            int y = 128 + (h * tileSize);

            Tile tile = new Tile();
            tile.rect = new Rect2f(x, y, tileSize, tileSize);
            tile.flipped = false;
            tiles[i] = tile;
        }

        // initialize random state -> 500 random clicks, each toggling a tile and its neighbours as
        // a player's click does, so the solved state stays reachable
        for (int i = 0; i < 500; i++) {
            press(r.nextInt(width), r.nextInt(height));
        }

        // random puzzle noise
        CharRenderer.init();
    }

    @Override
    public void close() {
        requestClose = true;
    }

    @Override
    public void draw(GLDraw2DC gl) {
        // random bg
        gl.setColor(Color.DARK_GREEN);
        // Fills the background with the first 1600 noise characters, 40 per row, behind the tiles.
        CharRenderer.draw(gl, 40, 40);

        for (int h = 0; h < height; h++) {
            for (int v = 0; v < width; v++) {
                boolean flipped = tiles[h * width + v].flipped; // (false = BLACK, true = GREEN BG)
                Rect2f r = tiles[h * width + v].rect;

                if (flipped) {
                    gl.setColor(Color.GREEN);
                    gl.fillRect(r.x, r.y, r.width, r.height);
                } else {
                    gl.setColor(Color.BLACK);
                    gl.fillRect(r.x, r.y, r.width, r.height);
                    gl.setColor(Color.GREEN);
                    gl.drawRect(r.x, r.y, r.width, r.height);
                }
            }
        }
    }

    @Override
    public Rect2f getBounds() {
        return null;
    }

    @Override
    public void handleKeyboard(KeyboardEvent evt) {
        if (evt.down && evt.key == GLFW.GLFW_KEY_ESCAPE) {
            requestClose = true;
        }
    }

    @Override
    public void handleMouse(MouseEvent evt) {
        // Once solved, further clicks are ignored, so a solved board cannot be changed back.
        if (!evt.down || isSolved()) {
            return;
        }

        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i].rect.contains(evt.x, evt.y)) {
                // Turns the index back into column and row; e.g. with width 4, index 6 gives v =
                // 2, h = 1.
                press(i % width, i / width);
                break;
            }
        }

        // Solving closes the view at once.
        if (isSolved()) {
            requestClose = true;
        }
    }

    @Override
    public boolean isSolved() {
        // Returns false at the first unlit tile; only an all-lit grid counts as solved.
        for (int i = 0; i < tiles.length; i++) {
            if (!tiles[i].flipped) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isCloseRequested() {
        return requestClose;
    }

    @Override
    public void tick() {
        // nop
    }

    // Toggle the pressed tile and its neighbours.
    private void press(int v, int h) {
        // Edge and corner tiles change fewer cells because toggle skips neighbours out of range;
        // e.g. (0, 0) toggles only itself, (1, 0) and (0, 1).
        toggle(v, h - 1);
        toggle(v - 1, h);
        toggle(v, h);
        toggle(v + 1, h);
        toggle(v, h + 1);
    }

    // toggle tile state
    private void toggle(int v, int h) {
        // check bounds
        if (!(0 <= v && v < width) || !(0 <= h && h < height)) {
            return;
        }

        int i = h * width + v;
        tiles[i].flipped = !tiles[i].flipped;
    }
}
