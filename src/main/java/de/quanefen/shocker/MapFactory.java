/*
 * Builds a playable Map from a Tiled TMX file. loadTmx reads the file and the background settings,
 * then calls createLayer once for each group index, and finally counts the camera enemies.
 * createLayer fills the grid from the group's "map" tile layer, using the type of each tile in the
 * map's first tileset, adds decoration gids from an optional "deco" layer, then walks the group's
 * first object group. Objects with a gid become items placed on a cell; objects without one
 * configure tiles already placed or add elevators, events, hazards and triggers. Tilesets are
 * cached by source path in a static map shared by every call, and any unknown tile or object type
 * prints a message and ends the process.
 */
package de.quanefen.shocker;

import de.quanefen.opengl.math.Rect2f;
import de.quanefen.shocker.item.Container;
import de.quanefen.shocker.item.Cyberport;
import de.quanefen.shocker.item.Destructable;
import de.quanefen.shocker.item.Door;
import de.quanefen.shocker.item.Enemy;
import de.quanefen.shocker.item.Floor;
import de.quanefen.shocker.item.Hackable;
import de.quanefen.shocker.item.Hole;
import de.quanefen.shocker.item.IID;
import de.quanefen.shocker.item.Item;
import de.quanefen.shocker.item.Key;
import de.quanefen.shocker.item.Log;
import de.quanefen.shocker.item.Stairs;
import de.quanefen.shocker.item.Terminal;
import de.quanefen.shocker.item.Trigger;
import de.quanefen.shocker.item.Vendor;
import de.quanefen.tiled.TmxGroup;
import de.quanefen.tiled.TmxLayer;
import de.quanefen.tiled.TmxLoader;
import de.quanefen.tiled.TmxMap;
import de.quanefen.tiled.TmxObject;
import de.quanefen.tiled.TmxProperties;
import de.quanefen.tiled.TmxTileset;
import de.quanefen.tiled.TsxLoader;
import de.quanefen.tiled.TsxTile;
import de.quanefen.tiled.TsxTileset;

import java.io.File;
import java.util.HashMap;

public class MapFactory {

    /**
     * Cache of parsed tilesets keyed by the TMX tileset source string; being static, entries
     * outlive a single map, so two maps that name the same source share one TsxTileset.
     */
    private static HashMap<String, TsxTileset> tilesetMap = new HashMap<>();

    /**
     * Fills nine vendor slots from the object properties named "1" to "9", storing slot n at index
     * n - 1; a slot stays null when its property is absent or Vendor.findItem does not resolve the
     * name, e.g. only "3" set to a known item fills items[2] alone.
     */
    private static Vendor.Model createVendorModel(TmxProperties properties) {
        Vendor.ItemDesc[] items = new Vendor.ItemDesc[9];
        for (int slot = 1; slot <= 9; slot++) {
            items[slot - 1] = null;
            String itemName = properties.getStringOr(String.valueOf(slot), null);
            if (itemName != null) {
                Vendor.ItemDesc itemDesc = Vendor.findItem(itemName);
                if (itemDesc != null) {
                    items[slot - 1] = itemDesc;
                }
            }
        }
        Vendor.Model model = new Vendor.Model();
        model.items = items;
        return model;
    }

    /**
     * Loads a tileset on first request and returns the cached one afterwards; the source is
     * resolved against the "res/" directory, so a source "tiles.tsx" reads res/tiles.tsx relative
     * to the working directory.
     */
    private static TsxTileset loadTileset(TmxTileset tmxTileset) {
        if (!tilesetMap.containsKey(tmxTileset.source)) {
            TsxTileset tileset = TsxLoader.load(new File("res/" + tmxTileset.source));
            tilesetMap.put(tmxTileset.source, tileset);
        }
        return tilesetMap.get(tmxTileset.source);
    }

