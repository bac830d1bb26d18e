/*
 * Holds a travel destination made of a map name, a layer and an x/y cell. Fields start as null and
 * -1 until a constructor or set fills them, and set copies all four fields.
 */
package de.quanefen.shocker;

public class Location {
	public String	dstMap = null;
	public int		dstLayer = -1;
	public int		dstX = -1;
	public int 		dstY = -1;

	public Location () {
	}

	public Location(String map, int layer) {
		this.dstMap = map;
		this.dstLayer = layer;
	}

	public Location(String map, int layer, int x, int y) {
		this.dstMap = map;
		this.dstLayer = layer;
		this.dstX = x;
		this.dstY = y;
	}

	public void set (Location loc) {
		this.dstMap = loc.dstMap;
		this.dstLayer = loc.dstLayer;
		this.dstX = loc.dstX;
		this.dstY = loc.dstY;
	}
}
