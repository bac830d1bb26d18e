/*
 * A map has a fixed width and height, a list of layers, camera counters, a player start position,
 * background settings and letter flags. Its two finders look up an item or a layer by TMX id and
 * return null when nothing matches.
 */
package de.quanefen.shocker;

import de.quanefen.shocker.item.Item;

import java.util.ArrayList;
import java.util.List;

public class Map {
	public final int 		width, height;
	public String 			id = null;

	public ArrayList<MapLayer> layer = new ArrayList<>(1);

	public int 				numCameras = 0;
	public int 				numTotalCameras = 0;

	public int 				playerX = 0;
	public int 				playerY = 0;

	public String 			backgroundImage = null;
	public float 			backgroundScrollX = 0.0f;
	public float 			backgroundScrollY = 0.0f;

	public String 			tileset = null;
	public boolean[] 		letters = null;

	public boolean 			completed = false;

	public Map (int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Item findItemByTmxId (int tmx_id) {
		List<Item> items = Util.findItems(this, (x, y, i) -> {
			return i.tmx_id == tmx_id;
		});

		// Of several items with the same id, the first one in the order Util.findItems returns is
		// used.
		return items.isEmpty() ? null : items.get(0);
	}

	public MapLayer findLayerByTmxId (int tmx_id) {
		// The layers are scanned in list order, and the first layer with a matching id wins.
		for (MapLayer layer : layer) {
			if (layer.tmx_id == tmx_id) {
				return layer;
			}
		}

		return null;
	}
}