    /**
     * Builds the layer for tmxMap.groups.get(layerNum), with the grid sized from the map's width
     * and height. Only the first tileset is used, and tile ids are looked up as gid - 1, so gid 1
     * is tile id 0 of that tileset.
     */
    public static MapLayer createLayer(TmxMap tmxMap, int layerNum) {
        TsxTileset tileset = loadTileset(tmxMap.tilesets.get(0));
        int mapWidth = tmxMap.width;
        int mapHeight = tmxMap.height;
        int tileWidth = tmxMap.tilewidth;
        int tileHeight = tmxMap.tileheight;
        TmxGroup tmxGroup = tmxMap.groups.get(layerNum);

        MapLayer layer = new MapLayer(mapWidth, mapHeight);
        // Keeps the Tiled group id on the layer.
        layer.tmx_id = tmxGroup.id;

        // The group is expected to hold a tile layer named "map"; it is read cell by cell in
        // row-major order.
        TmxLayer mapLayer = tmxGroup.getLayerByName("map");
        for (int y = 0; y < mapHeight; y++) {
            for (int x = 0; x < mapWidth; x++) {
                int gid = mapLayer.getID(x, y);
                // Gid 0 is an empty cell in Tiled, so the cell is marked as background and gets no
                // item.
                if (gid == 0) {
                    layer.tiles[x][y].background = true;
                } else {
                    TsxTile tsxTile = tileset.getTileById(gid - 1);
                    Item item = null;
                    // The tile's type string from the tileset picks the item; "door_glass" and
                    // "door_fence" both produce the glass door, while floor and hole are built
                    // directly rather than through ItemFactory.
                    switch (tsxTile.type) {
                        case "charger_ep":
                            item = ItemFactory.create(IID.CHARGER_EP);
                            break;
                        case "charger_hp":
                            item = ItemFactory.create(IID.CHARGER_HP);
                            break;
                        case "door":
                            item = ItemFactory.create(IID.DOOR);
                            break;
                        case "door_glass":
                        case "door_fence":
                            item = ItemFactory.create(IID.DOOR_GLASS);
                            break;
                        case "door_manual":
                            item = ItemFactory.create(IID.DOOR_MANUAL);
                            break;
                        case "floor":
                            item = new Floor(IID.FLOOR);
                            break;
                        case "hole":
                            item = new Hole();
                            break;
                        case "stairs":
                            item = ItemFactory.create(IID.STAIRS);
                            break;
                        case "wall":
                            item = ItemFactory.create(IID.WALL);
                            break;
                        case "wall_fence":
                            item = ItemFactory.create(IID.WALL_FENCE);
                            break;
                        case "wall_glass":
                            item = ItemFactory.create(IID.WALL_GLASS);
                            break;
                        case "wall_grate":
                            item = ItemFactory.create(IID.WALL_GRATE);
                            break;
                        // An unrecognised tile type stops the whole program, so every type used in
                        // a map's tileset must appear in this switch.
                        default:
                            System.out.println("Failed to load tile: " + tsxTile.type);
                            System.exit(-1);
                    }
                    // Item is null here only if a factory call returned null, since the default
                    // branch exits.
                    if(item != null) {
                        // The source gid is kept on the item so it can be matched back to its
                        // tileset tile.
                        item.tmx_gid = gid;
                        layer.tiles[x][y].put(item);
                    }
                }
            }
        }

        // Decoration is optional and runs after the map pass, so top() refers to the item just
        // placed in that cell; the decoration gid is stored on that item rather than on the tile.
        TmxLayer decoLayer = tmxGroup.getLayerByName("deco");
        if(decoLayer != null) {
            for (int y = 0; y < mapHeight; y++) {
                for (int x = 0; x < mapWidth; x++) {
                    int gid = decoLayer.getID(x, y);
                    if(gid != 0) {
                        layer.tiles[x][y].top().decoration_gid = gid;
                    }
                }
            }
        }

        // Only the first object group of the layer group is read.
        for (TmxObject tmxObject : tmxGroup.objectgroups.get(0).objects) {
            int x, y;
            // Tiled anchors tile objects at their bottom-left corner, hence the row is the pixel y
            // divided by the tile height minus one; with 32-pixel tiles an object at y = 96 lands
            // in row 2.
            if (tmxObject.gid > 0) {
                TsxTile tsxTile = tileset.getTileById(tmxObject.gid - 1);
                x = tmxObject.x / tileWidth;
                y = (tmxObject.y / tileHeight) - 1;
                Item item = null;
                switch (tsxTile.type) {
                    case "ammo_pistol":
                        // Collectables default to an amount of 1 when the object has no "amount"
                        // property.
                        item = ItemFactory.createCollectable(IID.AMMO_PISTOL, tmxObject.properties.getIntegerOr("amount", 1));
                        break;
                    case "ammo_shotgun":
                        item = ItemFactory.createCollectable(IID.AMMO_SHOTGUN, tmxObject.properties.getIntegerOr("amount", 1));
                        break;
                    case "camera":
                        item = ItemFactory.create(IID.ENEMY_CAMERA);
                        break;
                    // A container without "item" gets whatever Drop.convert returns for null, with
                    // amount 0; its looted graphic is the tile that follows its own gid in the
                    // tileset.
                    case "container": {
                        Container container = (Container) ItemFactory.create(IID.CONTAINER);
                        container.item = Drop.convert(tmxObject.properties.getStringOr("item", null));
                        container.amount = tmxObject.properties.getIntegerOr("amount", 0);
                        container.gfxLooted = tmxObject.gid + 1;

                        item = container;
                    } break;
                    case "crate": {
                        Destructable destructable = (Destructable) ItemFactory.create(IID.CRATE);
                        destructable.drop = Drop.convert(tmxObject.properties.getStringOr("drop", null));
                        destructable.amount = tmxObject.properties.getIntegerOr("amount", 0);

                        item = destructable;
                    } break;
                    case "crate_explosive":
                        item = ItemFactory.create(IID.CRATE_EXPLOSIVE);
                        break;
                    case "creature": {
                        Enemy enemy = (Enemy) ItemFactory.create(IID.ENEMY_CREATURE);
                        enemy.drop = Drop.convert(tmxObject.properties.getStringOr("drop", null));
                        // A missing "hp" keeps the hit points the factory gave the enemy.
                        enemy.hp = tmxObject.properties.getIntegerOr("hp", enemy.hp);

                        item = enemy;
                    } break;
                    case "credits":
                        item = ItemFactory.createCollectable(IID.ITEM_CREDITS, tmxObject.properties.getIntegerOr("amount", 1));
                        break;
                    case "cyberport": {
                        // Cyberports placed this way always point from meat to cyber and get a
                        // fresh Hackable, whose difficulty is set from "dc_hack" after the switch.
                        Cyberport cyberport = (Cyberport) ItemFactory.create(IID.CYBERPORT);
                        cyberport.direction = Cyberport.MEAT_TO_CYBER;
                        cyberport.hackable = new Hackable();
                        cyberport.powered = tmxObject.properties.getBooleanOr("powered", cyberport.powered);

                        item = cyberport;
                    } break;
                    case "energy_pack":
                        item = ItemFactory.createCollectable(IID.ITEM_ENERGY_PACK, tmxObject.properties.getIntegerOr("amount", 1));
                        break;
                    case "gunner":
                        item = ItemFactory.create(IID.ENEMY_GUNNER);
                        break;
                    case "health_pack":
                        item = ItemFactory.createCollectable(IID.ITEM_HEALTH_PACK, tmxObject.properties.getIntegerOr("amount", 1));
                        break;
                    // A generic item takes its flags and description from the tileset tile's own
                    // properties, not from the map object, so every placement of the same tile
                    // behaves alike.
                    case "item":
                        TmxProperties properties = tsxTile.properties;
                        item = new Item(IID.GENERIC);
                        item.tmx_id = tmxObject.id;
                        item.canDamage = properties.getBoolean("canDamage");
                        item.canPass = properties.getBoolean("canPass");
                        item.canPickup = properties.getBoolean("canPickup");
                        item.canShootThrough = properties.getBoolean("canShootThrough");
                        item.canSeeThrough = properties.getBoolean("canSeeThrough");
                        item.description = properties.getStringOr("description", null);
                        break;
                    case "key": {
                        Key key = new Key();
                        // Key objects must carry an integer "key" property that ties them to doors
                        // with the same key value.
                        key.key = tmxObject.properties.getInteger("key");
                        item = key;
                    }   break;
                    case "log": {
                        Log log = new Log();
                        // Log objects must carry an integer "id" property.
                        log.id = tmxObject.properties.getInteger("id");
                        item = log;
                    }   break;
                    case "terminal": {
                        Terminal terminal = (Terminal) ItemFactory.create(IID.TERMINAL);
                        terminal.powered = tmxObject.properties.getBooleanOr("powered", terminal.powered);
                        terminal.puzzle = tmxObject.properties.getStringOr("puzzle", null);
                        terminal.text = tmxObject.properties.getStringOr("text", null);

                        // The puzzle value "random" is replaced by one of the five puzzle names,
                        // picked uniformly with the shared Game.rand, so the choice changes from
                        // one load to the next.
                        if ("random".equals(terminal.puzzle)) {
                            String[] puzzle = new String[]{"flip", "match", "mine", "pipe", "slide"};
                            int index = Game.rand.nextInt(puzzle.length);
                            terminal.puzzle = puzzle[index];
                        }

                        item = terminal;
                    } break;
                    case "turret":
                        item = ItemFactory.create(IID.ENEMY_TURRET);
                        break;
                    case "vendor": {
                        Vendor vendor = (Vendor) ItemFactory.create(IID.VENDOR);
                        vendor.powered = tmxObject.properties.getBooleanOr("powered", vendor.powered);
                        // The vendor's stock comes from the numbered slot properties of the same
                        // object.
                        vendor.model = createVendorModel(tmxObject.properties);

                        item = vendor;
                    } break;
                    case "weapon_pistol":
                        item = ItemFactory.create(IID.WEAPON_PISTOL);
                        break;
                    case "weapon_shotgun":
                        item = ItemFactory.create(IID.WEAPON_SHOTGUN);
                        break;
                    case "weapon_lazer":
                        item = ItemFactory.create(IID.WEAPON_LAZER);
                        break;
                    // An unknown object type prints its type and cell and stops the program.
                    default:
                        System.out.println("Failed to load object: " + tsxTile.type + " (" + x + "," + y + ")");
                        System.exit(-1);
                }
                // Shared finishing step for every gid object: the Tiled object id and gid
                // overwrite any values set inside the switch, and any item that has a Hackable
                // gets its difficulty from "dc_hack", defaulting to 1.
                if (item != null) {
                    item.tmx_id = tmxObject.id;
                    item.tmx_gid = tmxObject.gid;
                    layer.tiles[x][y].put(item);
                    if (item.hackable != null) {
                        item.hackable.dc = tmxObject.properties.getIntegerOr("dc_hack", 1);
                    }
                }
            } else {
                // Objects without a gid are anchored at their top-left corner, so no row is
                // subtracted; with 32-pixel tiles a point at (64, 32) maps to cell (2, 1).
                x = tmxObject.x / tileWidth;
                y = tmxObject.y / tileHeight;
                Tile tile = layer.tiles[x][y];
                switch (tmxObject.type) {
                    // A container drawn as a plain shape has no tileset graphic, so its gid is set
                    // to 0.
                    case "container": {
                        Container container = (Container) ItemFactory.create(IID.CONTAINER);
                        container.item = Drop.convert(tmxObject.properties.getStringOr("item", null));
                        container.amount = tmxObject.properties.getIntegerOr("amount", 0);
                        container.tmx_id = tmxObject.id;
                        container.tmx_gid = 0;

                        layer.tiles[x][y].put(container);
                    } break;
                    case "door": {
                        // A door object configures the door tile placed by the "map" layer at this
                        // cell, taken from the bottom of the cell, so the tile there must hold a
                        // door item.
                        Door door = (Door) tile.bottom();
                        door.tmx_id = tmxObject.id;
                        // Lock source has a fixed precedence: a "key" property wins over "code",
                        // and only when neither is present does "locked" decide, defaulting to
                        // unlocked.
                        if (tmxObject.properties.has("key")) {
                            door.key = tmxObject.properties.getInteger("key");
                            door.locked = true;
                        }
                        else if (tmxObject.properties.has("code")) {
                            door.code = tmxObject.properties.get("code");
                            door.locked = true;
                        }
                        else {
                            door.locked = tmxObject.properties.getBooleanOr("locked", false);
                        }
                        // Only doors whose item carries a Hackable get a difficulty, again
                        // defaulting to 1.
                        if (door.hackable != null) {
                            door.hackable.dc = tmxObject.properties.getIntegerOr("dc_hack", 1);
                        }
                        // A missing "powered" keeps the door's current powered state.
                        door.powered = tmxObject.properties.getBooleanOr("powered", door.powered);
                    } break;
                    // Elevator areas keep the object's rectangle in pixels and list the target
                    // floor names from "floor0" up to "floor" + (floors - 1); floors = 3 reads
                    // floor0, floor1 and floor2.
                    case "elevator": {
                        ElevatorArea area = new ElevatorArea();
                        area.tmx_id = tmxObject.id;
                        area.rect = new Rect2f(tmxObject.x, tmxObject.y, tmxObject.width, tmxObject.height);
                        int numFloors = tmxObject.properties.getInteger("floors");
                        area.floors = new String[numFloors];
                        for (int f = 0; f < numFloors; f++) {
                            area.floors[f] = tmxObject.properties.get("floor" + f);
                        }

                        layer.elevators.add(area);
                    } break;
                    // Events keep their pixel rectangle and script; "active" sets both the
                    // alwaysActive flag and the starting active state.
                    case "event":
                        Event event = new Event();
                        event.tmx_id = tmxObject.id;
                        event.rect.set(tmxObject.x, tmxObject.y, tmxObject.width, tmxObject.height);
                        event.script = tmxObject.properties.get("script");
                        event.alwaysActive = tmxObject.properties.getBooleanOr("active", false);
                        event.active = event.alwaysActive;

                        layer.events.add(event);
                        break;
                    case "hazard":
                        // The hazard "type" property picks the hazard id, and any other value
                        // falls back to the generic hazard.
                        int hazardID = 0;
                        switch(tmxObject.properties.get("type")) {
                            case "glass": hazardID = IID.HAZARD_GLASS; break;
                            case "freeze": hazardID = IID.HAZARD_FREEZE; break;
                            case "heat": hazardID = IID.HAZARD_HEAT; break;
                            case "radiation": hazardID = IID.HAZARD_RADIATION; break;
                            default: hazardID = IID.HAZARD; break;
                        }
                        // Hazard rectangles are converted with Game.TILE_SIZE rather than the map's
                        // tile size. Width and height are truncated, so a rectangle smaller than
                        // one tile marks no cells.
                        int hazardX = tmxObject.x / Game.TILE_SIZE;
                        int hazardY = tmxObject.y / Game.TILE_SIZE;
                        int hazardW = tmxObject.width / Game.TILE_SIZE;
                        int hazardH = tmxObject.height / Game.TILE_SIZE;
                        // Marks every cell the rectangle covers; with a tile size of 32, x = 64
                        // and width = 96 mark columns 2, 3 and 4.
                        for(int hy = hazardY; hy < hazardY + hazardH; hy++) {
                            for(int hx = hazardX; hx < hazardX + hazardW; hx++) {
                                layer.tiles[hx][hy].hazard = hazardID;
                            }
                        }
                    break;
                    // Stairs objects configure the stairs item placed by the "map" layer at this
                    // cell; destination coordinates and layer default to -1 and the destination
                    // map to null when absent.
                    case "stairs": {
                        Stairs stairs = (Stairs) layer.tiles[x][y].bottom();
                        stairs.dstMap = tmxObject.properties.getStringOr("dstmap", null);
                        stairs.dstLayer = tmxObject.properties.getIntegerOr("dstlayer", -1);
                        stairs.dstX = tmxObject.properties.getIntegerOr("dstx", -1);
                        stairs.dstY = tmxObject.properties.getIntegerOr("dsty", -1);
                    } break;
                    // Triggers are not attached to a cell but added to the layer's list with their
                    // pixel rectangle.
                    case "trigger": {
                        Trigger trigger = new Trigger();
                        if (tmxObject.properties.has("object")) {
                            // The "object" property is a comma-separated list of object ids, e.g.
                            // "4,7" becomes {4, 7}; each part goes through Integer.parseInt, so
                            // spaces or non-numbers throw NumberFormatException.
                            String[] objectIds = tmxObject.properties.get("object").split(",");
                            trigger.objectIds = new int[objectIds.length];
                            for (int o = 0; o < objectIds.length; o++) {
                                trigger.objectIds[o] = Integer.parseInt(objectIds[o]);
                            }
                        }
                        trigger.message = tmxObject.properties.getStringOr("message", null);
                        trigger.rect = new Rect2f(tmxObject.x, tmxObject.y, tmxObject.width, tmxObject.height);
                        trigger.canShoot = tmxObject.properties.getBooleanOr("shootable", false);
                        trigger.sfxTrigger = tmxObject.properties.getStringOr("sfx", null);

                        layer.triggers.add(trigger);
                    } break;
                    default:
                        System.out.println("Failed to load object: " + tmxObject.type);
                        System.exit(-1);
                }
            }
        }

        return layer;
    }

