/*
 * Runs a turn-based tile game played in two linked spaces: a physical map loaded from TMX files,
 * and generated cyberspace maps entered through ports. Each space has its own player and weapon
 * set. Keyboard input enters through handleKeyboardEvent, which sends it to the top modal view or
 * to the handler for the current mode. Each acting key resolves the player's action, then
 * finishTurn advances events, enemies, conditions, doors and spawning, and updateFOV refreshes
 * visibility. draw runs once per frame: tick handles death, then the world, overlays, HUD and top
 * view are drawn. map, mapLayer, mapScript, bfs and defaultCostFn are shared state that must be
 * replaced together whenever the layer changes.
 */
package de.quanefen.shocker;

import de.quanefen.opengl.Color;
import de.quanefen.opengl.GL;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.Texture;
import de.quanefen.opengl.TextureBuilder;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.GLDraw2DC;
import de.quanefen.shocker.item.Collectable;
import de.quanefen.shocker.item.Container;
import de.quanefen.shocker.item.Cyberport;
import de.quanefen.shocker.item.Destructable;
import de.quanefen.shocker.item.Door;
import de.quanefen.shocker.item.Elevator;
import de.quanefen.shocker.item.Enemy;
import de.quanefen.shocker.item.Floor;
import de.quanefen.shocker.item.Hackable;
import de.quanefen.shocker.item.IID;
import de.quanefen.shocker.item.Item;
import de.quanefen.shocker.item.Key;
import de.quanefen.shocker.item.Log;
import de.quanefen.shocker.item.Player;
import de.quanefen.shocker.item.Stairs;
import de.quanefen.shocker.item.Terminal;
import de.quanefen.shocker.item.Trap;
import de.quanefen.shocker.item.Trigger;
import de.quanefen.shocker.item.Vendor;
import de.quanefen.shocker.item.Wall;
import de.quanefen.shocker.item.Weapon;
import de.quanefen.shocker.script.ElevatorCoord;
import de.quanefen.shocker.script.IScript;
import de.quanefen.shocker.script.Script;
import de.quanefen.shocker.view.ElevatorView;
import de.quanefen.shocker.view.IPuzzleView;
import de.quanefen.shocker.view.IView;
import de.quanefen.shocker.view.KeypadView;
import de.quanefen.shocker.view.LogView;
import de.quanefen.shocker.view.PuzzleFlipView;
import de.quanefen.shocker.view.PuzzleMatchView;
import de.quanefen.shocker.view.PuzzleMineView;
import de.quanefen.shocker.view.PuzzlePipeView;
import de.quanefen.shocker.view.PuzzleSlideView;
import de.quanefen.shocker.view.ScanOverlay;
import de.quanefen.shocker.view.TerminalView;
import de.quanefen.shocker.view.UseSkillView;
import de.quanefen.shocker.view.VendorView;
import de.quanefen.util.Strings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.joml.Vector2f;
import org.joml.Vector2i;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

import static org.lwjgl.glfw.GLFW.*;

public class Game {

    /**
     * Shared random source seeded from the nanosecond clock, so outcomes differ between runs. It
     * drives hit chances, teleport targets, spawn tiles, freeze turns and drops.
     */
    public static Random rand = new Random(System.nanoTime());

    /**
     * When true, the constructor uses the debug start map, the Shift+Alt+F12 cheat works, spawns
     * are printed and the last turn time is drawn. It is static and mutable.
     */
    public static boolean DEBUG = false;
    /**
     * Pixel size of one tile, both on screen and in the tileset. Tile coordinates are multiplied
     * by it for drawing and for testing trigger and event rectangles.
     */
    public static final int TILE_SIZE = 64;

    private static Game _instance = null;

    /**
     * Letters shown in the cyberspace HUD. Index i is drawn when map.letters[i] is set, so this
     * array must be at least as long as map.letters.
     */
    public static final char[] SHOCKER = { 'S', 'H', 'O', 'C', 'K', 'E', 'R' };

    /**
     * Codes for currSpace. Hacking, explosions, spawning, death handling and HUD colour all branch
     * on it, and only changeToCyberspace and changeToMeatspace switch it.
     */
    private static final int MEATSPACE = 1;
    private static final int CYBERSPACE = 2;
    private int currSpace = MEATSPACE;

    /**
     * Every map loaded or generated so far, keyed by id. A revisited map keeps its changed state,
     * such as opened doors or looted items. Removing an entry forces a fresh load or a fresh
     * generation on the next visit.
     */
    private HashMap<String, Map> mapCache = new HashMap<>();

    /**
     * Replaced on each map or layer change. mapScript must be looked up again from map.id at the
     * same time.
     */
    public Map map = null;
    public MapLayer mapLayer = null;
    private IScript mapScript = null;

    /**
     * One player object per space. player always points to one of them and is switched together
     * with weapons and baseColor. The constructor makes both share one skill set.
     */
    private Player cyberPlayer = new Player();
    private Player meatPlayer = new Player();
    private Player player = meatPlayer;

    /**
     * One weapon set per space. weapons follows player, so switching space also switches the
     * available weapons and the selected one.
     */
    private Weapons cyberWeapons = new Weapons();
    private Weapons meatWeapons = new Weapons();
    private Weapons weapons = meatWeapons;

    private int credits = 0;

    /**
     * Return points in the physical world. useCyberport pushes one on each entry to cyberspace,
     * and tick pops one when the cyber player dies.
     */
    private LinkedList<Location> locationStack = new LinkedList<>();

    /**
     * Width in pixels of the HUD column at the right edge. The map viewport gets the remaining
     * screen width.
     */
    private final int HUD_WIDTH = 560;

    /**
     * Log lines shown in the HUD. log trims the list and renderHud shows its last 32 entries.
     */
    private List<String> strOutput = new ArrayList<>();
    /**
     * Reused buffer for the HUD status text. It is rebuilt from scratch every frame.
     */
    private StringBuilder strStatus = new StringBuilder();

    /**
     * Set by tick when the physical player dies. It then blocks every gameplay key, but open views
     * and zoom keys still work.
     */
    private boolean inputLocked = false;
    /**
     * Zoom steps cycled by Page Up and Page Down. They must stay in ascending order for the search
     * loops in handleKeyboardEvent.
     */
    private float[] scales = { 0.25f, 0.5f, 0.75f, 1.0f };
    private float scale = 1.0f;
    /**
     * Camera rectangle in world pixels. Its size is the viewport divided by scale, so zooming out
     * to 0.5 shows twice as many tiles per axis. draw recentres it on the player every frame.
     */
    private Rect2f cam = new Rect2f(0, 0, Main.SCR_WIDTH - HUD_WIDTH, Main.SCR_HEIGHT);
    private Mode mode = Mode.Default;
    /**
     * Flood-fill grid for the vacuum event. It must be resized whenever mapLayer changes, because
     * it is indexed with layer coordinates.
     */
    private GridBFS bfs = new GridBFS();
    /**
     * Path cost function bound to one layer. It is rebuilt on every layer change, because it keeps
     * the layer it was made with.
     */
    private GridStar.CostFunction defaultCostFn = null;

    /**
     * texTiles points at either texDefault or texCyber. loadMap chooses between them by whether
     * the map has a tileset set.
     */
    private Texture texDefault = null;
    private Texture texCyber = null;
    private Texture texTiles = null;
    /**
     * Background image of the current map. loadMap deletes the old GL texture before loading a new
     * one, so at most one exists at a time.
     */
    private Texture texBackground = null;

    /**
     * Target tile for firing or for a ranged skill. It is drawn only while reticleEnabled is set.
     */
    private boolean reticleEnabled = false;
    private Vector2i reticle = new Vector2i();
    /**
     * Index into the distance-sorted list of visible enemies. It persists between aims, and
     * updateTargets resets it to 0 when it is out of range.
     */
    private int selectedTarget = 0;

    /**
     * Tiles on the line from the player to the reticle, filled by GridLine. It is only drawn when
     * it holds more than one tile, so it is hidden while the reticle sits on the player.
     */
    private List<Vector2i> lineOfFire = new ArrayList<>();

    /**
     * Last chosen skill. Shift+U repeats it, and the UseSkill mode applies it when the aim is
     * confirmed.
     */
    private Skill selectedSkill = null;
    private ScanOverlay scanOverlay = new ScanOverlay();
    /**
     * Camera views granted by a critical-success hack. updateFOV reveals each view once and then
     * clears the list.
     */
    private List<Seer> seers = new ArrayList<>();
    /**
     * Time taken to handle the last key, in nanoseconds. Debug mode draws it in milliseconds.
     */
    private long turnTimeNs = 0;

    /**
     * Number of turns between spawn attempts. respawnCounter counts down in doTurnEventSpawn and
     * is reset to this value.
     */
    private final int RESPAWN_COUNTER = 50;
    private int respawnCounter = RESPAWN_COUNTER;

    /**
     * Modal views such as keypads, terminals and vendors. Only the head receives input and is
     * drawn, and most callers push onto it.
     */
    private LinkedList<IView> viewStack = new LinkedList<>();
    /**
     * Accumulated scroll offset of the background in pixels. It is reset when a map with a
     * background loads.
     */
    private Vector2f bgoffset = new Vector2f();

    /**
     * Colour for remembered tiles that are not currently visible. It is darker than
     * Color.DARK_GREY, which renderBackground uses.
     */
    private static final float[] DARK_DARK_GREY = { 0.150f, 0.150f, 0.150f, 1.0f };
    private static final float[] BASE_COLOR_MEAT = { 1.0f, 1.0f, 1.0f, 1.0f };
    private static final float[] BASE_COLOR_CYBER = { 0.0f, 1.0f, 0.0f, 1.0f };

    /**
     * Public tint for the current space. changeToCyberspace and changeToMeatspace swap it between
     * white and green.
     */
    public static float[] baseColor = BASE_COLOR_MEAT;

    /**
     * Per-tile callback for the area-walking version of doDamageExplosion.
     */
    public interface ICallback {
        void method(int x, int y);
    }

    /**
     * Selects the key handler. Default moves and interacts, UseSkill aims a ranged skill, and
     * FireWeapon aims and fires.
     */
    private enum Mode {
        Default,
        UseSkill,
        FireWeapon
    }

    /**
     * Lazy singleton with no locking. The first call runs the constructor, which loads textures
     * and the start map.
     */
    public static Game getInstance() {
        if (_instance == null) {
            _instance = new Game();
        }
        return _instance;
    }

