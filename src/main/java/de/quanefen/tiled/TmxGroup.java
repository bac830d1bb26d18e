/*
 * Nested container with the same lists as a map, filled by TmxFactory.createGroup; properties
 * stays null without a properties element. Name lookups scan only this group's direct entries and
 * return the first match, or null.
 */
package de.quanefen.tiled;

import java.util.ArrayList;
import java.util.List;

public class TmxGroup {
	public int id = 0;
	public String name = null;
	public TmxProperties properties = null;
	public List<TmxTileset> tilesets = new ArrayList<>(0);
	public List<TmxLayer> layers = new ArrayList<>(0);
	public List<TmxObjectGroup> objectgroups = new ArrayList<>(0);
	public List<TmxGroup> groups = new ArrayList<>(0);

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
