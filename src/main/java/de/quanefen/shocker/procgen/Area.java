/*
 * Grid region for level layout: rect spans the whole width and height, and rects collects the room
 * rectangles Layout places in it.
 */
package de.quanefen.shocker.procgen;

import de.quanefen.opengl.math.Rect2i;

import java.util.ArrayList;
import java.util.List;

public class Area {
    public int width ;
    public int height;

    public Rect2i       rect;
    public List<Rect2i> rects = new ArrayList<>();

    public Area(int width, int height){
        // Checked only when assertions are enabled; Layout steps in 5-cell units.
        assert( width % 5 == 0);
        assert(height % 5 == 0);

        this.rect   = new Rect2i(0, 0, width, height);
        this.width  = width ;
        this.height = height;
    }
}
