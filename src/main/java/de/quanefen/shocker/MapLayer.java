/*
 * A width-by-height grid of tile stacks for one map level, along with its triggers, events and
 * elevator areas. Tiles are indexed [x][y].
 */
package de.quanefen.shocker;

import de.quanefen.shocker.item.Item;
import de.quanefen.shocker.item.Trigger;

import java.util.ArrayList;
import java.util.List;

public class MapLayer
{
	public final int width;
	public final int height;
	public int enemyLevel = 0;
	public Tile[][] tiles;
	public int tmx_id = 0;
	public List<Trigger> triggers = new ArrayList<>();
	public List<Event> events = new ArrayList<>();
	public List<ElevatorArea> elevators = new ArrayList<>();

	public MapLayer(int width, int height)
	{
		this.width = width;
		this.height = height;

		// The constructor fills every cell, so tiles start empty but never null.
		this.tiles = new Tile[width][height];
		for (int y = 0; y < height; ++y)
		{
			for (int x = 0; x < width; ++x)
			{
				this.tiles[x][y] = new Tile();
			}
		}
	}

	public boolean isValid(int x, int y)
	{
		// Coordinates outside the grid are rejected before indexing, so put(-1, 0, item) does
		// nothing instead of throwing.
		return 0 <= x && x < this.width && 0 <= y && y < this.height && this.tiles[x][y] != null;
	}

	public void put(int x, int y, Item item)
	{
		if (isValid(x, y))
		{
			tiles[x][y].put(item);
		}
	}
}
