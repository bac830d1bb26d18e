package de.quanefen.shocker;

import de.quanefen.shocker.item.Item;

/**
 * An item together with the cell it was found on.
 */
public class ItemSelection {
    public int x;
    public int y;
    public Item item;

    /**
     * Holds the item as given, together with its cell coordinates.
     */
    public ItemSelection(int x, int y, Item item) {
        this.x = x;
        this.y = y;
        this.item = item;
    }
}
