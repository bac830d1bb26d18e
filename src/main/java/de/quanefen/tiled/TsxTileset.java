/*
 * Parsed tileset header, image and per-tile entries. getTileById scans tiles in order and returns
 * null for ids that have no tile element.
 */
package de.quanefen.tiled;

import java.util.ArrayList;
import java.util.List;

public class TsxTileset {
	public String version = null;
	public String tiledversion = null;
	public String name = null;
	
	public int tilewidth = 0;
	public int tileheight = 0;
	public int tilecount = 0;
	
	public int columns = 0;
	
	public TsxImage image = null;
	public List<TsxTile> tiles = new ArrayList<>(0);
	
	public TsxTile getTileById(int id) {
		for (TsxTile tile : tiles) {
			if (tile.id == id) {
				return tile;
			}
		}
		return null;
	}
}
