/*
 * A map's tileset reference: the first global tile id and the source path.
 */
package de.quanefen.tiled;

public class TmxTileset {
	public int firstgid = 0;
	public String source = null;
}
