package de.quanefen.shocker.procgen;

import de.quanefen.opengl.math.Rect2i;

/**
 * A room of a generated level; right and bottom are exclusive.
 */
public class Room {
    public Rect2i rect;

    public int left() { return rect.x; }

    public int top() { return rect.y; }

    /**
     * Exclusive: a room at x 2 with width 3 covers 2, 3 and 4, so right is 5.
     */
    public int right() { return rect.x + rect.width; }

    public int bottom() { return rect.y + rect.height; }
}
