/*
 * Turns a procedurally generated dungeon into a playable Map of eight layers and can dump
 * generator output as PNG images for debugging. generateMap takes each dungeon level in order and
 * maps every procgen tile to stacked items on a MapLayer. It links each layer's entrance and exit
 * to its neighbours, scatters traps over bare floor and adds the map's final bookkeeping. The
 * private create methods build configured items from ItemFactory, and the put helpers drop them
 * onto a layer's tile stacks.
 */
package de.quanefen.shocker;

import de.quanefen.opengl.math.Rect2i;
import de.quanefen.shocker.item.Cyberport;
import de.quanefen.shocker.item.Destructable;
import de.quanefen.shocker.item.Door;
import de.quanefen.shocker.item.Enemy;
import de.quanefen.shocker.item.Floor;
import de.quanefen.shocker.item.IID;
import de.quanefen.shocker.item.Item;
import de.quanefen.shocker.item.Log;
import de.quanefen.shocker.item.Stairs;
import de.quanefen.shocker.item.Trap;
import de.quanefen.shocker.item.Wall;
import de.quanefen.shocker.procgen.Area;
import de.quanefen.shocker.procgen.Dungeon;
import de.quanefen.shocker.procgen.Generator;
import de.quanefen.shocker.procgen.Level;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

public class MapGenerator
{

