package de.quanefen.shocker;

import de.quanefen.shocker.item.Item;

/**
 * An item that can be aimed at, where it stands and how far it is.
 */
public class Target {
    public Item item;
    public int x;
    public int y;
    public float dist;

    public Target(Item item, int x, int y) {
        // Distance defaults to 0 when the caller has not measured it.
        this(item, x, y, 0);
    }

    public Target(Item item, int x, int y, float dist) {
        this.item = item;
        this.x = x;
        this.y = y;
        this.dist = dist;
    }
}
