/*
 * Parses a tileset XML file and builds the tileset from its root through TsxFactory.
 */
package de.quanefen.tiled;

import de.quanefen.util.XMLReader;

import java.io.File;

public class TsxLoader {
	public static TsxTileset load(File file) {
		XMLReader reader = new XMLReader();
		reader.load(file);
		return TsxFactory.createTileset(reader, reader.getRoot());
	}
}