    /**
     * Loads both tilesets, sizes the camera and picks the start map and tile. It then places the
     * player, builds the layer helpers and fills both weapon sets. A failed texture load is only
     * printed and leaves the texture fields null.
     */
    private Game() {
        try {
            texDefault = TextureBuilder.from(new File("res/tileset.png"))
                    .setMinFilter(GL11.GL_LINEAR)
                    .build();
            texCyber = TextureBuilder.from(new File("res/tileset_cyber.png"))
                    .setMinFilter(GL11.GL_LINEAR)
                    .build();
            texTiles = texDefault;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sets scale and cam from the screen size before anything is drawn.
        handleResizeEvent(Main.SCR_WIDTH, Main.SCR_HEIGHT);

        if (DEBUG) {
            // The constant selects the debug start. Cases 1 and 2 load fixed maps; any other value
            // generates a 40 by 25 map with the cyber tileset.
            switch (2) {
                case 1:
                    map = loadMap("map001");
                    mapLayer = map.layer.get(1);
                    player.x = 1;
                    player.y = 2;
                    break;
                case 2:
                    map = loadMap("map002");
                    mapLayer = map.layer.get(0);
                    player.x = 13;
                    player.y = 5;
                    break;
                default:
                    MapGenerator gen = new MapGenerator();
                    map = gen.generateMap(40, 25, null);
                    map.tileset = "res/tileset_cyber.png";
                    map.id = "gen0";
                    mapLayer = map.layer.get(0);
                    player.x = map.playerX;
                    player.y = map.playerY;

                    texTiles = texCyber;
                    break;
            }
        } else {
            map = loadMap("map001");
            mapLayer = map.layer.get(1);
            player.x = 1;
            player.y = 2;
        }

        // The map script is looked up by map id. It must be fetched again each time map changes,
        // because terminals and elevators call into it.
        mapScript = Script.get(map.id);

        // Both helpers depend on the layer's size. The player must also be put into its tile so
        // that it is drawn and found on the map.
        bfs.resize(mapLayer.width, mapLayer.height);
        mapLayer.tiles[player.x][player.y].put(player);

        defaultCostFn = new DefaultCostFunction(mapLayer);

        // The cyber player uses the same Skills object, so levels and skill points carry across
        // both spaces.
        cyberPlayer.skills = meatPlayer.skills;

        // Slot 0 stays empty, and slots 1 to 4 match number keys 1 to 4. Only the fist starts
        // enabled; pickupWeapon enables the other slots.
        meatWeapons.weapons[1] = (Weapon) ItemFactory.create(IID.WEAPON_FIST);
        meatWeapons.weapons[2] = (Weapon) ItemFactory.create(IID.WEAPON_LAZER);
        meatWeapons.weapons[3] = (Weapon) ItemFactory.create(IID.WEAPON_PISTOL);
        meatWeapons.weapons[4] = (Weapon) ItemFactory.create(IID.WEAPON_SHOTGUN);
        meatWeapons.enabled[1] = true;
        meatWeapons.selected = meatWeapons.weapons[1];

        // Cyberspace has only the sabre in slot 1. Slots 2 to 4 stay null, and switchWeapon
        // ignores them.
        cyberWeapons.weapons[1] = (Weapon) ItemFactory.create(IID.WEAPON_SABRE);
        cyberWeapons.enabled[1] = true;
        cyberWeapons.selected = cyberWeapons.weapons[1];

        // Computes visibility so the first frame already shows the surroundings.
        updateFOV();
    }

    /**
     * Wakes every enemy on the layer that is not yet alerted and could see (x, y) within the
     * caller's viewDistance through see-through tiles. It uses the caller's range, not each
     * enemy's own view distance, and leaves alerted enemies as they are.
     */
    private void alertNearbyEnemies(final int x, final int y, final float viewDistance) {
        Util.forEachItem(mapLayer, (tx, ty, item) -> {
            if (!(item instanceof Enemy)) return;

            Enemy enemy = (Enemy) item;
            if (enemy.alerted) return;

            enemy.alerted = canSee(x, y, viewDistance, tx, ty);
        });
    }

    /**
     * Fits the viewport into an 800 by 800 reference and snaps the result to 1.0, 0.75 or 0.5.
     * Example: a width of 1200 minus the 560 HUD leaves 640, and 640/800 = 0.8 snaps to 0.75. The
     * 0.25 step is only reached with Page Up or Page Down.
     */
    private float calcScale(int width, int height) {
        float actualScale = Math.min(1.0f, Math.min(width / 800.0f, height / 800.0f));

        float actualSnap;
        if (actualScale >= 1.0f) {
            actualSnap = 1.0f;
        } else if (0.75f <= actualScale && actualScale < 1.0f) {
            actualSnap = 0.75f;
        } else {
            actualSnap = 0.5f;
        }

        return actualSnap;
    }

    /**
     * Items are dropped only onto a tile whose top item is a Floor. Anything stacked above the
     * floor blocks the drop.
     */
    private boolean canDropItem(Tile tile) {
        return tile.top() instanceof Floor;
    }

    /**
     * Bounds-checked form. It returns false for coordinates outside the layer instead of indexing
     * the tile array.
     */
    private boolean canDropItem(int x, int y) {
        return 0 <= x && x < mapLayer.width &&
                0 <= y && y < mapLayer.height &&
                canDropItem(mapLayer.tiles[x][y]);
    }

    /**
     * Fills path with the shortest route under the default cost function and reports whether any
     * route was found. Callers use path.get(1) as the next step and treat a size of 2 or less as
     * standing next to the target.
     */
    private boolean canReach(int tx1, int ty1, int tx2, int ty2, List<GridNode> path) {
        Util.findShortestPath(mapLayer, tx1, ty1, tx2, ty2, defaultCostFn, path);

        if (path.isEmpty()) return false;

        return true;
    }

    /**
     * A cloaked player is invisible to enemies that are not yet alerted. Alerted enemies still
     * track the player by distance and line of sight.
     */
    private boolean canSee(Enemy enemy, int tx1, int ty1, Player player) {
        if (player.skillCloaked && !enemy.alerted) return false;

        return canSee(tx1, ty1, enemy.viewDistance, player.x, player.y);
    }

    /**
     * The cheap Euclidean range test runs first. The line-of-sight walk only runs for targets
     * within viewDistance.
     */
    private boolean canSee(int tx1, int ty1, float viewDistance, int tx2, int ty2) {
        if (Vector2f.distance(tx1, ty1, tx2, ty2) > viewDistance) return false;
        return canSee(tx1, ty1, tx2, ty2);
    }

    private boolean canSee(int tx1, int ty1, int tx2, int ty2) {
        return LOS.hasLOS(
                mapLayer,
                tx1, ty1,
                tx2, ty2,
                (tx, ty, tile) -> tile.canSeeThrough()
        );
    }

    /**
     * Same two-step test as canSee, but it checks whether tiles let shots through instead of
     * sight.
     */
    private boolean canShoot(int tx1, int ty1, float distance, int tx2, int ty2) {
        if (Vector2f.distance(tx1, ty1, tx2, ty2) > distance) return false;
        return canShoot(tx1, ty1, tx2, ty2);
    }

    /**
     * The shooter's own tile is exempt. Without that, the occupied start tile could block the shot
     * before it leaves.
     */
    private boolean canShoot(int tx1, int ty1, int tx2, int ty2) {
        return LOS.hasLOS(
                mapLayer,
                tx1, ty1,
                tx2, ty2,
                (tx, ty, tile) -> {
                    if (tx == tx1 && ty == ty1) return true;
                    return tile.canShootThrough();
                }
        );
    }

    /**
     * Moves an enemy between tiles with no bounds or passability check. doTurnCreature checks
     * canPass before calling it; doTurnGunner does not.
     */
    private void changeCreaturePosition(int tx1, int ty1, int tx2, int ty2, Enemy enemy) {
        mapLayer.tiles[tx1][ty1].remove(enemy);
        mapLayer.tiles[tx2][ty2].put(enemy);
    }

    /**
     * Moves the current player within the same space. A null map or negative layer and coordinates
     * keep the current values.
     */
    private void changeMap(String dstMap, int dstLayer, int tx, int ty) {
        changeMap(player, player, dstMap, dstLayer, tx, ty);
    }

    /**
     * Removes the source player from its old tile and loads dstMap unless it is null. For a layer
     * id of 0 or more it switches the layer and rebuilds the script, flood grid and cost function.
     * It then places the destination player. A negative tx or ty keeps that player's stored
     * coordinate, so returning to a space can restore the last position.
     */
    private void changeMap(Player playerSrc, Player playerDst, String dstMap, int dstLayer, int tx, int ty) {
        mapLayer.tiles[playerSrc.x][playerSrc.y].remove(playerSrc);

        if (dstMap != null) {
            map = loadMap(dstMap);
        }

        if (dstLayer >= 0) {
            mapLayer = map.findLayerByTmxId(dstLayer);

            mapScript = Script.get(map.id);

            bfs.resize(mapLayer.width, mapLayer.height);
            defaultCostFn = new DefaultCostFunction(mapLayer);
        }

        if (tx < 0) tx = playerDst.x;
        if (ty < 0) ty = playerDst.y;

        mapLayer.tiles[tx][ty].put(playerDst);

        playerDst.x = tx;
        playerDst.y = ty;
    }

    /**
     * No bounds check. Callers validate the target first, through isValid or by reaching it along
     * a path.
     */
    private void changePlayerPosition(int x, int y) {
        mapLayer.tiles[player.x][player.y].remove(player);

        mapLayer.tiles[x][y].put(player);

        player.x = x;
        player.y = y;
    }

    /**
     * Moves the character from the physical to the cyber player, and swaps the weapon set, tint
     * and space code. The cyber player keeps its own HP and EP.
     */
    private void changeToCyberspace(String mapId, int layerTmxId, int cx, int cy) {
        changeMap(meatPlayer, cyberPlayer, mapId, layerTmxId, cx, cy);
        player = cyberPlayer;
        weapons = cyberWeapons;
        baseColor = BASE_COLOR_CYBER;

        currSpace = CYBERSPACE;
    }

    /**
     * Reverse of changeToCyberspace. The physical player reappears at the given coordinates, or at
     * its stored ones when they are negative.
     */
    private void changeToMeatspace(String mapId, int layerTmxId, int cx, int cy) {
        changeMap(cyberPlayer, meatPlayer, mapId, layerTmxId, cx, cy);
        player = meatPlayer;
        weapons = meatWeapons;
        baseColor = BASE_COLOR_MEAT;

        currSpace = MEATSPACE;
    }

    /**
     * Closes open manual doors in the 3 by 3 block around the player, including the player's own
     * tile. Only a door that is the top item of its tile is closed, so a door with something on it
     * stays open.
     */
    private void closeDoors() {
        int startX = player.x - 1;
        int startY = player.y - 1;

        for (int ty = startY; ty < startY + 3; ty++) {
            for (int tx = startX; tx < startX + 3; tx++) {
                Tile tile = mapLayer.tiles[tx][ty];

                if (tile.objects.isEmpty()) continue;

                if (!(tile.top() instanceof Door)) continue;

                Door door = (Door) tile.top();
                if (door.open && door.id == IID.DOOR_MANUAL) {
                    door.close();

                    Audio.play(door.sfxClose);
                    log("You closed the door.");
                }
            }
        }
    }

    /**
     * Counts enemies on currently visible tiles within the square around the player whose
     * half-width is viewDistance cut to an integer. handleKeyboardEvent uses it to ignore key
     * repeat during combat.
     */
    private int countEnemiesInView() {
        int sum = 0;

        int distance = (int) player.viewDistance;
        int startX = player.x - distance;
        int startY = player.y - distance;
        int endX = player.x + distance;
        int endY = player.y + distance;

        for (int ty = startY; ty <= endY; ty++) {
            for (int tx = startX; tx <= endX; tx++) {
                boolean b = 0 <= tx && tx < mapLayer.width
                        && 0 <= ty && ty < mapLayer.height;

                if (b) {
                    Tile tile = mapLayer.tiles[tx][ty];

                    // 2 = currently visible
                    if (tile.visible == 2) {
                        for (Item item : tile.objects) {
                            if (item instanceof Enemy) {
                                sum += 1;
                            }
                        }
                    }
                }
            }
        }

        return sum;
    }

    /**
     * Subtracts damage and returns while constitution stays above 0. On destruction it removes the
     * item, decorates the floor below, drops loot and queues any explosion. The explosion is only
     * queued, so doDamage finishes the current tile before the blast runs. In the physical world a
     * blast adds 5 deaf points and mutes effects until doTurnConditions brings deafPoints back to
     * 0.
     */
    private void damageDestructable(int tx, int ty, Destructable destructable, int damage, List<ExplosionEvent> explosions) {
        assert destructable.canDamage;

        log("Dealt %d damage to %s.", damage, destructable.description);
        destructable.constitution -= damage;
        if (destructable.constitution > 0) return;

        Tile tile = mapLayer.tiles[tx][ty];

        tile.remove(destructable);
        setDecoration(tile, destructable.gfxBreakDeco);
        dropItem(tile, destructable.drop);

        log("Destroyed %s.", destructable.description);
        Audio.play(destructable.sfxBreak);

        if (destructable.explosive) {
            explosions.add(new ExplosionEvent(tx, ty, destructable.explosionRadius, destructable.explosionDamage));
            log("%s exploded.", destructable.description);

            if (currSpace == MEATSPACE) {
                player.deafPoints += 5;
                Audio.play("tinnitus");
                Audio.soundEffectsEnabled = false;
            }
        }

        // onBreak runs last, after the item has been removed and its drop placed.
        if (destructable.onBreak != null) {
            destructable.onBreak.call(destructable, tx, ty);
        }
    }

    /**
     * Walls that cannot be damaged ignore hits without a message. A destroyed wall becomes a plain
     * floor drawn with the wall's break graphic. Glass walls also leave a glass hazard, which
     * movePlayer turns into 1 damage per step.
     */
    private void damageWall(Tile tile, Wall wall, int damage) {
        if (!wall.canDamage) return;

        wall.constitution -= damage;
        if (wall.constitution > 0) {
            log("Damaged %s.", wall.description);
            return;
        }

        Floor floor = new Floor(IID.FLOOR);
        replaceItem(tile, wall, floor, wall.gfxBreak);

        switch (wall.id) {
            case IID.WALL_GLASS:
                floor.decoration_gid = 193; // glass floor
                tile.hazard = IID.HAZARD_GLASS;
                break;
            default:
                break;
        }

        log("Destroyed %s.", wall.description);
        Audio.play(wall.sfxBreak);
    }

    /**
     * Debug only. Refills HP and EP, sets credits to 100, and fills and enables every weapon in
     * the current set. It then resets all skill levels to 0 and grants 4 skill points to spend
     * again.
     */
    private void debug_applyCheat() {
        if (!DEBUG) return;

        player.hp = player.maxHp;
        player.ep = player.maxEp;
        credits = 100;

        for (int i = 1; i < weapons.size(); i++) {
            Weapon w = weapons.get(i);
            if (w !=  null) {
                w.ammoOwned = w.ammoMax;
                w.ammoLoaded = w.ammoClipSize;
                weapons.enabled[i] = true;
            }
        }

        for (Skills.Entry entry : player.skills.iter()) {
            entry.level = 0;
        }
        player.skills.skillPoints = 4;
    }

    /**
     * Sorts a closed door into one of five reactions from its automatic, powered, locked, code and
     * key fields. Example: automatic, unpowered and locked with a code gives CODE, and the keypad
     * is shown without power. Automatic and unpowered without a code gives POWERED. Non-automatic
     * doors ignore power and codes and only check the key.
     */
    private void doClosedDoor(Door door) {
        assert !door.open;

        final int CODE = 1;
        final int KEY = 2;
        final int MANUAL = 3;
        final int LOCKED = 4;
        final int POWERED = 5;

        int type;

        if (door.automatic) {
            if (door.powered) {
                if (door.locked) {
                    if (door.code != null) {
                        type = CODE;
                    } else if (door.key > 0) {
                        type = KEY;
                    } else {
                        type = LOCKED;
                    }
                } else {
                    type = MANUAL;
                }
            } else {
                if (door.locked) {
                    if (door.code != null) {
                        type = CODE;
                    } else {
                        type = POWERED;
                    }
                } else {
                    type = POWERED;
                }
            }
        } else { // door.automatic == false
            if (door.locked) {
                if (door.key > 0) {
                    type = KEY;
                } else {
                    type = LOCKED;
                }
            } else {
                type = MANUAL;
            }
        }

        switch (type) {
            case CODE:
                // An unpowered door gets a keypad with no callback, so entering a code there
                // cannot unlock it.
                KeypadView keypadView = new KeypadView();
                keypadView.setCode(door.code);
                keypadView.powered = door.powered;
                if (door.powered) {
                    keypadView.callback = code -> {
                        if (!door.locked) {
                            log("Door is unlocked.");
                        } else {
                            // 1 = correct code entered
                            if (code == 1) {
                                door.unlock();
                                log("You unlocked the door.");
                            } else {
                                log("Door is locked.");
                            }
                        }
                        // The callback returns false in every branch. What the keypad view does
                        // with that value is up to the view.
                        return false;
                    };
                }
                viewStack.push(keypadView);
                break;
            case KEY:
                // A matching key is taken out of the inventory when it unlocks the door.
                Key key = getKey(player, door.key);
                if (key != null) {
                    player.inventory.remove(key);
                    door.unlock();
                    log("You unlocked the door.");
                    Audio.play(door.sfxUnlock);
                } else {
                    log("Door is locked.");
                    Audio.play(door.sfxLocked);
                }
                break;
            case LOCKED:
                log("Door is locked.");
                Audio.play(door.sfxLocked);
                break;
            case MANUAL:
                door.open();
                log("Door opens.");
                Audio.play(door.sfxOpen);
                break;
            case POWERED:
                log("%s is not powered.", door.description);
                Audio.play("weapon_fist_hit");
                break;
        }
    }

    /**
     * Adds the cyber player's level, the weapon's flat damage and an optional dice roll. Example:
     * cyber level 3, flat 2 and 1d6 rolling 4 give 9. doDamage then applies its own hit roll.
     */
    private void doMeleeDamage(Weapon weapon, int tx, int ty) {
        assert weapon.type == Weapon.MELEE;

        int damage = 0;

        if (player == cyberPlayer) {
            damage += player.getLevel();
        }

        damage += weapon.damage;

        if (weapon.damageDie != null) {
            // A damage die adds to the cyber level bonus and the flat weapon damage.
            damage += Roll.roll(weapon.damageNumRolls, weapon.damageDie);
        }

        doDamage(tx, ty, damage);
    }

    /**
     * Applies damage to every damageable item on the tile. It iterates over a copy because
     * destroyed items are removed during the loop. Sneak and crit bonuses change damage itself, so
     * they carry over to later items on the same tile. A miss returns at once, which skips the
     * remaining items and any queued explosions.
     */
    private void doDamage(int tx, int ty, int damage) {
        List<ExplosionEvent> explosions = new ArrayList<>();
        Tile tile = mapLayer.tiles[tx][ty];

        for (Item item : new ArrayList<>(tile.objects)) {
            if (!item.canDamage) continue;

            if (item instanceof Enemy) {
                Enemy enemy = (Enemy) item;

                if (!enemy.alerted) {
                    log("Sneak attack!");
                    damage += Roll.d6();
                }

                int d20 = Roll.d20();
                // Example: defense 12 and a roll of 11 misses. A roll of 20 doubles the damage, so
                // 4 becomes 8, and any sneak bonus has already been added.
                if (d20 < enemy.defense) {
                    log("Missed.");
                    return;
                } else if (d20 == 20) {
                    log("Crit!");
                    damage *= 2;
                }

                enemy.hp -= damage;
                enemy.alerted = true;

                log("Dealt %d damage to %s.", damage, enemy.description);

                if (enemy.hp <= 0) {
                    tile.remove(enemy);
                    setDecoration(tile, enemy.gfxBreakDeco);
                    dropItem(tile, enemy.drop);

                    // Destroyed cameras lower map.numCameras, which lowers the spawn chance in
                    // doTurnEventSpawn.
                    if (enemy.id == IID.ENEMY_CAMERA) {
                        map.numCameras -= 1;
                        log("Destroyed %s.", enemy.description);
                    }

                    Audio.play(enemy.sfxBreak);
                } else {
                    Audio.play(enemy.sfxDamage);
                }
            } else if (item instanceof Destructable) {
                damageDestructable(tx, ty, (Destructable) item, damage, explosions);
            } else if (item instanceof Wall) {
                damageWall(tile, (Wall) item, damage);
            } else if (item instanceof Player) {
                // A Player item on the tile reduces the current player's HP with no hit roll.
                player.hp -= damage;
            } else {
                assert false;
            }
        }

        // Each explosion calls doDamage on every tile in its radius, including this one. A blast
        // can therefore chain into further queued explosions.
        for (ExplosionEvent explosion : explosions) {
            doDamageExplosion(explosion.x, explosion.y, explosion.radius, explosion.damage);
        }
    }

    /**
     * With radius 1 it visits the full 3 by 3 block clipped to the map, with no distance or line
     * check. Larger radii visit tiles within Euclidean distance that have a passable line from the
     * centre. A radius of 0 or less visits nothing.
     */
    private void doDamageExplosion(int tx, int ty, int radius, ICallback callback) {
        int startX = tx - radius;
        int startY = ty - radius;
        int endX = tx + radius;
        int endY = ty + radius;

        if (radius == 1) {
            for (int y = startY; y <= endY; y++) {
                for (int x = startX; x <= endX; x++) {
                    boolean b = 0 <= x && x < mapLayer.width
                            && 0 <= y && y < mapLayer.height;

                    if (!b) continue;

                    callback.method(x, y);
                }
            }
        } else if (radius > 1) {
            for (int y = startY; y <= endY; y++) {
                for (int x = startX; x <= endX; x++) {
                    boolean b = 0 <= x && x < mapLayer.width
                            && 0 <= y && y < mapLayer.height;

                    if (b) {
                        if (Vector2f.distance(tx, ty, x, y) > radius) {
                            continue;
                        }
                        b = LOS.hasLOS(
                                mapLayer,
                                tx, ty,
                                x, y,
                                (lx, ly, tile) -> tile.canPass()
                        );

                        if (!b) continue;

                        callback.method(x, y);
                    }
                }
            }
        }
    }

    /**
     * Same area rules as the callback version, with doDamage on each tile. Example: radius 2 at
     * (5,5) includes (7,5) at distance 2 but excludes (7,6) at about 2.24.
     */
    private void doDamageExplosion(int tx, int ty, int radius, int damage) {
        int startX = tx - radius;
        int startY = ty - radius;
        int endX = tx + radius;
        int endY = ty + radius;

        if (radius == 1) {
            for (int y = startY; y <= endY; y++) {
                for (int x = startX; x <= endX; x++) {
                    boolean b = 0 <= x && x < mapLayer.width
                            && 0 <= y && y < mapLayer.height;

                    if (b) {
                        doDamage(x, y, damage);
                    }
                }
            }
        } else if (radius > 1) {
            for (int y = startY; y <= endY; y++) {
                for (int x = startX; x <= endX; x++) {
                    boolean b = 0 <= x && x < mapLayer.width
                            && 0 <= y && y < mapLayer.height;

                    if (b) {
                        if (Vector2f.distance(tx, ty, x, y) > radius) {
                            continue;
                        }
                        b = LOS.hasLOS(
                                mapLayer,
                                tx, ty,
                                x, y,
                                (lx, ly, tile) -> tile.canPass()
                        );

                        if (b) {
                            doDamage(x, y, damage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each tile in the 3 by 3 block, including the centre, takes damage independently with
     * probability chance. The centre tile can therefore be hit a second time after the direct hit.
     */
    private void doDamageSpread(int tx, int ty, final int damage, final float chance) {
        doDamageExplosion(
                tx, ty,
                1,
                (nx, ny) -> {
                    if (rand.nextFloat() <= chance) {
                        doDamage(nx, ny, damage);
                    }
                }
        );
    }

    /**
     * A trap fires only once. triggered is set and the graphic swapped before the effect, so later
     * steps on it do nothing.
     */
    private void doTrap(Trap trap) {
        if (trap.triggered) return;

        trap.triggered = true;
        trap.tmx_gid = trap.gfxTriggered;

        Audio.play(trap.sfxTriggered);

        switch (trap.id) {
            case IID.TRAP_DAMAGE:
                // Example: a level 2 trap rolls 2d6 + 3, which is 5 to 15 damage.
                int damage = Roll.roll(trap.level, Roll.Die.d6) + 3;
                player.hp -= damage;
                log("You take %d damage from %s.", damage, trap.description);
                Audio.play("player_damage");
                break;
            case IID.TRAP_TELEPORT:
                // The teleport succeeds when one of the first ten random tiles is passable. If
                // none is, the trap is avoided and the player stays.
                int tx = rand.nextInt(mapLayer.width);
                int ty = rand.nextInt(mapLayer.height);

                int i = 10;

                while (i > 0 && !mapLayer.tiles[tx][ty].canPass()) {
                    tx = rand.nextInt(mapLayer.width);
                    ty = rand.nextInt(mapLayer.height);
                    i -= 1;
                }

                if (i > 0) {
                    log("Walked into %s.", trap.description);
                    // The jump goes through movePlayer, so freeze can still cancel it, and
                    // chargers, hazards and pickups at the target apply.
                    movePlayer(tx, ty);
                } else {
                    log("Avoided %s.", trap.description);
                }
                break;
            case IID.TRAP_CONFUSE:
                // Sets the counter rather than adding to it. While it is above 0, movement is
                // reversed and aiming is refused.
                player.confusionPoints = Roll.roll(trap.level, Roll.Die.d6) + 5;

                log("Walked into %s.", trap.description);
                break;
        }
    }

    /**
     * numTriggers of 0 means used up, a negative value means unlimited, and a positive value
     * counts down. Listed events are activated and run in doTurnEvents at the end of the same
     * turn. A message goes to the first map item whose TMX id is listed.
     */
    private void doTrigger(final Trigger trigger, int x, int y) {
        assert trigger.rect.contains(x * TILE_SIZE, y * TILE_SIZE);

        if (trigger.numTriggers == 0) return;
        if (trigger.numTriggers > 0) trigger.numTriggers -= 1;

        if (trigger.sfxTrigger != null) {
            Audio.play(trigger.sfxTrigger);
        }

        if (trigger.objectIds != null) {
            for (Event event : mapLayer.events) {
                for (int id : trigger.objectIds) {
                    if (event.tmx_id == id) {
                        event.active = true;
                        break;
                    }
                }
            }
        }

        // The message search loops over objectIds, so a trigger with a message also needs
        // objectIds set.
        if (trigger.message == null) return;

        for (Item item : Util.findItems(map, (ix, iy, candidate) -> {
            for (int id : trigger.objectIds) {
                if (candidate.tmx_id == id) return true;
            }
            return false;
        })) {
            item.message(trigger.message);
            break;
        }
    }

    /**
     * Cameras never move or shoot. On first seeing the player they alert nearby enemies within
     * their own view distance.
     */
    private  void doTurnCamera(int x, int y, Enemy enemy) {
        if (!enemy.powered || enemy.offline) return;

        if (!enemy.alerted) {
            enemy.alerted = canSee(enemy, x, y, player);

            if (enemy.alerted) {
                alertNearbyEnemies(x, y, enemy.viewDistance);
                Audio.play(enemy.sfxAlerted);

                log("%s alerted.", enemy.description);
            }
        }
    }

    /**
     * Ticks the condition counters once per turn. Cloak drains 1 EP per turn and ends at 0 EP.
     * Freeze, heat, radiation and vacuum each cost 1 point, taken from EP first and from HP only
     * when EP is 0. Freeze ticks only on a coin flip. Example: EP 1 with burn 2 drains EP this
     * turn and HP next turn.
     */
    private void doTurnConditions() {
        if (player.skillCloaked) {
            player.ep = Math.max(player.ep - 1, 0);

            if (player.ep == 0) {
                player.skillCloaked = false;
                log("You uncloak.");
            }
        }

        if (player.skillScan > 0) {
            player.skillScan -= 1;
            if (player.skillScan == 0) {
                scanOverlay.clear();
            }
        }

        if (player.blindedPoints > 0) {
            player.blindedPoints -= 1;
        }

        if (player.confusionPoints > 0) {
            player.confusionPoints -= 1;
        }

        // Deafness and vacuum both mute through Audio.soundEffectsEnabled. Whichever counter
        // reaches 0 first turns sound back on.
        if (player.deafPoints > 0) {
            player.deafPoints -= 1;
            if (player.deafPoints == 0) {
                Audio.soundEffectsEnabled = true;
            }
        }

        if (player.freezePoints > 0) {
            if (rand.nextBoolean()) {
                player.freezePoints -= 1;

                if (player.ep > 0) player.ep -= 1;
                else if (player.hp > 0) {
                    player.hp -= 1;
                    Audio.play("player_damage");
                }
                log("You take %d damage from %s.", 1, "freeze");
            }
        }

        if (player.burnPoints > 0) {
            player.burnPoints -= 1;

            if (player.ep > 0) player.ep -= 1;
            else if (player.hp > 0) {
                player.hp -= 1;
                Audio.play("player_damage");
            }

            log("You take %d damage from %s.", 1, "heat");
        }

        if (player.radiationPoints > 0) {
            player.radiationPoints -= 1;

            if (player.ep > 0) player.ep -= 1;
            else if (player.hp > 0) {
                player.hp -= 1;
                Audio.play("player_damage");
            }

            log("You take %d damage from %s.", 1, "radiation");
        }

        if (player.vacuumPoints > 0) {
            player.vacuumPoints -= 1;

            if (player.vacuumPoints == 0) {
                Audio.soundEffectsEnabled = true;
                Audio.play("condition_vacuum");
            }

            if (player.ep > 0) player.ep -= 1;
            else if (player.hp > 0) {
                player.hp -= 1;
                Audio.play("player_damage");
            }

            log("You take %d damage from %s.", 1, "vacuum");
        }
    }

    /**
     * Enemies that are not yet alerted only check sight. Alerted ones act only while they see the
     * player. With more than two path nodes they step one tile; otherwise they attack with d20 +
     * attack against the player's defense. Example: attack 3 and defense 15 need a roll of 12 or
     * more.
     */
    private void doTurnCreature(int x, int y, Enemy enemy) {
        boolean canSee = canSee(enemy, x, y, player);

        if (!enemy.alerted) {
            enemy.alerted = canSee;

            if (enemy.alerted) {
                alertNearbyEnemies(x, y, enemy.viewDistance);
                log("%s alerted.", enemy.description);
                Audio.play(enemy.sfxAlerted);
            }
        } else {
            if (!canSee) return;

            List<GridNode> path = new ArrayList<>();

            if (canReach(x, y, player.x, player.y, path)) {
                // A path of exactly two nodes, start and target, means the player is adjacent. If
                // no path is found, canReach is false and the creature does nothing.
                if (path.size() > 2) {
                    GridNode node = path.get(1);

                    if (mapLayer.tiles[node.x][node.y].canPass()) {
                        changeCreaturePosition(x, y, node.x, node.y, enemy);
                    }
                } else {
                    if (Roll.d20() + enemy.attack >= player.defense) {
                        int damage = enemy.damage;

                        if (enemy.damageDie != null) {
                            damage += Roll.roll(enemy.damageNumRolls, enemy.damageDie);
                        }

                        player.hp -= damage;

                        log("You take %d damage from %s.", damage, enemy.description);
                        Audio.play("player_damage");
                    } else {
                        log("%s missed.", enemy.description);
                    }
                }
            }
        }
    }

    /**
     * Non-manual open doors close automatically. While anything lies on top of the door, its timer
     * resets to 2. Once clear, it counts down and closes at 0, so a door left at 2 closes on the
     * third clear turn.
     */
    private void doTurnDoors() {
        Util.forEachTile(mapLayer, (x, y, tile) -> {
            Door theDoor = null;

            for (Item item : tile.objects) {
                if (item instanceof Door) {
                    theDoor = (Door) item;
                    break;
                }
            }

            if (theDoor == null) return; // wasn't a door
            // Manual doors stay open until closed with closeDoors.
            if (theDoor.id == IID.DOOR_MANUAL) return;

            if (!theDoor.open) return;
            if (theDoor != tile.top()) { // something blocks the door, so we can't close it
                theDoor.turns = 2;
            } else if (theDoor.turns > 0) {
                theDoor.turns -= 1;
            } else if (theDoor.turns == 0) {
                theDoor.close();
                Audio.play(theDoor.sfxClose);
            }
        });
    }

    private void doTurnEnemy() {
        // Collecting enemies first means each acts once, even if it moves onto a tile that has not
        // been scanned yet.
        List<ItemSelection> list = new ArrayList<>();
        Util.forEachItem(mapLayer, (x, y, item) -> {
            if (!(item instanceof Enemy)) return;

            list.add(new ItemSelection(x, y, item));
        });

        for (ItemSelection sel : list) {
            int x = sel.x;
            int y = sel.y;
            Enemy enemy = (Enemy) sel.item;

            // Enemy ids without a case here take no turn.
            switch (enemy.id) {
                case IID.ENEMY:
                    doTurnCreature(x, y, enemy);
                    break;
                case IID.ENEMY_CREATURE:
                    doTurnCreature(x, y, enemy);
                    break;
                case IID.ENEMY_TURRET:
                    doTurnTurret(x, y, enemy);
                    break;
                case IID.ENEMY_CAMERA:
                    doTurnCamera(x, y, enemy);
                    break;
                case IID.ENEMY_GUNNER:
                    doTurnGunner(x, y, enemy);
                    break;
            }
        }
    }

    private void doTurnEvents() {
        for (Event event : mapLayer.events) {
            if (!event.active) continue;

            // One-shot events switch off after running, and alwaysActive events repeat every turn.
            event.active = event.alwaysActive;

            // Converts the event rectangle from pixels to tiles. Example: x 128, y 64, width 192
            // and height 64 cover tiles x 2 to 4 in row 1.
            int tx = (int) event.rect.x / TILE_SIZE;
            int ty = (int) event.rect.y / TILE_SIZE;
            int cx = (int) event.rect.width / TILE_SIZE;
            int cy = (int) event.rect.height / TILE_SIZE;

            // Both builders clear every tile in the rectangle and lay a plain floor. Vacuum
            // flood-fills from the top-left tile through tiles that let shots through and affects
            // the player if reached.
            switch (event.script) {
                case "bridgebuilder":
                case "floorbuilder":
                    for (int y = ty; y < ty + cy; y++) {
                        for (int x = tx; x < tx + cx; x++) {
                            Floor floor = (Floor) ItemFactory.create(IID.FLOOR);
                            floor.tmx_gid = 1;
                            mapLayer.tiles[x][y].removeAll();
                            mapLayer.tiles[x][y].put(floor);
                        }
                    }
                    break;
                case "vacuum":
                    bfs.scan(tx, ty, (x, y) -> mapLayer.tiles[x][y].canShootThrough());
                    if (bfs.grid[player.x][player.y]) {
                        // The sound cue and mute happen only on first exposure. The counter is set
                        // back to 2 every turn the player stays reachable.
                        if (player.vacuumPoints == 0) {
                            Audio.play("condition_vacuum");
                            Audio.soundEffectsEnabled = false;
                        }

                        player.vacuumPoints = 2;
                    }
                    break;
                default:
                    assert false;
                    break;
            }
        }
    }

    /**
     * Every 50 turns it rolls a spawn chance of remaining cameras over total cameras. Example: 2
     * of 4 left gives 50 percent. The enemy appears on a passable, non-background tile that is not
     * currently visible and within viewDistance + 2 of the player, just out of sight. Its level is
     * capped at the player's level + 2.
     */
    private void doTurnEventSpawn() {
        respawnCounter -= 1;

        if (respawnCounter == 0) {
            respawnCounter = RESPAWN_COUNTER;

            // Once every camera is destroyed, the map stops spawning.
            if (map.numCameras == 0) return;

            float chance = (float) map.numCameras / map.numTotalCameras;

            if (rand.nextFloat() <= chance) {
                if (Game.DEBUG) System.out.println("SPAWN");

                List<Tile> list = Util.findTiles(mapLayer, (x, y, tile) -> {
                    if (tile.background) return false;
                    if (tile.visible == 2) return false;
                    if (!tile.canPass()) return false;

                    return Vector2f.distance(player.x, player.y, x, y) < player.viewDistance + 2;
                });

                if (list.isEmpty()) return;

                int level = Math.min(mapLayer.enemyLevel, player.getLevel() + 2);

                spawnEnemy(level, list.get(rand.nextInt(list.size())));
            }
        }
    }

    /**
     * An alerted gunner fires whenever it has a clear shot within shootDistance: 5 damage, with
     * half chance against a cloaked player. Otherwise it steps along the path. Unlike a creature,
     * it does not need to see the player to move, and its step is not checked for canPass.
     */
    private void doTurnGunner(int x, int y, Enemy enemy) {
        if (!enemy.alerted) {
            enemy.alerted = canSee(enemy, x, y, player);

            if (enemy.alerted) {
                alertNearbyEnemies(x, y, enemy.viewDistance);

                log("%s alerted.", enemy.description);
                Audio.play(enemy.sfxAlerted);
            }
        } else {
            if (canShoot(x, y, enemy.shootDistance, player.x, player.y)) {
                float chance = 1.0f;

                if (player.skillCloaked) {
                    chance *= 0.5f;
                }

                if (rand.nextFloat() < chance) {
                    player.hp -= 5;
                    log("You take %d damage from %s.", 5, enemy.description);
                    Audio.play(enemy.sfxFire);
                    Audio.play("player_damage");
                } else {
                    log("%s missed.", enemy.description);
                    Audio.play("weapon_miss");
                }
            } else {
                List<GridNode> path = new ArrayList<>();
                if (canReach(x, y, player.x, player.y, path) && path.size() > 2) {
                    GridNode node = path.get(1);
                    changeCreaturePosition(x, y, node.x, node.y, enemy);
                }
            }
        }
    }

    /**
     * Fires every trigger whose rectangle contains the pixel at the tile's top-left corner.
     */
    private void doTurnTriggers(int x, int y) {
        for (Trigger trigger : mapLayer.triggers) {
            if (trigger.rect.contains(x * TILE_SIZE, y * TILE_SIZE)) {
                doTrigger(trigger, x, y);
            }
        }
    }

    /**
     * A hijacked turret shoots the nearest other enemy for 2 damage each turn and ignores the
     * player. Otherwise it shoots the player up to twice shootDistance. Beyond shootDistance the
     * chance is quartered, and cloaking halves it again. Example: a cloaked player beyond
     * shootDistance is hit 12.5 percent of the time.
     */
    private void doTurnTurret(int x, int y, Enemy enemy) {
        if (!enemy.powered || enemy.offline) return;

        // Unlike cameras and creatures, a turret that spots the player does not alert nearby
        // enemies.
        if (enemy.attackEnemy) {
            Target target = findClosestTarget(x, y, enemy);

            if (target != null) {
                doDamage(target.x, target.y, 2);
                Audio.play(enemy.sfxFire);
            }
        } else {
            if (!enemy.alerted) {
                enemy.alerted = canSee(enemy, x, y, player);

                if (enemy.alerted) {
                    log("%s alerted.", enemy.description);
                    Audio.play(enemy.sfxAlerted);
                }
            } else {
                float distance = Vector2f.distance(x, y, player.x, player.y);

                if (distance > enemy.shootDistance * 2) return;
                if (!canShoot(x, y, player.x, player.y)) return;

                float chance = 1.0f;

                if (player.skillCloaked) {
                    chance *= 0.5f;
                }

                if (distance > enemy.shootDistance) {
                    chance *= 0.25f;
                }

                if (rand.nextFloat() < chance) {
                    player.hp -= 2;
                    log("You take %d damage from %s.", 2, enemy.description);

                    Audio.play(enemy.sfxFire);
                    Audio.play("player_damage");
                } else {
                    log("%s missed.", enemy.description);
                    Audio.play("weapon_miss");
                }
            }
        }
    }

    /**
     * tick runs first, so death handling happens before rendering. The camera is centred on the
     * middle of the player's tile. World drawing uses the scaled camera transform, and tints, the
     * HUD and views are drawn in screen space after popMatrix.
     */
    public void draw(GLDraw2DC dc) {
        tick();

        cam.x = player.x * TILE_SIZE + TILE_SIZE / 2.0f - cam.width / 2.0f;
        cam.y = player.y * TILE_SIZE + TILE_SIZE / 2.0f - cam.height / 2.0f;

        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);

        dc.pushMatrix();
        dc.translatef(-cam.x * scale, -cam.y * scale);
        dc.scalef(scale, scale);

        renderBackground(dc);
        renderTiles(dc);

        scanOverlay.draw(dc);

        if (reticleEnabled) {
            // Range uses the selected weapon's distance. Red means the reticle is in range, and
            // yellow means it is out of range or only aiming a skill.
            boolean inRange = Vector2f.distance(player.x, player.y, reticle.x, reticle.y) <= weapons.selected.distance;
            if (lineOfFire.size() > 1) {
                if (mode == Mode.FireWeapon && inRange) {
                    dc.setColor(1.0f, 0, 0, 0.25f);
                } else {
                    dc.setColor(1.0f, 1.0f, 0, 0.25f);
                }
                dc.enable(GLDraw2DC.BLEND);
                dc.begin();
                for (Vector2i v : lineOfFire) {
                    dc.fillRect(v.x * TILE_SIZE, v.y * TILE_SIZE, TILE_SIZE, TILE_SIZE);
                }
                dc.end();
                dc.disable(GLDraw2DC.BLEND);
            }

            dc.setColor(inRange ? Color.RED : Color.YELLOW);

            GL.glLineWidth(2.0f);
            dc.drawRect(reticle.x * TILE_SIZE, reticle.y * TILE_SIZE, TILE_SIZE, TILE_SIZE);
            GL.glLineWidth(1.0f);
        }

        dc.popMatrix();

        // Only one tint is drawn, chosen in the order vacuum, freeze, radiation, heat. Other
        // conditions add no tint.
        if (player.hasCondition()) {
            boolean fill = true;

            if (player.vacuumPoints > 0) {
                dc.setColor(0.0f, 0.0f, 1.0f, 0.1f);
            } else if (player.freezePoints > 0) {
                dc.setColor(0.0f, 1.0f, 1.0f, 0.1f);
            } else if (player.radiationPoints > 0) {
                dc.setColor(0.0f, 1.0f, 0.0f, 0.1f);
            } else if (player.burnPoints > 0) {
                dc.setColor(1.0f, 0.0f, 0.0f, 0.1f);
            } else {
                fill = false;
            }

            if (fill) {
                dc.enable(GLDraw2DC.BLEND);
                dc.fillRect(0, 0, cam.width * scale, cam.height * scale);
                dc.disable(GLDraw2DC.BLEND);
            }
        }

        // A thick red frame around the viewport marks fire mode.
        if (mode == Mode.FireWeapon) {
            GL.glLineWidth(4.0f);
            dc.setColor(Color.RED);
            dc.drawRect(2, 2, cam.width * scale - 6, cam.height * scale - 4);
            GL.glLineWidth(1.0f);
        }

        renderHud(dc);

        // Cyberspace shows the layer number counted from 1, then one slot per letter: the letter
        // once collected, otherwise a dot.
        if (currSpace == CYBERSPACE) {
            int startX = Main.SCR_WIDTH - HUD_WIDTH;
            dc.drawString(startX, 0, "L" + (mapLayer.tmx_id + 1));

            startX += 64;
            dc.setColor(Color.GREEN);
            dc.begin();
            for (int i = 0; i < map.letters.length; i++) {
                if (map.letters[i]) {
                    dc.drawString(startX + 16 * i, 0, SHOCKER[i]);
                } else {
                    dc.drawString(startX + 16 * i, 0, '.');
                }
            }
            dc.end();
        }

        // Only the top view is ticked and drawn, translated to its bounds. Views beneath it stay
        // frozen.
        if (!viewStack.isEmpty()) {
            IView view = viewStack.peek();
            Rect2f viewBounds = view.getBounds();
            view.tick();
            dc.pushMatrix();
            dc.translatef(viewBounds.x, viewBounds.y);
            viewStack.peek().draw(dc);
            dc.popMatrix();
        }

        if (DEBUG) {
            dc.drawString(0, 0, String.valueOf(turnTimeNs / 1_000_000));
        }
    }

    /**
     * Does nothing for a null type, for a tile whose top is not a Floor, or when Drop.create
     * returns null.
     */
    private void dropItem(Tile tile, Drop.Type type) {
        if (type == null) return;

        if (!canDropItem(tile)) return;

        Item item = Drop.create(type);
        if (item == null) return;

        tile.put(item);
    }

    /**
     * For a hijacked turret, gathers every other enemy within its view distance that has a clear
     * shot and returns the nearest one. It scans the whole layer each call.
     */
    private Target findClosestTarget(int x, int y, Enemy enemy) {
        List<Target> candidates = new ArrayList<>();

        Util.forEachTile(mapLayer, (tx, ty, tile) -> {
            float dist = Vector2f.distance(x, y, tx, ty);
            if (dist <= enemy.viewDistance) {
                for (Item item : tile.objects) {
                    if (item == enemy) continue;

                    if (!(item instanceof Enemy)) continue;
                    if (!canShoot(x, y, tx, ty)) continue;

                    candidates.add(new Target(item, tx, ty, dist));
                }
            }
        });

        Collections.sort(candidates, (t1, t2) -> Float.compare(t1.dist, t2.dist));

        return candidates.isEmpty() ? null : candidates.get(0);
    }

    /**
     * Visible enemies sorted by distance from the player. Tab cycles through this order, and
     * updateTargets snaps the reticle to it.
     */
    private List<Target> findClosestTargets() {
        List<Target> list = new ArrayList<>();

        Util.forEachTile(mapLayer, (tx, ty, tile) -> {
            if (tile.visible != 2) return;

            for (Item item : tile.objects) {
                if (item instanceof Enemy) {
                    list.add(new Target(item, tx, ty));
                }
            }
        });

        for (Target t : list) {
            t.dist = Vector2f.distance(player.x, player.y, t.x, t.y);
        }

        Collections.sort(list, (t1, t2) -> Float.compare(t1.dist, t2.dist));

        return list;
    }

    /**
     * The order matters. Trigger-activated events resolve before enemies act, then conditions
     * tick, doors close and spawns happen. Death is not checked here but in tick on the next
     * frame.
     */
    private void finishTurn() {
        doTurnEvents();
        doTurnEnemy();
        doTurnConditions();
        doTurnDoors();
        doTurnEventSpawn();
    }

    /**
     * Only triggers flagged canShoot react to a shot landing in their rectangle.
     */
    private void fireTriggers(int x, int y) {
        for (Trigger trigger : mapLayer.triggers) {
            if (trigger.canShoot && trigger.rect.contains(x * TILE_SIZE, y * TILE_SIZE)) {
                doTrigger(trigger, x, y);
            }
        }
    }

    /**
     * Returns the first key in the inventory whose key id matches, or null.
     */
    private Key getKey(Player player, int keyId) {
        for (Item item : player.inventory) {
            if (!(item instanceof Key)) continue;

            Key key = (Key) item;
            if (key.key == keyId) {
                return key;
            }
        }

        return null;
    }

    /**
     * Acts only in the physical world and only on ports into cyberspace. A critical fail drops the
     * cached cyber map, so the next entry generates a new one. A success refills the cyber
     * player's HP and EP. A plain fail does nothing.
     */
    private void hackCyberport(Cyberport cyberport, Roll.Result rollResult) {
        if (currSpace == MEATSPACE) {
            if (cyberport.direction == Cyberport.MEAT_TO_CYBER) {
                switch (rollResult) {
                    case CriticalFail:
                        if (cyberport.cyberMap != null && mapCache.containsKey(cyberport.cyberMap)) {
                            mapCache.remove(cyberport.cyberMap);
                        }
                        break;
                    case CriticalSuccess:
                    case Success:
                        cyberPlayer.hp = cyberPlayer.maxHp;
                        cyberPlayer.ep = cyberPlayer.maxEp;
                        break;
                }
            }
        } else if (currSpace == CYBERSPACE) {

        }
    }

    /**
     * Only powered, automatic, locked doors react, and only in the physical world. A success
     * brings the door back online and unlocks it.
     */
    private void hackDoor(Door door, Roll.Result rollResult) {
        assert door.hackable != null;

        if (currSpace == MEATSPACE) {
            if (!door.powered) return;

            if (door.automatic && door.locked) {
                switch (rollResult) {
                    case CriticalFail:
                    case Fail:
                        Audio.play(door.sfxLocked);
                        log("Door is locked.");
                        break;
                    case CriticalSuccess:
                    case Success:
                        if (door.offline) {
                            door.offline = false;
                            log("%s is online.", door.description);
                        }
                        door.unlock();
                        Audio.play(door.sfxUnlock);
                        log("Door is unlocked.");
                        break;
                }
            }
        } else if (currSpace == CYBERSPACE) {

        }
    }

    /**
     * In the physical world the result sets flags, applied in a fixed order: online, alert,
     * activate, disarm, hijack, offline. A critical success on a camera sets both online and
     * offline, so it ends offline after granting one look through it. In cyberspace the hack is an
     * attack of level d8, doubled on a critical. Example: level 3 rolls 3d8.
     */
    private void hackEnemy(Enemy enemy, int x, int y, int level, Roll.Result rollResult) {
        assert enemy.hackable != null;

        if (currSpace == MEATSPACE) {
            if (!enemy.powered) return;

            boolean alert = false;
            boolean activate = false;
            boolean online = false;
            boolean offline = false;
            boolean hijack = false;
            boolean disarm = false;

            if (enemy.id == IID.ENEMY_CAMERA) {
                switch (rollResult) {
                    case CriticalFail:
                        online = true;
                        alert = true;
                        break;
                    case Fail:
                        online = true;
                        alert = true;
                        break;
                    case CriticalSuccess:
                        online = true;
                        activate = true;
                        offline = true;
                        break;
                    case Success:
                        offline = true;
                        break;
                }
            } else {
                switch (rollResult) {
                    case CriticalFail:
                        online = true;
                        alert = true;
                        disarm = true;
                        break;
                    case Fail:
                        online = true;
                        alert = true;
                        disarm = true;
                        break;
                    case CriticalSuccess:
                        online = true;
                        hijack = true;
                        break;
                    case Success:
                        // At skill level 4 or more a plain success hijacks like a critical. Below
                        // that it only takes the enemy offline.
                        if (level >= 4) {
                            online = true;
                            hijack = true;
                        } else {
                            offline = true;
                        }
                        break;
                }
            }

            if (online && enemy.offline) {
                enemy.offline = false;
                log("%s is online.", enemy.description);
            }

            if (alert) {
                enemy.alerted = true;
                alertNearbyEnemies(x, y, enemy.viewDistance);

                log("%s alerted.", enemy.description);
                Audio.play(enemy.sfxAlerted);
            }

            // The Seer is used by the updateFOV that handleKeyboardEvent runs right after the
            // turn.
            if (activate && enemy.id == IID.ENEMY_CAMERA) {
                seers.add(new Seer(x, y, enemy.viewDistance));
            }

            if (disarm && enemy.attackEnemy) {
                enemy.attackEnemy = false;
            }

            // turn the enemy against other enemies
            if (hijack && !enemy.attackEnemy) {
                enemy.attackEnemy = true;
                log("%s hacked.", enemy.description);
            }

            if (offline && !enemy.offline) {
                enemy.offline = true;
                log("%s is offline.", enemy.description);
            }
        } else if (currSpace == CYBERSPACE) {
            switch (rollResult) {
                case CriticalFail:
                case Fail:
                    log("Missed.");
                    break;
                case CriticalSuccess:
                    doDamage(x, y, Roll.roll(level, Roll.Die.d8) * 2);
                    break;
                case Success:
                    doDamage(x, y, Roll.roll(level, Roll.Die.d8));
                    break;
            }
        }
    }

    /**
     * A success solves the terminal once and notifies the map script. A critical fail costs 1d8 HP
     * as a counter hack. A plain fail does nothing.
     */
    private void hackTerminal(Terminal terminal, Roll.Result rollResult) {
        assert terminal.hackable != null;

        if (currSpace == MEATSPACE) {
            if (!terminal.powered) return;

            boolean counterhack = false;
            boolean online = false;
            boolean solved = false;

            switch (rollResult) {
                case CriticalFail:
                    counterhack = true;
                    break;
                case CriticalSuccess:
                    online = true;
                    solved = true;
                    break;
                case Success:
                    online = true;
                    solved = true;
                    break;
            }

            if (online && terminal.offline) {
                terminal.offline = false;
                log("%s is online.", terminal.description);
            }

            if (counterhack) {
                int hp = Roll.d8();
                player.hp -= hp;
                log("You take %d damage from %s.", hp, "counter hack");
                Audio.play("player_damage");
            }

            if (solved && !terminal.solved) {
                terminal.solved = true;
                mapScript.onUseTerminal(terminal);
            }
        } else if (currSpace == CYBERSPACE) {
        }
    }

    /**
     * A success halves every price with a minimum of 1, and it can be repeated. Example: 7 becomes
     * 3, then 1. A critical success sets all prices to 1, and a critical fail takes the vendor
     * offline.
     */
    private void hackVendor(Vendor vendor, Roll.Result rollResult) {
        assert vendor.hackable != null;

        if (currSpace == MEATSPACE) {
            if (!vendor.powered) return;

            boolean online = false;
            boolean offline = false;
            boolean discount = false;
            boolean freebies = false;

            switch (rollResult) {
                case CriticalFail:
                    offline = true;
                    break;
                case CriticalSuccess:
                    online = true;
                    freebies = true;
                    break;
                case Success:
                    online = true;
                    discount = true;
                    break;
            }

            if (online && vendor.offline) {
                vendor.offline = false;
                log("%s is online.", vendor.description);
            }

            if (discount) {
                for (Vendor.ItemDesc itemDesc : vendor.model.items) {
                    if (itemDesc == null) continue;
                    itemDesc.cost = Math.max(1, itemDesc.cost / 2);
                }
            }

            if (freebies) {
                for (Vendor.ItemDesc itemDesc : vendor.model.items) {
                    if (itemDesc == null) continue;
                    itemDesc.cost = 1;
                }
            }

            if (offline && !vendor.offline) {
                vendor.offline = true;
                log("%s is offline.", vendor.description);
            }
        } else if (currSpace == CYBERSPACE) {
        }
    }

    /**
     * Reticle keys move within the map and return without using a turn. Weapon switch, fire and
     * reload break out and cost a turn. After the turn, fire mode ends if no visible enemy
     * remains. Otherwise the reticle snaps back to the selected target.
     */
    private void handleFireWeapon(KeyboardEvent event) {
        switch (event.key) {
            case GLFW_KEY_A:
            case GLFW_KEY_LEFT:
            case GLFW_KEY_KP_4:
                if (reticle.x > 0) {
                    reticle.x -= 1;
                    updateLineOfFire();
                }
                return;
            case GLFW_KEY_D:
            case GLFW_KEY_RIGHT:
            case GLFW_KEY_KP_6:
                if (reticle.x < mapLayer.width - 1) {
                    reticle.x += 1;
                    updateLineOfFire();
                }
                return;
            case GLFW_KEY_W:
            case GLFW_KEY_UP:
            case GLFW_KEY_KP_8:
                if (reticle.y > 0) {
                    reticle.y -= 1;
                    updateLineOfFire();
                }
                return;
            case GLFW_KEY_S:
            case GLFW_KEY_DOWN:
            case GLFW_KEY_KP_2:
                if (reticle.y < mapLayer.height - 1) {
                    reticle.y += 1;
                    updateLineOfFire();
                }
                return;
            case GLFW_KEY_KP_7:
                if (reticle.x > 0 && reticle.y > 0) {
                    reticle.x -= 1;
                    reticle.y -= 1;
                    updateLineOfFire();
                }
                return;
            case GLFW_KEY_KP_9:
                if (reticle.x < mapLayer.width - 1 && reticle.y > 0) {
                    reticle.x += 1;
                    reticle.y -= 1;
                    updateLineOfFire();
                }
                return;
            case GLFW_KEY_KP_1:
                if (reticle.x > 0 && reticle.y < mapLayer.height - 1) {
                    reticle.x -= 1;
                    reticle.y += 1;
                    updateLineOfFire();
                }
                return;
            case GLFW_KEY_KP_3:
                if (reticle.x < mapLayer.width - 1 && reticle.y < mapLayer.height - 1) {
                    reticle.x += 1;
                    reticle.y += 1;
                    updateLineOfFire();
                }
                return;
            case GLFW_KEY_1:
                switchWeapon(1);
                break;
            case GLFW_KEY_2:
                switchWeapon(2);
                break;
            case GLFW_KEY_3:
                switchWeapon(3);
                break;
            case GLFW_KEY_4:
                switchWeapon(4);
                break;
            case GLFW_KEY_F:
                // The fist uses no ammo and deals 1 damage to the aimed tile only. doDamage still
                // rolls to hit against an enemy.
                Weapon weapon = weapons.selected;
                if (weapon.id == IID.WEAPON_FIST) {
                    int dstX = reticle.x;
                    int dstY = reticle.y;
                    // Fists hit only the aimed tile with 1 damage and use no ammo, range
                    // limited by the smaller of view distance and weapon range.
                    if (Vector2f.distance(player.x, player.y, dstX, dstY) > Math.min(player.viewDistance, weapon.distance)) {
                        log("Missed.");
                        Audio.play(weapon.sfxMiss);
                        break;
                    }
                    doDamage(dstX, dstY, 1);
                    Audio.play(weapon.sfxFire);
                } else {
                    // Energy weapons pay from EP. If EP is too low, the code falls through to the
                    // clip check, like other weapons.
                    boolean hasEnergy = player.ep >= weapon.ammoCost;
                    boolean hasClip = weapon.ammoLoaded >= weapon.ammoCost;
                    boolean canShoot = false;

                    // Energy ammo is paid from EP.
                    if (weapon.ammoType == IID.AMMO_ENERGY && hasEnergy) {
                        player.ep -= weapon.ammoCost;
                        canShoot = true;
                    } else if (hasClip) {
                        weapon.ammoLoaded -= weapon.ammoCost;
                        canShoot = true;
                    } else {
                        Audio.play(weapon.sfxClick);
                        log("Out of ammo.");
                    }

                    if (canShoot) {
                        Audio.play(weapon.sfxFire);

                        int dstX = reticle.x;
                        int dstY = reticle.y;
                        // The shot stops at the first tile that blocks it. srcX and srcY are
                        // therefore the impact tile, which may lie before the reticle.
                        Vector2i v = LOS.calcHit(mapLayer, player.x, player.y, dstX, dstY, (tx, ty, tile) -> tile.canShootThrough());
                        int srcX = v.x;
                        int srcY = v.y;
                        float chance = 1.0f;
                        float dist = Vector2f.distance(player.x, player.y, srcX, srcY);

                        // Beyond view distance a shot always misses. Beyond weapon range it hits 5
                        // percent of the time, and freeze caps any shot at 10 percent.
                        if (dist > player.viewDistance) {
                            Audio.play(weapon.sfxMiss);
                            log("Missed.");
                            break;
                        }

                        if (dist > weapon.distance) {
                            chance = 0.05f;
                        }

                        if (player.freezePoints > 0) {
                            chance = Math.min(chance, 0.1f);
                        }

                        if (rand.nextFloat() <= chance) {
                            // Shootable triggers on the impact tile fire before the damage is
                            // applied.
                            fireTriggers(srcX, srcY);
                            doDamage(srcX, srcY, weapon.damage);

                            // The shotgun splashes half damage to neighbours with 50 percent chance
                            // each, but only at distance 2 or more, so the shooter is outside the
                            // splash.
                            if (weapon.id == IID.WEAPON_SHOTGUN && dist >= 2.0f) {
                                doDamageSpread(srcX, srcY, weapon.damage / 2, 0.5f);
                            }
                        } else {
                            Audio.play(weapon.sfxMiss);
                            log("Missed.");
                        }
                    }
                }
                break;
            case GLFW_KEY_R:
                reloadWeapon();
                break;
            case GLFW_KEY_ESCAPE:
                lineOfFire.clear();
                reticleEnabled = false;
                mode = Mode.Default;
                return;
            case GLFW_KEY_TAB:
                selectNextTarget();
                updateLineOfFire();
                return;
            default:
                return;
        }

        // Only switching weapons, firing and reloading reach this point, so each of them costs a
        // turn in fire mode.
        finishTurn();

        if (updateTargets() == 0) {
            lineOfFire.clear();
            reticleEnabled = false;
            mode = Mode.Default;
        } else {
            updateLineOfFire();
        }
    }

    /**
     * Direction keys build a one-tile step, and keypad 5 waits a turn. Confusion reverses the
     * step. Every handled key ends the turn, including reload, use, close doors and weapon switch.
     * Unknown keys return without one.
     */
    private void handleGame(KeyboardEvent event) {
        int tx = 0;
        int ty = 0;

        switch (event.key) {
            case GLFW_KEY_W:
            case GLFW_KEY_UP:
            case GLFW_KEY_KP_8:
                ty = -1;
                break;
            case GLFW_KEY_S:
            case GLFW_KEY_DOWN:
            case GLFW_KEY_KP_2:
                ty = 1;
                break;
            case GLFW_KEY_A:
            case GLFW_KEY_LEFT:
            case GLFW_KEY_KP_4:
                tx = -1;
                break;
            case GLFW_KEY_D:
            case GLFW_KEY_RIGHT:
            case GLFW_KEY_KP_6:
                tx = 1;
                break;
            case GLFW_KEY_KP_5:
                ty = 0;
                break;
            case GLFW_KEY_R:
                reloadWeapon();
                break;
            case GLFW_KEY_E:
                // Only the first usable item on the player's tile is used. The elevator check
                // below runs independently, so a tile can open both.
                for (Item item : mapLayer.tiles[player.x][player.y].objects) {
                    if (item instanceof Container) {
                        useContainer((Container) item, player.x, player.y);
                        break;
                    } else if (item instanceof Cyberport) {
                        useCyberport((Cyberport) item);
                        break;
                    } else if (item instanceof Stairs) {
                        useStairs((Stairs) item);
                        break;
                    } else if (item instanceof Terminal) {
                        useTerminal((Terminal) item);
                        break;
                    } else if (item instanceof Vendor) {
                        useVendor((Vendor) item);
                        break;
                    }
                }

                {
                    ElevatorArea elevatorArea = Util.findElevator(mapLayer, player.x, player.y);
                    if (elevatorArea != null) {
                        useElevator(elevatorArea);
                    }
                }
                break;
            case GLFW_KEY_C:
                closeDoors();
                break;
            case GLFW_KEY_1:
                switchWeapon(1);
                break;
            case GLFW_KEY_2:
                switchWeapon(2);
                break;
            case GLFW_KEY_3:
                switchWeapon(3);
                break;
            case GLFW_KEY_4:
                switchWeapon(4);
                break;
            case GLFW_KEY_KP_7:
                tx = -1;
                ty = -1;
                break;
            case GLFW_KEY_KP_9:
                tx = 1;
                ty = -1;
                break;
            case GLFW_KEY_KP_1:
                tx = -1;
                ty = 1;
                break;
            case GLFW_KEY_KP_3:
                tx = 1;
                ty = 1;
                break;
            default:
                return;
        }

        if (tx != 0 || ty != 0) {
            if (player.confusionPoints > 0) {
                tx *= -1;
                ty *= -1;
            }
            movePlayer(player.x + tx, player.y + ty);
        }

        finishTurn();
    }

    /**
     * F enters fire mode unless the player is blinded or confused. The reticle starts on the
     * player, and updateTargets moves it to the selected enemy if any is visible. U opens the
     * skill picker. Its callback arms the reticle for ranged skills or uses the skill at once and
     * ends the turn.
     */
    private void handleDefault(KeyboardEvent event) {
        if (event.key == GLFW_KEY_F) {
            if (player.blindedPoints > 0) return;
            if (player.confusionPoints > 0) return;

            reticle.x = player.x;
            reticle.y = player.y;
            reticleEnabled = true;

            updateTargets();
            updateLineOfFire();
            mode = Mode.FireWeapon;
            return;
        }
        if (event.key == GLFW_KEY_U) {
            UseSkillView.ICallback callback = skill -> {
                selectedSkill = skill;
                if (player.skills.get(skill).ranged) {
                    reticle.x = player.x;
                    reticle.y = player.y;
                    reticleEnabled = true;
                    mode = Mode.UseSkill;
                } else {
                    useSkill(skill, player.x, player.y);
                    finishTurn();
                }
            };

            // shift repeats the last selected skill
            if (event.mods == GLFW_MOD_SHIFT) {
                if (selectedSkill != null) {
                    callback.method(selectedSkill);
                }
            } else {
                // handleDefault runs only while the view stack is empty, so add here has the same
                // effect as push.
                UseSkillView usv = new UseSkillView(player.skills);
                usv.callback = callback;
                viewStack.add(usv);
            }

            return;
        }
        handleGame(event);
    }

    /**
     * Checked in order: the cheat combination, then an open view, which takes all input. Zoom keys
     * come next, which use no turn and work even after death. Then the input lock, key release and
     * key repeat while enemies are visible. FOV is refreshed after a view handles input, because
     * elevator and terminal callbacks can change the map.
     */
    public void handleKeyboardEvent(KeyboardEvent event) {
        if (event.down && event.mods == GLFW.GLFW_MOD_SHIFT + GLFW.GLFW_MOD_ALT && event.key == GLFW.GLFW_KEY_F12) {
            debug_applyCheat();
            return;
        }

        if (!viewStack.isEmpty()) {
            IView view = viewStack.peek();
            view.handleKeyboard(event);
            if (view.isCloseRequested()) viewStack.pop();
            updateFOV();
            return;
        }

        if (event.down) {
            if (event.key == GLFW.GLFW_KEY_PAGE_UP) {
                // Page Up picks the next larger scale, wrapping to the smallest after the largest,
                // and Page Down does the reverse. Example: at 0.75, Up gives 1.0 and Up again
                // gives 0.25.
                for (int i = 0; i < scales.length; i++) {
                    if (scales[i] > scale) {
                        setScale(scales[i]);
                        return;
                    }
                }
                setScale(scales[0]);
                return;
            } else if (event.key == GLFW.GLFW_KEY_PAGE_DOWN) {
                for (int i = scales.length - 1; i >= 0; i--) {
                    if (scales[i] < scale) {
                        setScale(scales[i]);
                        return;
                    }
                }
                setScale(scales[scales.length - 1]);
                return;
            }
        }

        if (inputLocked) {
            return;
        }

        if (event.action == GLFW_RELEASE) {
            return;
        } else if (event.action == GLFW_REPEAT) {
            if (countEnemiesInView() > 0) {
                return;
            }
        }

        long startNs = System.nanoTime();

        if (mode == Mode.FireWeapon) {
            handleFireWeapon(event);
        } else if (mode == Mode.UseSkill) {
            handleUseSkill(event);
        } else if (mode == Mode.Default) {
            handleDefault(event);
        }

        updateFOV();

        turnTimeNs = System.nanoTime() - startNs;
    }

    /**
     * Only the top view gets mouse events, in its own coordinates. A copy is shifted so the
     * caller's event is left unchanged.
     */
    public void handleMouseEvent(MouseEvent event) {
        if (!viewStack.isEmpty()) {
            IView view = viewStack.peek();
            MouseEvent event2 = new MouseEvent(event);
            event2.x -= view.getBounds().x;
            event2.y -= view.getBounds().y;
            viewStack.peek().handleMouse(event2);
            return;
        }

    }

    /**
     * Scale is computed from the given width minus the HUD, but the camera size uses the fixed
     * Main screen constants.
     */
    public void handleResizeEvent(int width, int height) {
        System.out.println(width + " " + height + " " + scale);
        scale = calcScale(width - HUD_WIDTH, height);

        cam.set(0, 0, (Main.SCR_WIDTH - HUD_WIDTH) / scale, Main.SCR_HEIGHT / scale);
    }

    /**
     * The reticle moves without bounds here; useSkill checks range and validity. Moving costs no
     * turn. E or Enter uses the skill and ends the turn even when useSkill refuses.
     */
    private void handleUseSkill(KeyboardEvent event) {
        switch (event.key) {
            case GLFW_KEY_A:
            case GLFW_KEY_LEFT:
            case GLFW_KEY_KP_4:
                reticle.x -= 1;
                break;
            case GLFW_KEY_D:
            case GLFW_KEY_RIGHT:
            case GLFW_KEY_KP_6:
                reticle.x += 1;
                break;
            case GLFW_KEY_W:
            case GLFW_KEY_UP:
            case GLFW_KEY_KP_8:
                reticle.y -= 1;
                break;
            case GLFW_KEY_S:
            case GLFW_KEY_DOWN:
            case GLFW_KEY_KP_2:
                reticle.y += 1;
                break;
            case GLFW_KEY_KP_7:
                reticle.x -= 1;
                reticle.y -= 1;
                break;
            case GLFW_KEY_KP_9:
                reticle.x += 1;
                reticle.y -= 1;
                break;
            case GLFW_KEY_KP_1:
                reticle.x -= 1;
                reticle.y += 1;
                break;
            case GLFW_KEY_KP_3:
                reticle.x += 1;
                reticle.y += 1;
                break;
            case GLFW_KEY_E:
            case GLFW_KEY_ENTER:
                reticleEnabled = false;
                mode = Mode.Default;
                useSkill(selectedSkill, reticle.x, reticle.y);
                finishTurn();
                return;
            case GLFW_KEY_ESCAPE:
                reticleEnabled = false;
                mode = Mode.Default;
                return;
            default:
                return;
        }
    }

    /**
     * Returns the cached map or loads res/<id>.tmx and caches it. The background texture is
     * rebuilt on every call, cached or not. The tileset follows whether map.tileset is set.
     * mapLayer is left unchanged, so callers must pick a layer.
     */
    private Map loadMap(String id) {
        Map map = null;

        if (mapCache.containsKey(id)) {
            map = mapCache.get(id);
        } else {
            map = MapFactory.loadTmx(new File("res/" + id + ".tmx"));
            map.id = id;
            mapCache.put(id, map);
        }

        if (texBackground != null) {
            GL.glDeleteTextures(texBackground.id);
            texBackground = null;
        }

        if (map.backgroundImage != null) {
            try {
                texBackground = TextureBuilder.from(new File(map.backgroundImage))
                        .setWrap(GL11.GL_REPEAT, GL11.GL_REPEAT)
                        .setMinFilter(GL11.GL_LINEAR)
                        .build();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bgoffset.set(0, 0);
        }

        if (map.tileset == null) {
            texTiles = texDefault;
        } else {
            texTiles = texCyber;
        }

        return map;
    }

    public void log(String format, Object... args) {
        strOutput.add(String.format(format, args));
        if (strOutput.size() > 100) {
            strOutput = new ArrayList<>(strOutput.subList(strOutput.size() - 50, strOutput.size()));
        }
    }

    /**
     * Handles one attempted step. Freeze cancels half of all moves. An invalid target is ignored.
     * A background or empty target kills the player. A closed door runs its door interaction, a
     * movable object is pushed, a passable tile is entered and a damageable tile is attacked.
     */
    private void movePlayer(int tx, int ty) {
        if (player.x == tx && player.y == ty) return;

        int dx = tx - player.x;
        int dy = ty - player.y;

        if (player.freezePoints > 0 && rand.nextBoolean()) {
            log("Your body is freezing");
            return;
        }

        if (!mapLayer.isValid(tx, ty)) return;

        Tile tile = mapLayer.tiles[player.x][player.y];
        Tile dstTile = mapLayer.tiles[tx][ty];
        // Background tiles count as having no item, so stepping onto them takes the lethal null
        // branch.
        Item dstItem = dstTile.background ? null : dstTile.top();

        boolean hasMoved = false;

        if (dstItem == null) {
            player.hp = 0;
        } else if (dstItem instanceof Door) {
            Door door  = (Door) dstItem;
            if (door.open) {
                changePlayerPosition(tx, ty);
                hasMoved = true;
            } else {
                doClosedDoor(door);
            }
        } else if (dstItem instanceof Destructable) {
            Destructable destructable = (Destructable) dstItem;

            // Example: a player at (3,3) pushes a crate at (4,3) to (5,3). If (5,3) blocks, the
            // crate moves to (3,3), so player and crate swap places. An object that cannot move
            // blocks the step without a message.
            if (mapLayer.isValid(tx + dx, ty + dy) && destructable.canMove) {
                Tile dst = mapLayer.tiles[tx + dx][ty + dy];

                dstTile.remove(destructable);

                if (dst.canPass()) {
                    dst.put(destructable);
                } else {
                    tile.put(destructable);
                }

                changePlayerPosition(tx, ty);
                hasMoved = true;
            }
        } else {
            if (dstTile.canPass()) {
                changePlayerPosition(tx, ty);
                hasMoved = true;
            } else if (dstTile.canDamage()) {
                if (weapons.selected.type == Weapon.MELEE) {
                    Audio.play(weapons.selected.sfxFire);
                    doMeleeDamage(weapons.selected, tx, ty);
                } else {
                    Audio.play("weapon_fist_hit");
                    doDamage(tx, ty, 1);
                }
            }

            // Triggers for the target tile fire whether or not the player moved. The door and push
            // branches skip this call.
            doTurnTriggers(tx, ty);
        }

        if (hasMoved) {
            // Only one of charger or trap applies per step, checked in this order. Traps are found
            // by id range.
            if (dstTile.contains(IID.CHARGER_HP)) {
                if (player.hp < player.maxHp) {
                    player.hp = player.maxHp;
                    log("Restored health.");
                    Audio.play("charger_health");
                }
            } else if (dstTile.contains(IID.CHARGER_EP)) {
                if (player.ep < player.maxEp) {
                    player.ep = player.maxEp;
                    log("Restored energy.");
                    Audio.play("charger_energy");
                }
            } else if (dstTile.contains(IID.TRAP_DAMAGE, IID.TRAP_END)) {
                doTrap((Trap) dstTile.findFirst(IID.TRAP_DAMAGE, IID.TRAP_END));
            }

            // Freeze and heat reset to 4. Radiation adds 3 while below 20, so it can reach 22: 19
            // becomes 22.
            switch (dstTile.hazard) {
                case IID.HAZARD_GLASS:
                    player.hp -= 1;
                    log("You take %d damage from %s.", 1, "glas");
                    Audio.play("player_damage");
                    break;
                case IID.HAZARD_FREEZE:
                    if (player.freezePoints == 0) {
                        log("Your body is freezing");
                        Audio.play("condition_freeze");
                    }
                    player.freezePoints = 4;
                    break;
                case IID.HAZARD_HEAT:
                    if (player.burnPoints == 0) {
                        Audio.play("condition_burn");
                    }
                    player.burnPoints = 4;
                    break;
                case IID.HAZARD_RADIATION:
                    if (player.radiationPoints == 0) {
                        Audio.play("condition_radiation");
                    }
                    if (player.radiationPoints < 20) {
                        player.radiationPoints += 3;
                    }
                    break;
            }

            // The description of the former top item is logged only when nothing was picked up.
            if (!pickupItems() && dstItem.description != null) {
                log("You see %s.", dstItem.description);
            }
        }
    }

    /**
     * Only the first weapon slot that uses this ammo type is considered. A full slot leaves the
     * ammo on the floor, and anything above ammoMax is lost.
     */
    private boolean pickupAmmo(Collectable ammo) {
        for (int i = 1; i < weapons.size(); i++) {
            Weapon weapon = weapons.get(i);
            if (weapon.ammoType != ammo.id) {
                continue;
            }
            if (weapon.ammoOwned >= weapon.ammoMax) {
                return false;
            }
            weapon.ammoOwned = Math.min(weapon.ammoOwned + ammo.amount, weapon.ammoMax);
            log("You picked up %s.", ammo.description);

            Audio.play(ammo.sfxPickup);
            return true;
        }
        return false;
    }

    /**
     * Returning true removes the item from the tile. Packs stay on the floor when their stat is
     * full. Credits and max-energy items are always taken. Vendor purchases also go through here.
     */
    private boolean pickupCollectable(Collectable collectable) {
        boolean picked = false;

        switch (collectable.id) {
            case IID.ITEM_CREDITS:
                credits += collectable.amount;
                log("You picked up %d %s.", collectable.amount, "credits");

                Audio.play(collectable.sfxPickup);
                picked = true;
                break;
            case IID.ITEM_HEALTH_PACK:
                if (player.hp == player.maxHp) break;

                player.hp = Math.min(player.hp + collectable.amount, player.maxHp);
                log("You picked up %s.", collectable.description);

                Audio.play(collectable.sfxPickup);
                picked = true;
                break;
            case IID.ITEM_ENERGY_PACK:
                if (player.ep == player.maxEp) break;

                player.ep = Math.min(player.ep + collectable.amount, player.maxEp);
                log("You picked up %s.", collectable.description);

                Audio.play(collectable.sfxPickup);
                picked = true;
                break;
            case IID.ITEM_ENERGY_MAX:
                player.maxEp += collectable.amount;
                log("You picked up %s.", collectable.description);

                Audio.play(collectable.sfxPickup);
                picked = true;
                break;
            case IID.AMMO_PISTOL:
            case IID.AMMO_SHOTGUN:
                picked = pickupAmmo(collectable);
                break;
            case IID.LETTER_S:
            case IID.LETTER_H:
            case IID.LETTER_O:
            case IID.LETTER_C:
            case IID.LETTER_K:
            case IID.LETTER_E:
            case IID.LETTER_R:
                // letters 901..907 map to indices 0..6 of map.letters
                map.letters[collectable.id - IID.LETTER - 1] = true;
                log("You picked up %s.", collectable.description);

                Audio.play(collectable.sfxPickup);
                picked = true;
                break;
            default:
                assert false;
                break;
        }

        return picked;
    }

    /**
     * Collects every pickable item on the player's tile. Removal waits until after the loop, so
     * tile.objects is not changed while it is being iterated. Returns whether anything was taken.
     */
    private boolean pickupItems() {
        Tile tile = mapLayer.tiles[player.x][player.y];

        List<Item> taken = new ArrayList<>();
        List<Item> inventory = new ArrayList<>();

        for (Item item : tile.objects) {
            if (!item.canPickup) continue;

            boolean picked = false;

            if (item instanceof Collectable) {
                picked = pickupCollectable((Collectable) item);
            } else if (item instanceof Log) {
                picked = pickupLog((Log) item);
            } else if (item instanceof Weapon) {
                picked = pickupWeapon((Weapon) item);
            } else {
                // ArrayList.add returns true, so any other pickable item always goes into the
                // inventory.
                picked = inventory.add(item);
                log("You picked up %s.", item.description);

                Audio.play("item_pickup");
            }

            if (picked) {
                taken.add(item);
            }
        }

        tile.objects.removeAll(taken);
        player.inventory.addAll(inventory);

        return !taken.isEmpty();
    }

    /**
     * Pushes a log view, which then takes all input until it asks to close.
     */
    private boolean pickupLog(Log log) {
        log("You picked up %s.", "log #" + log.id);
        Audio.play("log_pickup");

        viewStack.push(new LogView(log.id));

        return true;
    }

    /**
     * Enables the matching slot that is not yet enabled. The slot keeps its own preset weapon
     * object, so the floor item's ammo is not used. Another copy of an already enabled weapon
     * stays on the floor.
     */
    private boolean pickupWeapon(Weapon weapon) {
        for (int i = 1; i < weapons.size(); i++) {
            Weapon w = weapons.get(i);
            if (w.id == weapon.id && !weapons.enabled[i]) {
                weapons.enabled[i] = true;
                log("You picked up %s.", weapons.get(i).description);

                Audio.play(w.sfxPickup);
                return true;
            }
        }
        return false;
    }

    /**
     * Moves as much owned ammo as the clip has room for. Example: clip 6, loaded 2 and owned 3
     * loads all 3, leaving 5 loaded and 0 owned.
     */
    private void reloadWeapon() {
        Weapon weapon = weapons.selected;

        if (weapon.ammoType == 0) return; // weapon uses no ammo
        if (weapon.ammoType == IID.AMMO_ENERGY) return; // energy weapons draw from EP
        if (weapon.ammoLoaded == weapon.ammoClipSize) return; // weapon already fully loaded

        if (weapon.ammoOwned == 0) {
            log("Out of ammo.");
            return;
        }

        int n = Math.min(weapon.ammoClipSize - weapon.ammoLoaded, weapon.ammoOwned);
        weapon.ammoOwned -= n;
        weapon.ammoLoaded += n;

        log("Weapon reloaded.");
        Audio.play(weapon.sfxReload);
    }

    /**
     * Draws background tiles that have been seen, dark grey when remembered and white when
     * visible, and only those inside the camera. bgoffset grows by the map's scroll speed every
     * frame, so scrolling speed follows frame rate.
     */
    private void renderBackground(GLDraw2DC dc) {
        if (texBackground == null) return;

        bgoffset.x += map.backgroundScrollX;
        bgoffset.y += map.backgroundScrollY;

        Rect2f rect = new Rect2f(0, 0, TILE_SIZE, TILE_SIZE);
        dc.begin();
        for (int ty = 0; ty < mapLayer.height; ty++) {
            for (int tx = 0; tx < mapLayer.width; tx++) {
                Tile tile = mapLayer.tiles[tx][ty];
                // visibility: 0 = unknown, 1 = discovered, 2 = visible
                if (tile.background && tile.visible != 0) {
                    rect.x = tx * TILE_SIZE;
                    rect.y = ty * TILE_SIZE;

                    if (cam.contains(rect)) {
                        float[] color = null;

                        if (tile.visible == 1) {
                            color = Color.DARK_GREY;
                        } else if (tile.visible == 2) {
                            color = Color.WHITE;
                        }

                        dc.setColor(color);

                        int dstX = tx * TILE_SIZE + (int)bgoffset.x;
                        int dstY = ty * TILE_SIZE + (int)bgoffset.y;
                        int srcX = tx * TILE_SIZE;
                        int srcY = ty * TILE_SIZE;
                        int srcW = TILE_SIZE;
                        int srcH = TILE_SIZE;

                        dc.drawTexture(texBackground, dstX, dstY, srcW, srcH, srcX, srcY, srcW, srcH);
                    }
                }
            }
        }
        dc.end();
    }

    /**
     * Builds the stat line, condition tags and the weapon list, marking the selected weapon with a
     * greater-than sign. Loaded and owned ammo is shown only for clip weapons. Below, from y 128
     * in 16-pixel steps, it shows the last 32 log lines.
     */
    private void renderHud(GLDraw2DC dc) {
        strStatus.setLength(0);
        strStatus.append("HP ").append(player.hp).append("/").append(player.maxHp);
        strStatus.append(" EP ").append(player.ep).append("/").append(player.maxEp);
        strStatus.append(" CC ").append(credits);
        strStatus.append("\n");

        if (player.blindedPoints > 0) strStatus.append("BLI ");
        if (player.confusionPoints > 0) strStatus.append("CON ");
        if (player.deafPoints > 0) strStatus.append("DEF ");
        if (player.freezePoints > 0) strStatus.append("FRZ ");
        if (player.burnPoints > 0) strStatus.append("HOT ");
        if (player.radiationPoints > 0) strStatus.append("RAD ");
        if (player.vacuumPoints > 0) strStatus.append("VAC ");

        for (int i = 0; i < weapons.size(); i++) {
            Weapon weapon = weapons.get(i);

            if (weapon == null) continue;

            strStatus.append("\n");
            strStatus.append(weapon == weapons.selected ? '>' : ' ');
            if (weapons.enabled[i]) {
                Strings.appendPad(strStatus, weapon.description, 12);
            } else {
                Strings.appendPad(strStatus, "-", 12);
            }

            if (weapon.ammoType != 0 && weapon.ammoType != IID.AMMO_ENERGY) {
                strStatus.append(weapon.ammoLoaded).append("/").append(weapon.ammoOwned);
            }
        }

        dc.setColor(Color.BLACK);
        dc.fillRect(Main.SCR_WIDTH - HUD_WIDTH, 0, HUD_WIDTH, Main.SCR_HEIGHT);

        if (currSpace == CYBERSPACE) {
            dc.setColor(Color.GREEN);
        } else {
            dc.setColor(Color.WHITE);
        }

        dc.begin();
        dc.drawString(Main.SCR_WIDTH - HUD_WIDTH, 16, strStatus.toString());

        int offset = Math.max(0, strOutput.size() - 32);
        int i = 0;

        for (int ii = offset; ii < strOutput.size(); ii++) {
            dc.drawString(Main.SCR_WIDTH - HUD_WIDTH, 128 + i * 16, strOutput.get(ii));
            i += 1;
        }

        dc.end();
    }

    /**
     * Draws every item on each seen tile in list order, so later items are drawn over earlier
     * ones. Tileset ids count from 1, with 16 tiles per row. Example: id 18 gives column 1, row 1,
     * so the source is (64, 64).
     */
    private void renderTiles(GLDraw2DC dc) {
        Rect2f rect = new Rect2f(0, 0, TILE_SIZE, TILE_SIZE);
        dc.begin();
        for (int y = 0; y < mapLayer.height; y++) {
            for (int x = 0; x < mapLayer.width; x++) {
                Tile tile = mapLayer.tiles[x][y];
                if (tile.objects.isEmpty() || tile.visible == 0) {
                    continue;
                }

                rect.x = x * TILE_SIZE;
                rect.y = y * TILE_SIZE;

                if (!cam.contains(rect)) continue;

                float[] color = null;

                if (tile.visible == 1) {
                    color = DARK_DARK_GREY;
                } else if (tile.visible == 2) {
                    color = Color.WHITE;
                }

                int dstX = x * TILE_SIZE;
                int dstY = y * TILE_SIZE;

                for (Item item : tile.objects) {
                    dc.setColor(color);

                    // A cloaked player is drawn at half opacity in the tile's colour.
                    if (item instanceof Player && ((Player) item).skillCloaked) {
                        dc.setColor(color[0], color[1], color[2], 0.5f);
                    }

                    // discovered but not visible tiles hide moving and collectable things
                    if (tile.visible == 1) {
                        if (item instanceof Collectable
                                || item instanceof Enemy
                                || item instanceof Key
                                || item instanceof Log
                                || item instanceof Player) continue;
                    }

                    int srcGID = item.tmx_gid;
                    int srcX = ((srcGID - 1) % 16) * TILE_SIZE;
                    int srcY = ((srcGID - 1) / 16) * TILE_SIZE;

                    dc.drawTexture(texTiles, srcX, srcY, TILE_SIZE, TILE_SIZE, dstX, dstY, TILE_SIZE, TILE_SIZE);

                    if (item.decoration_gid != 0) {
                        int dstGID = item.decoration_gid;
                        int dstSrcX = ((dstGID - 1) % 16) * TILE_SIZE;
                        int dstSrcY = ((dstGID - 1) / 16) * TILE_SIZE;

                        dc.drawTexture(texTiles, dstSrcX, dstSrcY, TILE_SIZE, TILE_SIZE, dstX, dstY, TILE_SIZE, TILE_SIZE);
                    }
                }
            }
        }
        dc.end();
    }

    /**
     * Sets the graphic on the replacement before swapping it in for the current item.
     */
    private void replaceItem(Tile tile, Item current, Item replacement, int tmx_gid) {
        replacement.tmx_gid = tmx_gid;
        tile.replace(current, replacement);
    }

    /**
     * Rolls, logs the arithmetic and classifies the result with Roll.getResultD20. Example: a roll
     * of 13 with modifier 2 against DC 10 logs "Roll d20+2=13+2=15 DC10".
     */
    private Roll.Result rollD20(int modifier, int dc) {
        int d20 = Roll.d20();
        log("Roll d20+%d=%d+%d=%d DC%d", modifier, d20, modifier, d20 + modifier, dc);
        Roll.Result result = Roll.getResultD20(d20, modifier, dc);

        switch (result) {
            case CriticalFail:
                log("Critical fail!");
                break;
            case Fail:
                log("Failed.");
                break;
            case CriticalSuccess:
                log("Critical success!");
                break;
            case Success:
                log("Success!");
                break;
        }

        return result;
    }

    /**
     * Advances to the next enemy in distance order and wraps at the end. The list is rebuilt each
     * time, so the index refers to the current ordering.
     */
    private void selectNextTarget() {
        List<Target> list = findClosestTargets();

        if (list.isEmpty()) return;

        selectedTarget = (selectedTarget + 1) % list.size();
        reticle.x = list.get(selectedTarget).x;
        reticle.y = list.get(selectedTarget).y;
    }

    /**
     * Decorates only a floor that has no decoration yet. The first wreck left on a tile stays
     * visible.
     */
    private void setDecoration(Tile tile, int decoration_gid) {
        Item item = tile.top();
        if (item instanceof Floor && item.decoration_gid == 0) {
            item.decoration_gid = decoration_gid;
        }
    }

    /**
     * Keeps the camera size equal to the viewport divided by scale. Example: at 0.5 the camera
     * covers twice the pixels on each axis.
     */
    private void setScale(float scale) {
        this.scale = scale;
        cam.set(0, 0, (Main.SCR_WIDTH - HUD_WIDTH) / scale, Main.SCR_HEIGHT / scale);
    }

    /**
     * In the physical world a spawn is a default creature with damage 2, whatever the level. In
     * cyberspace it is a cruncher scaled by level: HP is 2 × level, damage is 2 + level d4, and
     * the hack DC is level / 2 × 5 in integer math, so level 3 gives 5. Each drop outcome has a
     * one-in-three chance.
     */
    private void spawnEnemy(int level, Tile tile) {
        if (currSpace == MEATSPACE) {
            Enemy enemy = (Enemy) ItemFactory.create(IID.ENEMY_CREATURE);
            enemy.damage = 2;
            tile.put(enemy);
        } else if (currSpace == CYBERSPACE) {
            Enemy enemy = (Enemy) ItemFactory.create(IID.ENEMY);
            enemy.type = Enemy.TYPE_CYBER;
            enemy.description = "cruncher";
            enemy.powered = true;
            enemy.viewDistance = 6.0f;
            enemy.hp = level * 2;
            enemy.damageDie = Roll.Die.d4;
            enemy.damageNumRolls = level;
            enemy.damage = 2;
            enemy.hackable = new Hackable(level / 2 * 5);
            enemy.tmx_gid = 242;
            enemy.gfxBreakDeco = 0;

            switch (rand.nextInt(3)) {
                case 0: // nothing
                    break;
                case 1:
                    enemy.drop = Drop.Type.HpLight;
                    break;
                case 2:
                    enemy.drop = Drop.Type.EpLight;
                    break;
            }
            tile.put(enemy);
        }
    }

    /**
     * Ignores empty slots and weapons not yet found.
     */
    private void switchWeapon(int id) {
        if (weapons.get(id) == null) return;
        if (!weapons.enabled[id]) return;

        weapons.selected = weapons.get(id);
        log("Switch to %s.", weapons.selected.description);
    }

    /**
     * A physical-world death locks input and logs once. A cyber death discards that map from the
     * cache, returns to the last physical location and deals 1d4 shock. If the shock kills, the
     * next tick catches it.
     */
    private void tick() {
        if (currSpace == MEATSPACE) {
            if (meatPlayer.hp <= 0 && !inputLocked) {
                inputLocked = true;

                log("You died. Game over.");

                Audio.play("player_death");
            }
        } else if (currSpace == CYBERSPACE) {
            if (cyberPlayer.hp <= 0) {
                mapCache.remove(map.id);

                Location location = locationStack.pop();
                changeToMeatspace(location.dstMap, location.dstLayer, location.dstX, location.dstY);

                log("You were desintegrated.");

                Audio.play("charger_energy");

                int damage = Roll.d4();
                meatPlayer.hp -= damage;

                log("You take %d damage from %s.", damage, "shock");
            }
        }
    }

    /**
     * Recomputes visibility from the player, halving the range when blinded, so 8 becomes 4. Seers
     * add their view for this one update only, because the list is cleared afterwards.
     */
    private void updateFOV() {
        boolean blind = player.blindedPoints > 0;
        float dist = player.viewDistance;

        if (blind) dist /= 2;
        FOV.forget(mapLayer);
        FOV.see(mapLayer, player.x, player.y, dist);

        for (Seer seer : seers) {
            FOV.see(mapLayer, seer.x, seer.y, seer.dist);
        }
        seers.clear();

        if (blind) FOV.forget(mapLayer);
    }

    /**
     * Rebuilds the highlighted tiles from the player to the reticle.
     */
    private void updateLineOfFire() {
        lineOfFire.clear();
        GridLine.getLine(player.x, player.y, reticle.x, reticle.y, lineOfFire);
    }

    /**
     * Returns the number of visible enemies. It keeps selectedTarget while still valid, otherwise
     * resets it to 0, and moves the reticle onto that target. With no enemies the reticle is left
     * where it is.
     */
    private int updateTargets() {
        List<Target> list = findClosestTargets();
        if (list.isEmpty()) return list.size();

        if (selectedTarget >= list.size()) {
            selectedTarget = 0;
        }

        reticle.x = list.get(selectedTarget).x;
        reticle.y = list.get(selectedTarget).y;

        return list.size();
    }

    /**
     * Empties the container once and swaps its graphic only if it had one. The content is placed
     * on the player's tile and picked up at once. If the pickup refuses, for example health at
     * full HP, the item stays on the tile.
     */
    private void useContainer(Container container, int tx, int ty) {
        if (container.item == null || container.amount == 0) return;

        Drop.Type type = container.item;
        int amount = container.amount;

        container.amount = 0;
        container.item = null;
        container.description = "an empty container";
        if (container.tmx_gid != 0) {
            container.tmx_gid = container.gfxLooted;
        }

        Item item = Drop.create(type, amount);
        mapLayer.tiles[tx][ty].put(item);

        pickupItems();
    }

    /**
     * Entering builds a key from map, layer and port, so the same port leads to the same generated
     * map until that cache entry is removed. HP and EP are refilled only when a map is generated.
     * Leaving levels up once per map if every letter was collected, then returns to the port's
     * stored coordinates.
     */
    private void useCyberport(Cyberport cyberport) {
        if (!cyberport.powered) {
            log("%s is not powered.", cyberport.description);
            return;
        }

        if (cyberport.direction == Cyberport.MEAT_TO_CYBER) {
            // Example: map map001, layer 2 and port 15 give the key gen_map001_2_15.
            String key = "gen_" + this.map.id + "_" + mapLayer.tmx_id + "_" + cyberport.tmx_id;

            Location loc = new Location(this.map.id, mapLayer.tmx_id, meatPlayer.x, meatPlayer.y);

            Map map = null;

            if (!mapCache.containsKey(key)) {
                MapGenerator gen = new MapGenerator();
                map = gen.generateMap(40, 25, loc);
                map.id = key;
                map.tileset = "res/tileset_cyber.png";

                cyberport.cyberMap = key;
                mapCache.put(key, map);

                cyberPlayer.hp = cyberPlayer.maxHp;
                cyberPlayer.ep = cyberPlayer.maxEp;
            } else {
                map = mapCache.get(key);
            }

            locationStack.push(loc);
            // Layer TMX id 0 selects the generated map's layer, and the player starts at the
            // generated start tile.
            changeToCyberspace(key, 0, map.playerX, map.playerY);
        } else if (cyberport.direction == Cyberport.CYBER_TO_MEAT) {
            // The level-up gives the cyber player 5 more max HP and EP, plus one skill point in
            // the shared skill set.
            if (!this.map.completed) {
                boolean done = true;
                for (int i = 0; i < this.map.letters.length; i++) {
                    done &= this.map.letters[i];
                }
                if (done) {
                    this.map.completed = true;
                    log("Level up!");

                    cyberPlayer.maxHp += 5;
                    cyberPlayer.maxEp += 5;

                    player.skills.skillPoints += 1;
                }
            }

            changeToMeatspace(cyberport.meatMap, cyberport.meatLayer, cyberport.meatX, cyberport.meatY);
        }

        Audio.play(cyberport.sfxUse);
    }

    /**
     * Shows the floors. For a powered elevator, choosing a floor asks the script for the target
     * and refuses a target on the same map. It then copies the car's contents, loads the target
     * map and switches layer. Finally it pastes the contents into the target car and rereads the
     * player's position.
     */
    private void useElevator(ElevatorArea area) {
        ElevatorArea.Model model = new ElevatorArea.Model();
        model.powered = area.powered;
        model.floors = area.floors;

        ElevatorView view = new ElevatorView(model);

        if (area.powered) {
            view.callback = toFloor -> {
                ElevatorArea currentElevator = Util.findElevator(mapLayer, player.x, player.y);
                if (currentElevator == null) return false;

                ElevatorCoord ec = mapScript.getElevatorCoord(currentElevator.tmx_id, toFloor);

                if (ec == null || ec.map.equals(map.id)) return false;

                List<Util.TileInfo> copy = Util.copyElevator(mapLayer, currentElevator);

                map = loadMap(ec.map);

                ElevatorArea ea = Util.findElevatorByTmxId(map, ec.elevator_tmx_id);

                int layerId = Util.findLayerTmxId(map, ea);
                if (layerId >= 0) {
                    mapLayer = map.findLayerByTmxId(layerId);

                    mapScript = Script.get(map.id);

                    bfs.resize(mapLayer.width, mapLayer.height);
                    defaultCostFn = new DefaultCostFunction(mapLayer);
                }

                Util.pasteElevator(mapLayer, ea, copy);

                Vector2i vPlayer = Util.findPlayer(map);

                // The player's coordinates are taken from wherever findPlayer locates it on the
                // new map after the paste.
                player.x = vPlayer.x;
                player.y = vPlayer.y;

                updateFOV();

                return true;
            };
        }

        viewStack.push(view);
    }

    /**
     * Returns false when the skill cannot be used: level 0, out of range or too little energy.
     * Returns true once an attempt was made. EP is spent before the roll, so failed attempts still
     * cost energy.
     */
    private boolean useSkill(Skill skill, int tx, int ty) {
        int skillLevel = player.skills.getLevel(skill);

        if (skillLevel == 0) {
            log("Not enough skill.");
            return false;
        }

        log("Use %s.", skill.name());

        switch (skill) {
            case Blink: {
                // Range is the smaller of 2 × level and view distance. The EP cost is max(2, 10 -
                // level / 2), so level 3 costs 9.
                if (Vector2i.distance(player.x, player.y, tx, ty) > Math.min(skillLevel * 2, player.viewDistance)) {
                    log("Cannot teleport that far.");
                    return false;
                }

                int epCost = Math.max(2, 10 - skillLevel / 2);
                if (player.ep < epCost) {
                    log("Not enough energy.");
                    return false;
                }

                player.ep -= epCost;

                int dc = 0;
                int visible = 0;

                if (mapLayer.isValid(tx, ty)) visible = mapLayer.tiles[tx][ty].visible;

                // DC is 20 for an unknown target, 10 for a remembered one and 0 for a visible one,
                // plus 5 with any condition. A critical fail lands anywhere on the map; a fail
                // lands up to one tile off on each axis.
                switch (visible) {
                    case 0:
                        dc += 20;
                        break;
                    case 1:
                        dc += 10;
                        break;
                    case 2:
                        dc += 0;
                        break;
                }

                if (player.hasCondition()) {
                    dc += 5;
                }

                Roll.Result result = rollD20(skillLevel, dc);

                switch (result) {
                    case CriticalFail:
                        tx = rand.nextInt(mapLayer.width);
                        ty = rand.nextInt(mapLayer.height);
                        break;
                    case Fail:
                        tx += rand.nextInt(3) - 1;
                        ty += rand.nextInt(3) - 1;
                        break;
                }

                // Landing outside the map or on an empty tile kills the player.
                if (!mapLayer.isValid(tx, ty)) {
                    log("You teleport out of existance.");
                    player.hp = 0;
                    return true;
                }

                Tile tile = mapLayer.tiles[tx][ty];
                if (tile.isEmpty()) {
                    player.hp = 0;
                    changePlayerPosition(tx, ty);
                    return true;
                } else {
                    Item item = tile.top();

                    // At level 2 or more, with more HP than the enemy, the player deals their full
                    // HP through doDamage, including its hit roll, and loses the enemy's HP.
                    // Example: 20 against 8 strikes for 20 and leaves 12. The blink completes only
                    // if the enemy dies.
                    if (!item.canPass) {
                        boolean kill = false;

                        log("You teleport into " + item.description + ".");
                        if (skillLevel >= 2 && item instanceof Enemy) {
                            Enemy enemy = (Enemy) item;
                            if (player.hp > enemy.hp) {
                                int damage = enemy.hp;
                                doDamage(tx, ty, player.hp);
                                player.hp -= damage;
                                kill = enemy.hp <= 0;

                                log("You take %d damage from %s.", damage, enemy.description);
                            }
                        }

                        if (!kill) {
                            player.hp = 0;
                            changePlayerPosition(tx, ty);
                            return true;
                        }
                    }
                }

                // The landing goes through movePlayer, which checks only validity and tile
                // content, not distance. Step effects therefore apply at the target.
                movePlayer(tx, ty);
                return true;
            }
            // Needs at least 1 EP but costs nothing up front; doTurnConditions drains 1 EP per
            // turn. A failed roll turns off a cloak that was already active.
            case Cloak: {
                if (player.ep == 0) {
                    log("Not enough energy.");
                    return false;
                }

                int dc = 0;

                if (player.hasCondition()) {
                    dc += 10;
                }

                Roll.Result result = rollD20(skillLevel, dc);
                switch (result) {
                    case CriticalFail:
                    case Fail:
                        player.skillCloaked = false;
                        break;
                    case CriticalSuccess:
                    case Success:
                        player.skillCloaked = true;
                        break;
                }

                return true;
            }
            // Range is 2 × level and the cost is 5 EP. DC is the item's hackable DC, or 99 if it
            // has none. Add 10 for an unknown tile, 5 for a remembered one and 5 for any
            // condition, capped at 99. Example: DC 10 on a remembered tile with a condition gives
            // 20.
            case Hack: {
                if (Vector2i.distance(player.x, player.y, tx, ty) > skillLevel * 2) {
                    log("Cannot hack that far.");
                    return false;
                }

                if (player.ep < 5) {
                    log("Not enough energy.");
                    return false;
                }

                player.ep -= 5;

                Tile tile = null;
                if (mapLayer.isValid(tx, ty)) tile = mapLayer.tiles[tx][ty];

                Item item = null;
                if (tile != null && !tile.isEmpty()) item = tile.top();

                int visible = 0;

                if (tile != null) {
                    visible = tile.visible;
                }

                int dc = 0;

                if (item != null && item.hackable != null) {
                    dc += item.hackable.dc;
                } else {
                    dc += 99;
                }

                switch (visible) {
                    case 0:
                        dc += 10;
                        break;
                    case 1:
                        dc += 5;
                        break;
                    case 2:
                        dc += 0;
                        break;
                }

                if (player.hasCondition()) {
                    dc += 5;
                }

                Roll.Result result = rollD20(skillLevel, Math.min(99, dc));

                if (item != null) {
                    if (item instanceof Cyberport) {
                        hackCyberport((Cyberport) item, result);
                    } else if (item instanceof Door) {
                        hackDoor((Door) item, result);
                    } else if (item instanceof Enemy) {
                        hackEnemy((Enemy) item, tx, ty, skillLevel, result);
                    } else if (item instanceof Terminal) {
                        hackTerminal((Terminal) item, result);
                    } else if (item instanceof Vendor) {
                        hackVendor((Vendor) item, result);
                    } else {
                        log("You failed to hack %s.", item.description);
                    }
                }

                return true;
            }
            case Scan:
                if (player.ep < 2) {
                    log("Not enough energy.");
                    return false;
                }

                player.ep -= 2;

                int dc = 0;

                if (player.hasCondition()) {
                    dc += 5;
                }

                Roll.Result result = rollD20(skillLevel, dc);
                boolean strongScan = false;
                switch (result) {
                    case CriticalFail:
                        player.blindedPoints = 5;
                        log("You got blinded by %s.", "failed scan");
                        return true;
                    case Fail:
                        log("Failed.");
                        return true;
                    case CriticalSuccess:
                        strongScan = true;
                        break;
                    case Success:
                        if (skillLevel >= 4) {
                            strongScan = true;
                        }
                        break;
                }

                // The overlay lasts 2 turns and is cleared when doTurnConditions counts skillScan
                // down to 0. The range is 4 tiles per level.
                player.skillScan = 2;

                final float range = skillLevel * 4.0f;

                log("You scan your surroundings.");
                scanOverlay.clear();

                for (int y = 0; y < mapLayer.height; y++) {
                    for (int x = 0; x < mapLayer.width; x++) {
                        Tile tile = mapLayer.tiles[x][y];
                        if (tile == null || tile.isEmpty()) continue;

                        if (Vector2i.distance(player.x, player.y, x, y) > range) {
                            continue;
                        }

                        // Only the top item of each tile is classed. 2 marks threats, 3 powered
                        // devices, 4 items, 5 stairs and 0 nothing.
                        Item item = tile.top();
                        int overlay = 0;

                        if (item instanceof Collectable) {
                            overlay = 4;
                        } else if (item instanceof Container) {
                            overlay = 4;
                        } else if (item instanceof Cyberport) {
                            Cyberport cyberport = (Cyberport) item;
                            if (cyberport.powered) overlay = 3;
                        } else if (item instanceof Destructable) {
                            Destructable destructable = (Destructable) item;
                            if (destructable.powered) overlay = 3;
                        } else if (item instanceof Door) {
                            Door door = (Door) item;
                            if (door.automatic && door.powered) overlay = 3;
                        } else if (item instanceof Elevator) {
                            Elevator elevator = (Elevator) item;
                            if (elevator.powered) overlay = 3;
                        } else if (item instanceof Enemy) {
                            Enemy enemy = (Enemy) item;

                            switch (enemy.type) {
                                case Enemy.TYPE_MACHINE:
                                    if (enemy.powered && !enemy.offline) {
                                        overlay = 2;
                                    }
                                    break;
                                default:
                                    overlay = 2;
                                    break;
                            }
                        } else if (item instanceof Key) {
                            overlay = 4;
                        } else if (item instanceof Log) {
                            overlay = 4;
                        } else if (item instanceof Stairs) {
                            overlay = 5;
                        } else if (item instanceof Terminal) {
                            Terminal terminal = (Terminal) item;
                            if (terminal.powered) overlay = 3;
                        } else if (item instanceof Trap) {
                            overlay = 2;
                            if (strongScan) {
                                Trap trap = (Trap) item;
                                trap.tmx_gid = trap.gfxTriggered;
                            }
                        } else if (item instanceof Vendor) {
                            Vendor vendor = (Vendor) item;
                            if (vendor.powered) overlay = 3;
                        } else if (item instanceof Weapon) {
                            overlay = 4;
                        }
                        if (overlay != 0) {
                            int lvl = 1;
                            String desc = null;

                            // Below level 2 every marker shows as class 1. From level 4 the item's
                            // description is added. A strong scan also reveals traps by showing
                            // their triggered graphic.
                            if (skillLevel >= 2) lvl = overlay;
                            if (skillLevel >= 4) desc = item.description;

                            scanOverlay.add(x, y, lvl, desc);
                        }
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Passes the stairs' target to changeMap. Negative or null values keep the current map, layer
     * or coordinates.
     */
    private void useStairs(Stairs stairs) {
        changeMap(stairs.dstMap, stairs.dstLayer, stairs.dstX, stairs.dstY);
        Audio.play(stairs.sfxUse);
    }

    /**
     * Always shows the terminal text. An unsolved terminal with a puzzle also gets a puzzle view,
     * and a callback that marks it solved and notifies the map script. "pento" and unknown names
     * leave the subview null.
     */
    private void useTerminal(Terminal terminal) {
        if (!terminal.powered) {
            log("%s is not powered.", terminal.description);
            return;
        }

        TerminalView view = new TerminalView();

        view.text = terminal.text;

        // A terminal without a puzzle only shows its text.
        if (!terminal.solved && terminal.puzzle != null) {
            IPuzzleView puzzleView = null;
            view.callback = solved -> {
                if (solved == 1) {
                    terminal.solved = true;
                    mapScript.onUseTerminal(terminal);
                    return true;
                }
                return false;
            };
            switch (terminal.puzzle) {
                case "flip":
                    puzzleView = new PuzzleFlipView(3, 3);
                    break;
                case "match":
                    puzzleView = new PuzzleMatchView(3, 3);
                    break;
                case "mine":
                    puzzleView = new PuzzleMineView(8, 8);
                    break;
                case "pento":
                    break;
                case "pipe":
                    puzzleView = new PuzzlePipeView(8, 8);
                    break;
                case "slide":
                    puzzleView = new PuzzleSlideView(3, 3);
                    break;
                default:
                    System.out.println("Unknown puzzle: " + terminal.puzzle);
                    break;
            }
            view.subview = puzzleView;
        }

        viewStack.push(view);
    }

    /**
     * The view opens even for an unpowered vendor, but only a powered one gets the purchase
     * callback; the offline check only logs. Credits are taken only after pickupCollectable
     * accepts the item, so buying health at full HP is refused without charge.
     */
    private void useVendor(Vendor vendor) {
        if (!vendor.powered) {
            log("%s is not powered.", vendor.description);
        }

        if (vendor.offline) {
            log("%s is offline.", vendor.description);
        }

        VendorView view = new VendorView(vendor);
        if (vendor.powered) {
            view.callback = itemDesc -> {
                if (credits < itemDesc.cost) return false;

                Collectable collectable = ItemFactory.createCollectable(itemDesc.id, itemDesc.amount);

                if (!pickupCollectable(collectable)) return false;

                credits -= itemDesc.cost;

                return true;
            };
        }

        viewStack.push(view);
    }

}
