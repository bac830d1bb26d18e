/*
 * Tile id grid read row-major: getID(2, 1) on a width-10 layer reads data index 12.
 */
package de.quanefen.tiled;

public class TmxLayer {
	public int id = 0;
	public String name = null;
	public int width = 0;
	public int height = 0;
	public TmxData data = null;

	public int getID(int x, int y) {
		return this.data.data[y * this.width + x];
	}
}
