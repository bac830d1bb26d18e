/*
 * Turns a parsed tileset XML tree into the Tsx object model. createTileset reads the header
 * attributes, then builds the image and each tile from the child elements, along with each tile's
 * animation frames and properties.
 */
package de.quanefen.tiled;

import de.quanefen.util.XMLReader;

import org.w3c.dom.Element;

public class TsxFactory {
	public static TsxAnimation createAnimation(XMLReader reader, Element e) {
		TsxAnimation result = new TsxAnimation();
		for (Element c : reader.getChildElements(e)) {
			switch (c.getTagName()) {
			case "frame":
				// Frames are appended in file order.
				result.frames.add(createFrame(reader, c));
				break;
			}
		}
		return result;
	}

	public static TsxFrame createFrame(XMLReader reader, Element e) {
		TsxFrame result = new TsxFrame();
		result.tileid = reader.getInt(e, "tileid");
		result.duration = reader.getInt(e, "duration");
		return result;
	}

	public static TsxImage createImage(XMLReader reader, Element e) {
		TsxImage result = new TsxImage();
		result.source = reader.getAttribute(e, "source");
		result.width = reader.getInt(e, "width");
		result.height = reader.getInt(e, "height");
		return result;
	}

	public static TsxTile createTile(XMLReader reader, Element e) {
		TsxTile result = new TsxTile();
		result.id = reader.getInt(e, "id");
		result.type = reader.getAttribute(e, "type");
		for (Element c : reader.getChildElements(e)) {
			switch (c.getTagName()) {
			case "animation":
				// A second animation element replaces the first.
				result.animation = createAnimation(reader, c);
				break;
			case "properties":
				result.properties = new TmxProperties();
				// Tile properties reuse the map's parser and TmxProperties lookups.
				result.properties.addAll(TmxFactory.createProperties(reader, c));
				break;
			}
		}
		return result;
	}

	public static TsxTileset createTileset(XMLReader reader, Element e) {
		TsxTileset result = new TsxTileset();
		result.version = reader.getAttribute(e, "version");
		result.tiledversion = reader.getAttribute(e, "tiledversion");
		result.name = reader.getAttribute(e, "name");
		result.tilewidth = reader.getInt(e, "tilewidth");
		result.tileheight = reader.getInt(e, "tileheight");
		result.tilecount = reader.getInt(e, "tilecount");
		result.columns = reader.getInt(e, "columns");
		for (Element c : reader.getChildElements(e)) {
			switch (c.getTagName()) {
			case "tile":
				result.tiles.add(createTile(reader, c));
				break;
			case "image":
				// Only one image is kept; a later image element replaces an earlier one.
				result.image = createImage(reader, c);
				break;
			// Unlike TmxFactory, an unexpected child tag fails this assert with the document URI
			// and tag name. That happens only when assertions are enabled; otherwise the tag is
			// skipped.
			default:
				assert false : reader.getDocumentURI() + " " + c.getTagName();
			}
		}
		return result;
	}
}
