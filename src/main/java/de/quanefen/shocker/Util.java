/*
 * Scans a map's layers, tiles and tile objects for callers, handing each candidate to the small
 * callback interfaces declared here. Every grid walk goes row by row, y outer and x inner, and
 * reads tiles as tiles[x][y], so results come out lowest y first, then lowest x. It also snapshots
 * and restores the tiles under an elevator's rectangle, and runs a grid path search sized to a
 * layer.
 */
package de.quanefen.shocker;

import de.quanefen.shocker.item.Item;
import de.quanefen.shocker.item.Player;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector2i;

public class Util
{
	public static interface ItemFilter
	{
		boolean method(int x, int y, Item item);
	}
	
	public static interface ItemIter
	{
		void method(int x, int y, Item item);
	}
	
	public static interface TileFilter
	{
		boolean method(int x, int y, Tile tile);
	}
	
	public static interface TileIter
	{
		void method(int x, int y, Tile tile);
	}
	
	/**
	 * Pairs a tile with grid coordinates; pasteElevator matches on these same coordinates to put
	 * each tile back.
	 */
	public static class TileInfo
	{
		public Tile tile;
		public int x;
		public int y;
		
		public TileInfo(Tile tile, int x, int y)
		{
			this.tile = tile;
			this.x = x;
			this.y = y;
		}
	}
	
	/**
	 * Snapshots the tiles under an elevator's rectangle. Pixel coordinates are divided by the tile
	 * size to get tile units, e.g. a rect at (128, 192) sized 128x64 covers tiles x 2..3, y 3. The
	 * TileInfo coordinates are relative to the rectangle's top-left tile.
	 */
	public static List<TileInfo> copyElevator(MapLayer layer,
		ElevatorArea elevator)
	{
		// Checked only when assertions are enabled; otherwise any elevator is accepted and only
		// its rectangle is read.
		assert layer.elevators.contains(elevator);
		
		// The cast applies before the division, so a size that is not a whole multiple of the tile
		// size drops its last partial tile.
		int tx = (int)elevator.rect.x / Game.TILE_SIZE;
		int ty = (int)elevator.rect.y / Game.TILE_SIZE;
		int tw = (int)elevator.rect.width / Game.TILE_SIZE;
		int th = (int)elevator.rect.height / Game.TILE_SIZE;
		
		List<TileInfo> tiles = new ArrayList<>();
		for (int y = 0; y < th; y++)
		{
			for (int x = 0; x < tw; x++)
			{
				// The list holds the layer's own Tile objects, not copies, so later changes to
				// those tiles show through the snapshot.
				Tile t = layer.tiles[tx + x][ty + y];
				tiles.add(new TileInfo(t, x, y));
			}
		}
		
		return tiles;
	}
	
	public static ElevatorArea findElevator(MapLayer layer, int x, int y)
	{
		for (ElevatorArea elevator: layer.elevators)
		{
			// Tests the pixel at the tile's top-left corner, so a rectangle covering only part of
			// a tile matches it only if it contains that corner.
			if (elevator.rect.contains(x * Game.TILE_SIZE, y * Game.TILE_SIZE))
				return elevator;
		}
		
		return null;
	}
	
