/*
 * Named container for the objects read from one object group element.
 */
package de.quanefen.tiled;

import java.util.ArrayList;
import java.util.List;

public class TmxObjectGroup {
	public int id = 0;
	public String name;
	public List<TmxObject> objects = new ArrayList<>(0);
}
