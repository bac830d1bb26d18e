/*
 * Keeps a fixed 60 by 60 buffer of random characters, filled by init from the game's shared
 * Random, and draws the first w times h of them w per row on a 16-pixel grid.
 */
package de.quanefen.shocker.view;

import de.quanefen.opengl.renderer.GLDraw2DC;
import de.quanefen.shocker.Game;

import java.util.Random;

public class CharRenderer
{
    private static final int WIDTH = 60;
    private static final int HEIGHT = 60;
    private static char[] letters = new char[WIDTH * HEIGHT];

    public static void init() {
        Random r = Game.rand;

        for (int i = 0; i < letters.length; i++) {
            // Codes 0 to 255; until init runs, every cell holds char 0.
            letters[i] = (char) r.nextInt(256);
        }
     }

    public static void draw(GLDraw2DC gl, int w, int h) {
        // Clamping keeps w * h within the array; e.g. 40 by 40 reads entries 0 to 1599 of 3600,
        // packed 40 per row.
        w = Math.min(w, WIDTH);
        h = Math.min(h, HEIGHT);
        gl.begin();
        for (int i = 0; i < w * h; i++) {
            gl.drawString((i % w) * 16, (i / w) * 16, letters[i]);
        }
        gl.end();
    }
}
