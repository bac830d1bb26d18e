package de.quanefen.shocker;

/**
 * A grid cell; two nodes are equal when their coordinates are.
 */
public class GridNode {
    public int x;
    public int y;

    public GridNode(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GridNode)) return false;
        GridNode n = (GridNode) o;
        return n.x == x && n.y == y;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal nodes hash alike. Example: (1,2) gives 33.
        return 31 * x + y;
    }
}
