package de.quanefen.shocker;

/**
 * An extra point of view for one FOV update.
 */
public class Seer {
    /**
     * The cell this extra view is cast from, in grid coordinates.
     */
    public int x;
    public int y;
    public float dist;

    public Seer(int x, int y, float dist) {
        this.x = x;
        this.y = y;
        this.dist = dist;
    }
}
