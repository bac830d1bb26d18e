/*
 * One animation frame: the tile id it shows and its duration value.
 */
package de.quanefen.tiled;

public class TsxFrame {
	public int tileid = 0;
	public int duration = 0;
}
