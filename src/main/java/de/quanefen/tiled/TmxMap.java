/*
 * Root of a loaded tile map: header attributes plus the top-level tilesets, layers, object groups
 * and groups, each in file order.
 */
package de.quanefen.tiled;

import java.util.ArrayList;
import java.util.List;

public class TmxMap {
	public String version = null;
	public String tiledversion = null;
	public String orientation = null;
	public String renderorder = null;
	
	public int width = 0;
	public int height = 0;

	public int tilewidth = 0;
	public int tileheight = 0;

	/**
	 * Starts empty rather than null, so has() works on maps without a properties element.
	 */
	public TmxProperties properties = new TmxProperties();

	public List<TmxTileset> tilesets = new ArrayList<>(0);
	public List<TmxLayer> layers = new ArrayList<>(0);
	public List<TmxObjectGroup> objectgroups = new ArrayList<>(0);
	public List<TmxGroup> groups = new ArrayList<>(0);

	public TmxMap() {
	}

	/**
	 * Searches only top-level layers, not those inside groups. The first name match wins, and null
	 * means no match.
	 */
	public TmxLayer getLayerByName(String name) {
		for(TmxLayer layer : layers) {
			if (layer.name.equals(name)) {
				return layer;
			}
		}
		return null;
	}

	public TmxObjectGroup getObjectGroupByName(String name) {
		for(TmxObjectGroup objectgroup : objectgroups) {
			if (objectgroup.name.equals(name)) {
				return objectgroup;
			}
		}
		return null;
	}
}
