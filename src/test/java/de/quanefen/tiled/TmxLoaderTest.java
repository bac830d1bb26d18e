/*
 * Writes a small TMX map into a temporary directory, loads it with TmxLoader and checks the parsed
 * size, tileset reference, map property, group, CSV layer data and objects with their properties.
 * A second test loads the shipped res/tileset.tsx and checks the types of chosen tile ids.
 */
package de.quanefen.tiled;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TmxLoaderTest {

    @Test
    void readsGroupsLayersObjectsAndProperties(@TempDir File dir) throws Exception {
        File file = new File(dir, "m.tmx");
        // The CSV data gives a 3 by 2 layer, one row per line.
        Files.writeString(file.toPath(), """
                <?xml version="1.0" encoding="UTF-8"?>
                <map version="1.10" width="3" height="2" tilewidth="64" tileheight="64">
                 <tileset firstgid="1" source="tileset.tsx"/>
                 <properties><property name="bgscrollx" type="float" value="0.5"/></properties>
                 <group id="4" name="deck">
                  <layer id="5" name="map" width="3" height="2">
                   <data encoding="csv">
                1,2,3,
                0,1,2
                   </data>
                  </layer>
                  <objectgroup id="6" name="objects">
                   <object id="7" gid="12" x="64" y="128" width="64" height="64"/>
                   <object id="8" type="door" x="128" y="0" width="64" height="64">
                    <properties><property name="key" type="int" value="1"/></properties>
                   </object>
                  </objectgroup>
                 </group>
                </map>
                """);
        TmxMap map = TmxLoader.load(file);
        assertEquals(3, map.width);
        assertEquals("tileset.tsx", map.tilesets.get(0).source);
        assertEquals(0.5f, map.properties.getFloat("bgscrollx"));

        TmxGroup group = map.groups.get(0);
        assertEquals(4, group.id);
        TmxLayer layer = group.getLayerByName("map");
        // getID takes column then row: (2,0) is the third value of the first row, 3, and (0,1) is
        // the first value of the second row, where an empty cell stays 0.
        assertEquals(3, layer.getID(2, 0));
        assertEquals(0, layer.getID(0, 1));

        // This object has no properties element, so its properties are empty rather than absent.
        TmxObject tile = group.objectgroups.get(0).objects.get(0);
        assertEquals(12, tile.gid);
        // The XML gives no visible attribute, so visible defaults to true.
        assertTrue(tile.visible);
        assertTrue(tile.properties.isEmpty());
        assertFalse(tile.properties.has("amount"));

        TmxObject door = group.objectgroups.get(0).objects.get(1);
        // The door has no gid attribute, so gid reads as 0.
        assertEquals(0, door.gid);
        assertEquals("door", door.type);
        assertEquals(1, door.properties.getInteger("key"));
        // getIntegerOr returns the fallback 5 for a key the object does not define.
        assertEquals(5, door.properties.getIntegerOr("dc_hack", 5));
        // A plain get on a missing key throws an Error, not an Exception.
        assertThrows(Error.class, () -> door.properties.get("code"));
    }

    @Test
    void shippedTilesetTypesEveryGidTheCodeSets() {
        // The path is relative, so the test must run from the project root.
        TsxTileset tileset = TsxLoader.load(new File("res/tileset.tsx"));
        assertEquals(16, tileset.columns);
        assertEquals("floor", tileset.getTileById(0).type);
        // Tile ids are zero-based here, so the global ids are reduced by one before lookup.
        assertEquals("credits", tileset.getTileById(231 - 1).type);
        assertEquals("creature", tileset.getTileById(242 - 1).type);
        assertEquals("gunner", tileset.getTileById(244 - 1).type);
        // Id 64 has no tile entry, so the lookup returns null.
        assertNull(tileset.getTileById(65 - 1));
        TmxProperties item = tileset.getTileById(34).properties;
        assertTrue(item.getBoolean("canPickup"));
    }
}
