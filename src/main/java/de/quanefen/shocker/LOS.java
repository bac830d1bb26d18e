/*
 * Answers line-of-sight questions on one map layer. Each method gets the cells between two points
 * from GridLine.getLine, then walks them in order and asks the TileFilter whether a cell may be
 * passed. The walk stops at the first cell the filter rejects.
 */
package de.quanefen.shocker;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector2i;

public class LOS {

	public interface TileFilter {
		public boolean method(int x, int y, Tile t);
	}

	public static boolean hasLOS (MapLayer layer, int x0, int y0, int x1, int y1, TileFilter filter) {
		List<Vector2i> line = new ArrayList<>();
		GridLine.getLine(x0, y0, x1, y1, line);

		for (Vector2i v : line) {
			Tile t = layer.tiles[v.x][v.y];
			if (!filter.method(v.x, v.y, t)) {
				// A blocking cell counts as a hit only when it is the target itself. A line ending
				// on a solid tile still returns true.
				return v.x == x1 && v.y == y1;
			}
		}

		return true;
	}

	public static List<Vector2i> calcLine (MapLayer layer, int x0, int y0, int x1, int y1, TileFilter filter) {
		List<Vector2i> line = new ArrayList<>();
		GridLine.getLine(x0, y0, x1, y1, line);

		int cnt = 0;
		for (Vector2i v : line) {
			Tile t = layer.tiles[v.x][v.y];
			if (!filter.method(v.x, v.y, t)) {
				break;
			}

			cnt++;
		}

		// Only the cells before the first rejected one are kept, as a subList view of the line.
		return line.subList(0, cnt);
	}

	public static Vector2i calcHit (MapLayer layer, int x0, int y0, int x1, int y1, TileFilter filter) {
		List<Vector2i> line = new ArrayList<>();
		GridLine.getLine(x0, y0, x1, y1, line);

		for (Vector2i v : line) {
			Tile t = layer.tiles[v.x][v.y];
			if (!filter.method(v.x, v.y, t)) {
				return v;
			}
		}

		// When nothing blocks, the target point is returned as a new vector.
		return new Vector2i(x1, y1);
	}

}