	/**
	 * Fills each rectangle of the area with a random colour so that adjacent rectangles can be
	 * told apart, then writes filename plus ".png". IO errors are printed and not thrown.
	 */
	public static void debugArea(Area area, String filename)
	{
		Random rand = new Random();
		BufferedImage image = new BufferedImage(area.width, area.height,  BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		for (Rect2i rect : area.rects)
		{
			g.setColor(new Color(
					rand.nextInt(256),
					rand.nextInt(256),
					rand.nextInt(256)));
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
		}

		try
		{
		    ImageIO.write(image, "png", new File(filename + ".png"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes one pixel per level tile. Entrance and Exit are both red, and any tile kind without a
	 * case here (letters, datacore, sentinel) shows as magenta.
	 */
	public static void debugLevel(Level level, String filename)
	{
		BufferedImage image = new BufferedImage(level.width, level.height,  BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < level.height; ++y)
		{
			for (int x = 0; x < level.width; ++x)
			{
				de.quanefen.shocker.procgen.Tile tile = level.tiles[x][y];
				Color color = null;

				switch (tile)
				{
				case Entrance:
					color = Color.RED;
					break;
				case Exit:
					color = Color.RED;
					break;
				case Floor:
					color = Color.GRAY;
					break;
				case Wall:
					color = Color.BLACK;
					break;
				case Door:
					color = Color.GREEN;
					break;
				default:
					color = Color.MAGENTA;
					break;
				}
				image.setRGB(x, y, color.getRGB());
			}
		}

		try
		{
		    ImageIO.write(image, "png", new File(filename + ".png"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private Door createDoor()
	{
		Door door = (Door) ItemFactory.create(IID.DOOR_MANUAL);
		door.description = "a portal";
		door.tmx_gid = 3;
		door.sfxClose = null;
		door.sfxLocked = null;
		door.sfxOpen = null;
		door.sfxUnlock = null;
		return door;
	}

	private Destructable createDatacore()
	{
		return (Destructable) ItemFactory.create(IID.DATACORE);
	}

	private Floor createFloor()
	{
		Floor floor = (Floor) ItemFactory.create(IID.FLOOR);
		floor.tmx_gid = 1;
		return floor;
	}

	private Log createLog(int logId)
	{
		Log log = new Log();
		log.id = logId;
		log.tmx_gid = 226;
		return log;
	}

	private Enemy createSentinel()
	{
		Enemy enemy = (Enemy) ItemFactory.create(IID.ENEMY_CAMERA);
		enemy.description = "a sentinel";
		enemy.tmx_gid = 241;
		enemy.gfxBreakDeco = 0;
		return enemy;
	}

	private Stairs createStairsDown()
	{
		Stairs stairs = (Stairs) ItemFactory.create(IID.STAIRS);
		stairs.tmx_gid = 5;
		stairs.description = "a passage down";
		stairs.sfxUse = null;
		return stairs;
	}

	private Stairs createStairsUp()
	{
		Stairs stairs = (Stairs) ItemFactory.create(IID.STAIRS);
		stairs.tmx_gid = 6;
		stairs.description = "a passage up";
		stairs.sfxUse = null;
		return stairs;
	}

	private Trap createTrap(int trapID)
	{
		Trap trap = ItemFactory.createTrap(trapID);
		trap.description = "anomaly";
		return trap;
	}

	private Wall createWall()
	{
		Wall wall = (Wall) ItemFactory.create(IID.WALL);
		wall.tmx_gid = 2;
		return wall;
	}

	public Map generateMap(int levelWidth, int levelHeight, Location meatLocation)
	{
		// Only sizes divisible by five are accepted: 40x30 proceeds, while 42x30 returns null
		// without generating anything.
		if (levelWidth % 5 != 0 || levelHeight % 5 != 0)
		{
			return null;
		}

		Dungeon dungeon = Generator.generateDungeon(levelWidth, levelHeight);
		

		Map map = new Map(levelWidth, levelHeight);
		// Sized seven, the same count as the letter tile cases in the switch below.
		map.letters = new boolean[7];

		for (int layerID = 0; layerID < 8; ++layerID)
		{
			Level level = dungeon.level.get(layerID);
			Level levelPrevious = null;
			Level levelNext = null;
			if (layerID > 0)
				levelPrevious = dungeon.level.get(layerID -1);
			if (layerID < dungeon.level.size() -1)
				levelNext = dungeon.level.get(layerID + 1);
			Item stairsUp = null;
			Item stairsDown = null;

			// The first layer has no level above it, so its entrance is a cyberport carrying the
			// caller's meat location instead of stairs.
			if (levelPrevious == null)
			{
				Cyberport cyberport = (Cyberport) ItemFactory.create(IID.CYBERPORT);
				cyberport.direction = Cyberport.CYBER_TO_MEAT;
				cyberport.tmx_gid = 4;
				cyberport.hackable = null;
				cyberport.setMeatLocation(meatLocation);

				stairsUp = cyberport;
			}
			else
			{
				
				// Up stairs land on the previous level's exit, and down stairs land on the next
				// level's entrance, so travel in either direction arrives at the matching
				// connector.
				stairsUp = createStairsUp();
				((Stairs) stairsUp).dstLayer = layerID - 1;
				((Stairs) stairsUp).dstX = levelPrevious.exitPos.x;
				((Stairs) stairsUp).dstY = levelPrevious.exitPos.y;
			}

			// When there is no following level, the exit also becomes a cyberport configured the
			// same way as the entrance one.
			if (levelNext == null)
			{
				Cyberport cyberport = (Cyberport) ItemFactory.create(IID.CYBERPORT);
				cyberport.direction = Cyberport.CYBER_TO_MEAT;
				cyberport.tmx_gid = 4;
				cyberport.hackable = null;
				cyberport.setMeatLocation(meatLocation);
				
				stairsDown = cyberport;
			}
			else
			{
				stairsDown = createStairsDown();
				((Stairs) stairsDown).dstLayer = layerID + 1;
				((Stairs) stairsDown).dstX = levelNext.enterPos.x;
				((Stairs) stairsDown).dstY = levelNext.enterPos.y;
			}

			// The layer index doubles as the enemy level and the tmx id.
			MapLayer mapLayer = new MapLayer(levelWidth, levelHeight);
			mapLayer.enemyLevel = layerID;
			mapLayer.tmx_id = layerID;

			for (int y = 0; y < level.height; ++y)
			{
				for (int x = 0; x < level.width; ++x)
				{
					de.quanefen.shocker.procgen.Tile tile = level.tiles[x][y]; 

					switch (tile)
					{
					case Entrance:
						// The same stairsUp object is placed on every Entrance tile of this layer.
						// Exit tiles share stairsDown in the same way.
						put(mapLayer, x, y, stairsUp);
						break;
					case Exit:
						put(mapLayer, x, y, stairsDown);
						break;
					case Floor:
						putFloor(mapLayer, x, y);
						break;
					case Wall:
						putWall(mapLayer, x, y);
						break;
					case Door:
						putDoor(mapLayer, x, y);
						break;
					case Datacore:
						// Floor goes down first, so the datacore, letter or sentinel sits above it
						// as the top item.
						putFloor(mapLayer, x, y);
						put(mapLayer, x, y, createDatacore());
						break;
					case LetterS:
						putFloor(mapLayer, x, y);
						put(mapLayer, x, y, ItemFactory.create(IID.LETTER_S));
						break;
					case LetterH:
						putFloor(mapLayer, x, y);
						put(mapLayer, x, y, ItemFactory.create(IID.LETTER_H));
						break;
					case LetterO:
						putFloor(mapLayer, x, y);
						put(mapLayer, x, y, ItemFactory.create(IID.LETTER_O));
						break;
					case LetterC:
						putFloor(mapLayer, x, y);
						put(mapLayer, x, y, ItemFactory.create(IID.LETTER_C));
						break;
					case LetterK:
						putFloor(mapLayer, x, y);
						put(mapLayer, x, y, ItemFactory.create(IID.LETTER_K));
						break;
					case LetterE:
						putFloor(mapLayer, x, y);
						put(mapLayer, x, y, ItemFactory.create(IID.LETTER_E));
						break;
					case LetterR:
						putFloor(mapLayer, x, y);
						put(mapLayer, x, y, ItemFactory.create(IID.LETTER_R));
						break;
					case Sentinel:
						putFloor(mapLayer, x, y);
						put(mapLayer, x, y, createSentinel());
						break;
					default:
						assert false;
						break;
					}
				}
			}

			// Runs after all tiles are filled. Only tiles whose top item is still a floor can
			// receive traps, so tiles holding a datacore, letter or sentinel are skipped.
			putRandomTraps(layerID, mapLayer);

			if (layerID == 0)
			{
				// On the first layer only, a log with id 100 is stacked one tile to the right of
				// the entrance, after the traps have been placed.
				putLog(mapLayer, level.enterPos.x + 1, level.enterPos.y, 100);
			}

			map.layer.add(mapLayer);

			if (Game.DEBUG)
			{
				MapGenerator.debugLevel(level, "debug/level" + layerID);
			}
		}

		// The player starts on the entrance of level 0.
		map.playerX = dungeon.level.get(0).enterPos.x;
		map.playerY = dungeon.level.get(0).enterPos.y;

		// count sentinels
		Util.forEachItem(map, (x1,y1,item)->{
			// The lambda counts every item with id ENEMY_CAMERA that forEachItem visits, and
			// numCameras starts out equal to that total.
			if (item.id == IID.ENEMY_CAMERA)
			{
				++map.numTotalCameras;
			}
			});
		map.numCameras = map.numTotalCameras;

		return map;
	}

	private void put(MapLayer mapLayer, int x, int y, Item item)
	{
		// Unlike MapLayer.put, this indexes the array directly with no bounds check. Coordinates
		// come from loops bounded by the level size.
		mapLayer.tiles[x][y].put(item);
	}

	private void putDoor(MapLayer mapLayer, int x, int y)
	{
		put(mapLayer, x, y, createDoor());
	}

	private void putFloor(MapLayer mapLayer, int x, int y)
	{
		put(mapLayer, x, y, createFloor());
	}

	private void putLog(MapLayer mapLayer, int x, int y, int logId)
	{
		put(mapLayer, x, y, createLog(logId));
	}

	private void putRandomTraps(int level, MapLayer mapLayer)
	{
		for (int y = 0; y < mapLayer.height; ++y)
		{
			for (int x = 0; x < mapLayer.width; ++x)
			{
				Tile tile = mapLayer.tiles[x][y];
				// Each eligible tile has a 1% chance. On a 40x30 layer that is 1200 tiles, or
				// about 12 traps if every tile were floor.
				if (tile.top() instanceof Floor && Game.rand.nextFloat() < 0.01f)
				{
					// The trap type is drawn between TRAP_DAMAGE and TRAP_END. The level stored on
					// the trap is the layer index.
					Trap trap = createTrap(Game.rand.nextInt(IID.TRAP_DAMAGE, IID.TRAP_END));
					trap.level = level;
					// Picks one of four triggered graphics, 9 through 12.
					trap.gfxTriggered = 9 + Game.rand.nextInt(4);
					tile.put(trap);
				}
			}
		}
	}

	private void putWall(MapLayer mapLayer, int x, int y)
	{
		put(mapLayer, x, y, createWall());
	}

}
