/*
 * Runs an edge-matching puzzle in which each tile carries one symbol per side, and the board
 * counts as solved when every pair of touching sides shows the same symbol. The constructor builds
 * a solved board in row-major order through randomizeNext, then scrambles it by swapping whole
 * symbol sets between tiles. A first click selects a tile and a second click swaps its symbols
 * with another tile. After each click, isSolved (via matches and get) decides whether the view
 * requests closing.
 */
package de.quanefen.shocker.view;

import de.quanefen.opengl.Color;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.GLDraw2DC;
import de.quanefen.shocker.Game;
import org.lwjgl.glfw.GLFW;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PuzzleMatchView implements IPuzzleView {

	/**
	 * isValid requires every tile to show each of these symbols once.
	 */
	private static final Character[] SYMBOLS = new Character[] { '1', '2', '3', '4' };

	private static final int TOP = 0; // n
	private static final int RIGHT = 1; // e
	private static final int BOTTOM = 2; // s
	private static final int LEFT = 3; // w

	private int width;
	private int height;
	private int tileSize;
	private Tile[] tiles;

	private boolean requestClose = false;

	/**
	 * Index of the tile picked by the first click, or -1 when none is picked.
	 */
	private int selectedIndex = -1;

	public PuzzleMatchView(int width, int height) {
		final Random rand = Game.rand;

		this.width = width;
		this.height = height;

		this.tiles = new Tile[width * height];
		// Tiles fit the shorter grid side into 384 units, offset by 128; for a 3x3 grid each tile
		// is 128 wide and index 4 sits at (256, 256).
		this.tileSize = 384 / Math.min(width, height);

		for (int i = 0; i < tiles.length; i++) {
			int x = (i % width) * tileSize + 128;
			int y = (i / width) * tileSize + 128;

			Tile tile = new Tile();
			tile.rect = new Rect2f(x, y, tileSize, tileSize);
			tiles[i] = tile;
		}

		// Each tile copies its top from the tile above and its left from the tile to its left, so
		// the board starts solved.
		for (int i = 0; i < tiles.length; i++)
			randomizeNext(i, tiles[i]);
		assert isValid();
		assert isSolved();

		for (int i = 0; i < 100; i++)
			this.swap(rand.nextInt(tiles.length), rand.nextInt(tiles.length));

		assert isValid();
		assert !isSolved();

		CharRenderer.init();
	}

	@Override
	public void close() {
		this.requestClose = true;
	}

	@Override
	public void draw(GLDraw2DC dc) {
		dc.setColor(Color.DARK_GREEN);
		CharRenderer.draw(dc, 40, 40);

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int index = y * width + x;

				Tile tile = tiles[index];
				Rect2f rect = tile.rect;

				dc.setColor(this.selectedIndex == index ? Color.DARK_GREEN : Color.BLACK);
				dc.fillRect(rect.x, rect.y, rect.width, rect.height);

				dc.setColor(Color.GREEN);
				dc.drawRect(rect.x, rect.y, rect.width, rect.height);

				dc.drawLine(rect.left(), rect.top(), rect.right(), rect.bottom());
				dc.drawLine(rect.left(), rect.bottom(), rect.right(), rect.top());

				// Symbols sit in the triangle of their side at 8-unit offsets from the tile
				// corner, e.g. the top symbol at (56, 8).
				dc.drawString(rect.x + 7 * 8, rect.y + 1 * 8, tile.symbols[TOP].charValue());
				dc.drawString(rect.x + 13 * 8, rect.y + 7 * 8, tile.symbols[RIGHT].charValue());
				dc.drawString(rect.x + 7 * 8, rect.y + 13 * 8, tile.symbols[BOTTOM].charValue());
				dc.drawString(rect.x + 1 * 8, rect.y + 7 * 8, tile.symbols[LEFT].charValue());
			}
		}

	}

	/**
	 * Outside the grid this returns (char) 0, which callers read as no neighbour.
	 */
	private Character get(int x, int y, int side) {
		if (0 <= x && x < this.width && 0 <= y && y < this.height) {
			return tiles[y * this.width + x].symbols[side];
		} else {
			return (char) 0;
		}
	}

	@Override
	public Rect2f getBounds() {
		return null;
	}

	@Override
	public void handleKeyboard(KeyboardEvent event) {
		if (event.down) {
			if (event.key == GLFW.GLFW_KEY_ESCAPE) {
				this.requestClose = true;
			}
		}
	}

	@Override
	public void handleMouse(MouseEvent event) {
		if (event.down && !isSolved()) {
			for (int i = 0; i < tiles.length; i++) {
				if (!tiles[i].rect.contains(event.x, event.y)) {
					continue;
				}

				if (this.selectedIndex == -1) {
					this.selectedIndex = i;
				} else if (this.selectedIndex == i) {
					this.selectedIndex = -1;
				} else {
					this.swap(this.selectedIndex, i);
					this.selectedIndex = -1;
				}

				break;
			}

			if (isSolved()) {
				this.requestClose = true;
			}
		}
	}

	@Override
	public boolean isCloseRequested() {
		return this.requestClose;
	}

	@Override
	public boolean isSolved() {
		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				if (!matches(x, y))
					return false;
			}
		}

		return true;
	}

	private boolean isValid() {
		for (Tile tile : tiles) {
			if (!isValid(tile)) {
				return false;
			}
		}

		return true;
	}

	private boolean isValid(Tile tile) {
		boolean[] found = new boolean[SYMBOLS.length];
		for (Character c : tile.symbols) {
			for (int i = 0; i < SYMBOLS.length; i++) {
				if (c == SYMBOLS[i]) {
					found[i] = true;
					break;
				}
			}
		}

		for (boolean b : found) {
			if (!b) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Side i is compared with the neighbour's opposite side (i + 2) % 4, e.g. RIGHT (1) with LEFT
	 * (3); sides on the border get 0 and are skipped.
	 */
	private boolean matches(int x, int y) {
		for (int i = 0; i < 4; i++) {
			Character value = get(x, y, i);
			Character other = 0;

			assert value != 0;

			int j = (i + 2) % 4;

			switch (i) {
			case TOP:
				other = get(x, y - 1, j);
				break;

			case RIGHT:
				other = get(x + 1, y, j);
				break;

			case BOTTOM:
				other = get(x, y + 1, j);
				break;

			case LEFT:
				other = get(x - 1, y, j);
				break;

			default:
				break;
			}

			if ((other != 0) && (value != other))
				return false;
		}

		return true;
	}

	@Override
	public void tick() {
	}

	private void randomizeNext(int i, Tile tile) {
		List<Character> rnd = new ArrayList<Character>(Arrays.asList(SYMBOLS));

		int x = i % width;
		int y = i / width;

		Character t = get(x, y - 1, BOTTOM);
		if (t != (char) 0) {
			rnd.remove(t);
			tile.symbols[TOP] = t;
		}

		Character l = get(x - 1, y, RIGHT);
		if (l != (char) 0) {
			rnd.remove(l);
			tile.symbols[LEFT] = l;
		}

		Collections.shuffle(rnd, Game.rand);

		// n becomes the top of the tile to the right, which also takes this tile's RIGHT as its
		// left; moving n to the end keeps it off RIGHT, so that neighbour can still get four
		// different symbols.
		Character n = get(x + 1, y - 1, BOTTOM);
		if (n != (char) 0) {
			rnd.remove(n);
			rnd.add(n);
		}

		// j skips sides already copied from neighbours while k walks the candidates; the first
		// tile takes all four shuffled symbols in order.
		for (int j = 0, k = 0; j < tile.symbols.length; j++) {
			if (tile.symbols[j] == (char) 0) {
				tile.symbols[j] = rnd.get(k++);
			}
		}
	}

	/**
	 * Only the symbol arrays move, so both tiles keep their rectangles.
	 */
	private void swap(int a, int b) {
		if (a == b) {
			return;
		}

		Character[] tmp = tiles[b].symbols;
		tiles[b].symbols = tiles[a].symbols;
		tiles[a].symbols = tmp;
	}

	private static class Tile {
		public Rect2f rect;
		public Character[] symbols = new Character[] { '\0', '\0', '\0', '\0' };
	}

}
