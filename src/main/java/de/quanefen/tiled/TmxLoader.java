/*
 * Parses a map XML file and builds the whole map from its root through TmxFactory.
 */
package de.quanefen.tiled;

import de.quanefen.util.XMLReader;

import java.io.File;

public class TmxLoader {
	public static TmxMap load(File file) {
		XMLReader reader = new XMLReader();
		reader.load(file);
		return TmxFactory.createMap(reader, reader.getRoot());
	}
}
