/*
 * Tileset image: the source path plus the width and height given in the file.
 */
package de.quanefen.tiled;

public class TsxImage {
	public String source = null;
	
	public int width = 0;
	public int height = 0;
}
