/*
 * Turns a parsed tile-map XML tree into the Tmx object model. createMap reads the root's
 * attributes, then sends each child to the create method for its tag name. Layers, object groups
 * and groups are built the same way, and groups may nest to any depth. Child tags not named in a
 * switch are skipped without error. All attribute access goes through XMLReader, and TsxFactory
 * reuses createProperties for tile properties.
 */
package de.quanefen.tiled;

import de.quanefen.util.XMLReader;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class TmxFactory {
	public static TmxData createData(XMLReader reader, Element e, int count) {
		TmxData result = new TmxData(count);
		// tile ids are read as comma-separated values
		String [] parts = reader.getText(e).split(",");
		// The assert runs only when assertions are enabled. Otherwise extra values overflow data
		// with an index exception, and missing values leave trailing zeros.
		assert (result.data.length == parts.length);
		for (int i = 0; i < parts.length; i++) {
			// trim lets values span lines, so "1, 2,\n3" yields 1, 2, 3. An empty entry makes
			// parseInt throw.
			result.data[i] = Integer.parseInt(parts[i].trim());
		}
		return result;
	}

	public static TmxLayer createLayer(XMLReader reader, Element e) {
		TmxLayer result = new TmxLayer();
		result.id = reader.getInt(e, "id");
		result.name = reader.getAttribute(e, "name");
		result.width = reader.getInt(e, "width");
		result.height = reader.getInt(e, "height");
		for (Element c : reader.getChildElements(e)) {
			switch (c.getTagName()) {
			case "data":
				// width and height are read above, so a 10-by-8 layer expects 80 ids. A second
				// data child replaces the first.
				result.data = createData(reader, c, result.width * result.height);
				break;
			}
		}
		return result;
	}

	public static TmxMap createMap(XMLReader reader, Element e) {
		TmxMap result = new TmxMap();
		result.version = reader.getAttribute(e, "version");
		result.tiledversion = reader.getAttribute(e, "tiledversion");
		result.width = reader.getInt(e, "width");
		result.height = reader.getInt(e, "height");
		result.orientation = reader.getAttribute(e, "orientation");
		result.renderorder = reader.getAttribute(e, "renderorder");
		result.tilewidth = reader.getInt(e, "tilewidth");
		result.tileheight = reader.getInt(e, "tileheight");
		for (Element c : reader.getChildElements(e)) {
			switch (c.getTagName()) {
			case "layer":
				result.layers.add(createLayer(reader, c));
				break;
			case "objectgroup":
				result.objectgroups.add(createObjectGroup(reader, c));
				break;
			case "tileset":
				result.tilesets.add(createTileset(reader, c));
				break;
			case "properties":
				// Each properties element replaces the list, so the last one wins. Without one,
				// the map keeps its empty default list.
				result.properties = new TmxProperties();
				result.properties.addAll(createProperties(reader, c));
				break;
			case "group":
				result.groups.add(createGroup(reader, c));
				break;
			}
		}
		return result;
	}

	public static TmxObject createObject(XMLReader reader, Element e) {
		TmxObject result = new TmxObject();
		result.id = reader.getInt(e, "id");
		result.name = reader.getAttribute(e, "name");
		result.type = reader.getAttribute(e, "type");
		result.x = reader.getInt(e, "x");
		result.y = reader.getInt(e, "y");
		result.width = reader.getInt(e, "width");
		result.height = reader.getInt(e, "height");
		// Only objects with a gid attribute are marked visible; without one, gid is left unset.
		if (reader.hasAttribute(e, "gid")) {
			result.gid = reader.getInt(e, "gid");
			result.visible = true;
		} else {
			result.visible = false;
		}
		for (Element c : reader.getChildElements(e)) {
			switch (c.getTagName()) {
			case "properties":
				result.properties = new TmxProperties();
				result.properties.addAll(createProperties(reader, c));
				break;
			}
		}
		return result;
	}

	public static TmxGroup createGroup(XMLReader reader, Element e) {
		TmxGroup result = new TmxGroup();
		result.id = reader.getInt(e, "id");
		result.name = reader.getAttribute(e, "name");
		for (Element c : reader.getChildElements(e)) {
			switch (c.getTagName()) {
			case "layer":
				result.layers.add(createLayer(reader, c));
				break;
			case "objectgroup":
				result.objectgroups.add(createObjectGroup(reader, c));
				break;
			case "tileset":
				result.tilesets.add(createTileset(reader, c));
				break;
			case "properties":
				// Unlike a map, a group without a properties element keeps properties null.
				result.properties = new TmxProperties();
				result.properties.addAll(createProperties(reader, c));
				break;
			case "group":
				result.groups.add(createGroup(reader, c));
				break;
			}
		}
		return result;
	}

	public static TmxObjectGroup createObjectGroup(XMLReader reader, Element e) {
		TmxObjectGroup result = new TmxObjectGroup();
		result.id = reader.getInt(e, "id");
		result.name = reader.getAttribute(e, "name");
		for (Element c : reader.getChildElements(e)) {
			switch (c.getTagName()) {
			case "object":
				result.objects.add(createObject(reader, c));
				break;
			}
		}
		return result;
	}

	public static List<TmxProperty> createProperties(XMLReader reader, Element e) {
		List<TmxProperty> result = new ArrayList<>();
		for (Element c : reader.getChildElements(e)) {
			switch (c.getTagName()) {
			case "property":
				result.add(createProperty(reader, c));
				break;
			}
		}
		return result;
	}

	public static TmxProperty createProperty(XMLReader reader, Element e) {
		TmxProperty result = new TmxProperty();
		result.name = reader.getAttribute(e, "name");
		result.value = reader.getAttribute(e, "value");
		result.type = reader.getAttribute(e, "type");
		// Untyped properties default to string, so type is never null after this method.
		if (result.type == null) {
			result.type = "string";
		}
		return result;
	}

	public static TmxTileset createTileset(XMLReader reader, Element e) {
		TmxTileset result = new TmxTileset();
		// Only the first global id and the source path are kept; any other content of this element
		// is ignored.
		result.firstgid = reader.getInt(e, "firstgid");
		result.source = reader.getAttribute(e, "source");
		return result;
	}
}
