package de.quanefen.shocker;

import org.joml.Vector2f;

/**
 * Cost per step of A* on a MapLayer: a step onto a passable tile costs 1, others block.
 */
public class DefaultCostFunction implements GridStar.CostFunction {
    public MapLayer map = null;

    public DefaultCostFunction(MapLayer map) {
        this.map = map;
    }

    /**
     * Steps are limited to one tile in each axis; diagonal steps cost the same as straight ones.
     */
    public float cost(int fromX, int fromY, int toX, int toY) {
        assert (Math.abs(toX-fromX)<=1 &&
                Math.abs(toY-fromY)<=1);

        Tile t = map.tiles[toX][toY];

        if (t != null && !t.isEmpty()) {
            return t.canPass()? 1 : Float.POSITIVE_INFINITY;
        }

        // Null or empty tiles are treated as walls.
        return Float.POSITIVE_INFINITY;
    }

    public float estimate(int fromX, int fromY, int toX, int toY) {
        // Euclidean distance between the two cells, e.g. (0,0) to (3,4) gives 5.
        return Vector2f.distance(fromX, fromY, toX, toY);
    }
}