	/**
	 * Returns the first elevator with that tmx_id across all layers, or null; the layer it came
	 * from is not reported.
	 */
	public static ElevatorArea findElevatorByTmxId(Map map, int tmxId)
	{
		for (MapLayer layer: map.layer)
		{
			for (ElevatorArea elevator: layer.elevators)
			{
				if (elevator.tmx_id == tmxId)
					return elevator;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first accepted tile in scan order, without its coordinates, or null when none
	 * match.
	 */
	public static Tile findFirstTile(MapLayer layer, TileFilter filter)
	{
		for (int y = 0; y < layer.height; y++)
		{
			for (int x = 0; x < layer.width; x++)
			{
				Tile t = layer.tiles[x][y];
				if (filter.method(x, y, t))
					return t;
			}
		}
		
		return null;
	}
	
	/**
	 * Every tile's objects collection must be non-null; matches come out layer by layer in scan
	 * order.
	 */
	public static List<Item> findItems(Map map, ItemFilter filter)
	{
		List<Item> ret = new ArrayList<>();
		
		for (MapLayer layer: map.layer)
		{
			for (int y = 0; y < layer.height; y++)
			{
				for (int x = 0; x < layer.width; x++)
				{
					for (Item item: layer.tiles[x][y].objects)
					{
						if (filter.method(x, y, item))
							ret.add(item);
					}
				}
			}
		}
		
		return ret;
	}
	
	public static List<Item> findItems(MapLayer layer, ItemFilter filter)
	{
		List<Item> ret = new ArrayList<>();
		
		for (int y = 0; y < layer.height; y++)
		{
			for (int x = 0; x < layer.width; x++)
			{
				for (Item item: layer.tiles[x][y].objects)
				{
					if (filter.method(x, y, item))
						ret.add(item);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Matches by identity, not equality, and returns -1 when no layer holds the elevator.
	 */
	public static int findLayerTmxId(Map map, ElevatorArea elevator)
	{
		for (MapLayer layer: map.layer)
		{
			for (ElevatorArea e: layer.elevators)
			{
				if (e == elevator)
					return layer.tmx_id;
			}
		}
		
		return -1;
	}
	
	/**
	 * Gives the grid position of the first Player found but not its layer; null if there is none.
	 */
	public static Vector2i findPlayer(Map map)
	{
		for (MapLayer layer: map.layer)
		{
			for (int y = 0; y < layer.height; y++)
			{
				for (int x = 0; x < layer.width; x++)
				{
					for (Item item: layer.tiles[x][y].objects)
					{
						if (item instanceof Player)
							return new Vector2i(x, y);
					}
				}
			}
		}
		
		return null;
	}
	
	public static Vector2i findPlayer(MapLayer layer)
	{
		for (int y = 0; y < layer.height; y++)
		{
			for (int x = 0; x < layer.width; x++)
			{
				for (Item item: layer.tiles[x][y].objects)
				{
					if (item instanceof Player)
						return new Vector2i(x, y);
				}
			}
		}
		
		return null;
	}
	
	public static List<GridNode> findShortestPath(MapLayer layer, GridNode src,
		GridNode dst, GridStar.CostFunction cost)
	{
		List<GridNode> path = new ArrayList<>();
		return findShortestPath(layer, src.x, src.y, dst.x, dst.y, cost, path);
	}
	
	/**
	 * A new GridStar is built on every call, and only the layer's width and height are passed to
	 * it; tile contents reach the search only through cost. The given path list goes to findPath
	 * and is returned as is.
	 */
	public static List<GridNode> findShortestPath(MapLayer layer, int sx,
		int sy, int dx, int dy, GridStar.CostFunction cost, List<GridNode> path)
	{
		GridStar grid = new GridStar();
		grid.resize(layer.width, layer.height);
		
		grid.findPath(sx, sy, dx, dy, cost, path);
		
		return path;
	}
	
	public static List<GridNode> findShortestPath(MapLayer layer, int sx,
		int sy, int dx, int dy, GridStar.CostFunction cost)
	{
		List<GridNode> path = new ArrayList<>();
		return findShortestPath(layer, sx, sy, dx, dy, cost, path);
	}
	
	public static List<Tile> findTiles(MapLayer layer, TileFilter filter)
	{
		List<Tile> ret = new ArrayList<>();
		
		for (int y = 0; y < layer.height; y++)
		{
			for (int x = 0; x < layer.width; x++)
			{
				Tile t = layer.tiles[x][y];
				if (filter.method(x, y, t))
					ret.add(t);
			}
		}
		
		return ret;
	}
	
	public static void forEachItem(Map map, ItemIter iter)
	{
		for (MapLayer layer: map.layer)
		{
			for (int y = 0; y < layer.height; y++)
			{
				for (int x = 0; x < layer.width; x++)
				{
					for (Item item: layer.tiles[x][y].objects)
						iter.method(x, y, item);
				}
			}
		}
	}
	
	public static void forEachItem(MapLayer layer, ItemIter iter)
	{
		for (int y = 0; y < layer.height; y++)
		{
			for (int x = 0; x < layer.width; x++)
			{
				for (Item item: layer.tiles[x][y].objects)
					iter.method(x, y, item);
			}
		}
	}
	
	public static void forEachTile(Map map, TileIter iter)
	{
		for (MapLayer layer: map.layer)
		{
			for (int y = 0; y < layer.height; y++)
			{
				for (int x = 0; x < layer.width; x++)
					iter.method(x, y, layer.tiles[x][y]);
			}
		}
	}
	
	public static void forEachTile(MapLayer layer, TileIter iter)
	{
		for (int y = 0; y < layer.height; y++)
		{
			for (int x = 0; x < layer.width; x++)
				iter.method(x, y, layer.tiles[x][y]);
		}
	}
	
	/**
	 * Linear search, so pasting n tiles costs about n squared comparisons; the first TileInfo at a
	 * position wins, and null comes back when none is there.
	 */
	private static Tile getTile(List<TileInfo> tiles, int x, int y)
	{
		for (TileInfo tile: tiles)
		{
			if (tile.x == x && tile.y == y)
				return tile.tile;
		}
		return null;
	}
	
	/**
	 * Writes at this elevator's current rectangle, which may differ from where the snapshot was
	 * taken: a TileInfo at (1, 0) pasted into an elevator whose top-left tile is (10, 5) lands in
	 * tiles[11][5]. Positions with no TileInfo become null; TileInfos outside the rectangle are
	 * ignored.
	 */
	public static void pasteElevator(MapLayer layer, ElevatorArea elevator,
		List<TileInfo> tiles)
	{
		assert layer.elevators.contains(elevator);
		
		int tx = (int)elevator.rect.x / Game.TILE_SIZE;
		int ty = (int)elevator.rect.y / Game.TILE_SIZE;
		int tw = (int)elevator.rect.width / Game.TILE_SIZE;
		int th = (int)elevator.rect.height / Game.TILE_SIZE;
		
		for (int y = 0; y < th; y++)
		{
			for (int x = 0; x < tw; x++)
			{
				Tile t = getTile(tiles, x, y);
				layer.tiles[tx + x][ty + y] = t;
			}
		}
	}
}
