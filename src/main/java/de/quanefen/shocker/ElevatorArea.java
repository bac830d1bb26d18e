/*
 * An elevator region holding its id, rectangle, floor names (null by default) and a powered flag
 * (true); Model holds only the last two.
 */
package de.quanefen.shocker;

import de.quanefen.opengl.math.Rect2f;

public class ElevatorArea {
    public int          tmx_id;
    public Rect2f       rect;
    public String[]     floors = null;
    public boolean      powered = true;

    public static class Model {
        public String[]     floors = null;
        public boolean      powered = true;
    }
}
