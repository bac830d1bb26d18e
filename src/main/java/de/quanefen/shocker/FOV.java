/*
 * Updates tile visible values on a MapLayer: forget turns current sight into memory, and see marks
 * what a viewer sees. Every cell of map.tiles must be non-null.
 */
package de.quanefen.shocker;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector2f;
import org.joml.Vector2i;

public class FOV {

    // Tiles currently in sight (2) fall back to remembered (1).
    public static void forget(MapLayer map) {
        for(int y=0; y<map.height; y++) {
            for(int x=0; x<map.width; x++) {
                int visible = map.tiles[x][y].visible;
                map.tiles[x][y].visible = Math.min(visible, 1);
            }
        }
    }

    /**
     * Lines run outward from the viewer, so marking stops at the first opaque tile, which is
     * itself marked. Cells beyond radius are skipped. line is cleared each time because GridLine
     * appends to it.
     */
    public static void see(MapLayer map, int fromX, int fromY, float radius) {

        List<Vector2i> line = new ArrayList<>();

        for(int y=0; y<map.height; y++) {
            for(int x=0; x<map.width; x++) {

                if (Vector2f.distance(fromX, fromY, x, y) > radius) {
                    continue;
                }

                line.clear();
                GridLine.getLine(fromX, fromY, x, y, line);

                for(Vector2i p : line) {
                    Tile t = map.tiles[p.x][p.y];
                    t.visible = 2;
                    if (!t.canSeeThrough()) {
                        break;
                    }
                }
            }
        }
    }
}
