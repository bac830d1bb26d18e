/*
 * Per-tile data; animation and properties stay null unless matching child elements exist.
 */
package de.quanefen.tiled;

public class TsxTile {
	public int id = 0;
	public String type = null;
	public TsxAnimation animation = null;
	public TmxProperties properties = null;
}