    /**
     * Loads a TMX file and returns the finished map, with one layer for each group of the file.
     */
    public static Map loadTmx(File file) {
        TmxMap tmxMap = TmxLoader.load(file);

        int mapWidth = tmxMap.width;
        int mapHeight = tmxMap.height;

        Map map = new Map(mapWidth, mapHeight);

        // Background image and scroll factors come from map properties, defaulting to no image and
        // no scrolling.
        map.backgroundImage = tmxMap.properties.getStringOr("bgimage", null);
        map.backgroundScrollX = tmxMap.properties.getFloatOr("bgscrollx", 0f);
        map.backgroundScrollY = tmxMap.properties.getFloatOr("bgscrolly", 0f);

        // Layers are built in group order, so layer index l in map.layer matches group index l in
        // the TMX file.
        for (int l = 0; l < tmxMap.groups.size(); l++) {
            MapLayer layer = createLayer(tmxMap, l);
            map.layer.add(layer);
        }

        // Count cameras used on map
        Util.forEachItem(map, (x, y, item) -> {
            // Only items whose id is the camera enemy are counted, across all layers and cells.
            if(item.id == IID.ENEMY_CAMERA) {
                map.numTotalCameras++;
            }
        });
        // The current camera count starts equal to the total found at load time.
        map.numCameras = map.numTotalCameras;

        return map;
    }

}
