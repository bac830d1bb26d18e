/*
 * Runs a minesweeper-style puzzle on a width-by-height grid holding ten mines. The constructor and
 * reinit place the mines on distinct random tiles, then use countMines to store in each tile the
 * number of mines among its up to eight neighbours. A click uncovers the tile under the cursor
 * through uncover, which spreads over zero-count areas. Hitting a mine plays a denial sound and
 * reshuffles the whole board through reinit. Once every mine-free tile is uncovered, isSolved
 * holds and the view requests closing.
 */
package de.quanefen.shocker.view;

import de.quanefen.opengl.Color;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.GLDraw2DC;
import de.quanefen.shocker.Audio;
import de.quanefen.shocker.Game;
import org.lwjgl.glfw.GLFW;

import java.util.Random;

public class PuzzleMineView implements IPuzzleView {

	private int width;
	private int height;
	private int tileSize;
	public Tile[] tiles;

	public boolean requestClose = false;

	public PuzzleMineView(int width, int height) {
		final Random rand = Game.rand;

		this.width = width;
		this.height = height;

		this.tiles = new Tile[width * height];
		this.tileSize = 384 / Math.min(width, height);

		for (int i = 0; i < tiles.length; i++) {
			int x = (i % width) * tileSize + 128;
			int y = (i / width) * tileSize + 128;

			Tile tile = new Tile();
			tile.rect = new Rect2f(x, y, tileSize, tileSize);
			tiles[i] = tile;
		}

		// Redraws an index until it finds a tile without a mine, so the ten mines land on distinct
		// tiles; the grid needs at least ten tiles or this loop cannot end.
		for (int i = 0; i < 10; i++) {
			int j;
			do {
				j = rand.nextInt(tiles.length);
			} while (this.tiles[j].hasMine);

			this.tiles[j].hasMine = true;
		}

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				this.tiles[y * width + x].mines = countMines(x, y);
			}
		}

		CharRenderer.init();
	}

	@Override
	public void close() {
		this.requestClose = true;
	}

	/**
	 * isValid guards every neighbour before hasMine reads it, so a corner tile such as (0, 0)
	 * checks only three neighbours.
	 */
	private int countMines(int x, int y) {
		int count = 0;

		if (isValid(x - 1, y - 1) && hasMine(x - 1, y - 1)) {
			count++;
		}
		if (isValid(x, y - 1) && hasMine(x, y - 1)) {
			count++;
		}
		if (isValid(x + 1, y - 1) && hasMine(x + 1, y - 1)) {
			count++;
		}

		if (isValid(x - 1, y) && hasMine(x - 1, y)) {
			count++;
		}
		if (isValid(x + 1, y) && hasMine(x + 1, y)) {
			count++;
		}

		if (isValid(x - 1, y + 1) && hasMine(x - 1, y + 1)) {
			count++;
		}
		if (isValid(x, y + 1) && hasMine(x, y + 1)) {
			count++;
		}
		if (isValid(x + 1, y + 1) && hasMine(x + 1, y + 1)) {
			count++;
		}

		return count;
	}

	@Override
	public void draw(GLDraw2DC dc) {
		dc.setColor(Color.DARK_GREEN);
		CharRenderer.draw(dc, 40, 40);

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				Tile tile = this.tiles[y * width + x];
				Rect2f rect = tile.rect;

				// Covered tiles show only an outline, while uncovered safe tiles show their
				// neighbour count.
				if (tile.uncovered) {
					if (tile.hasMine) {
						dc.setColor(Color.GREEN);
						dc.fillTriangle(rect.left(), rect.bottom(), rect.right(), rect.bottom(), rect.getCenter().x,
								rect.top());
					} else {
						dc.setColor(Color.GREEN);
						dc.fillRect(rect.x, rect.y, rect.width, rect.height);

						dc.setColor(Color.BLACK);
						dc.drawString(rect.x + 16, rect.y + 16, String.valueOf(tile.mines));
					}
				} else {
					dc.setColor(Color.BLACK);
					dc.fillRect(rect.x, rect.y, rect.width, rect.height);

					dc.setColor(Color.GREEN);
					dc.drawRect(rect.x, rect.y, rect.width, rect.height);
				}
			}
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

				this.uncover(i % width, i / width);

				// uncover has already marked the mined tile, but reinit clears every tile, so a
				// wrong click restarts with a new layout instead of ending the puzzle.
				if (this.tiles[i].hasMine) {
					reinit();
					Audio.play("keypad_denied");
				}

				break;
			}

			if (isSolved()) {
				this.requestClose = true;
			}
		}
	}

	private boolean hasMine(int x, int y) {
		return this.tiles[y * width + x].hasMine;
	}

	@Override
	public boolean isCloseRequested() {
		return this.requestClose;
	}

	/**
	 * Mines never need uncovering; the board counts as solved when no safe tile is still covered.
	 */
	@Override
	public boolean isSolved() {
		for (int i = 0; i < this.tiles.length; i++) {
			if (!this.tiles[i].hasMine && !this.tiles[i].uncovered)
				return false;
		}

		return true;
	}

	private boolean isValid(int x, int y) {
		return 0 <= x && x < this.width && 0 <= y && y < this.height;
	}

	private void reinit() {
		final Random rand = Game.rand;

		for (int i = 0; i < this.tiles.length; i++) {
			this.tiles[i].hasMine = false;
			this.tiles[i].mines = 0;
			this.tiles[i].uncovered = false;
		}

		for (int i = 0; i < 10; i++) {
			int j;
			do {
				j = rand.nextInt(tiles.length);
			} while (this.tiles[j].hasMine);

			this.tiles[j].hasMine = true;
		}

		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				this.tiles[y * this.width + x].mines = countMines(x, y);
			}
		}

	}

	@Override
	public void tick() {
	}

	/**
	 * Stops outside the grid, on tiles already uncovered (which also ends the recursion) and on
	 * mines. Only zero-count tiles spread to their eight neighbours, so a region of zeros opens
	 * together with its numbered border.
	 */
	private void uncover(int x, int y) {
		if (!isValid(x, y)) {
			return;
		}

		int index = y * this.width + x;
		Tile tile = this.tiles[index];

		if (tile.uncovered) {
			return;
		}

		tile.uncovered = true;

		if (tile.hasMine) {
			return;
		}

		if (tile.mines == 0) {
			this.uncover(x - 1, y - 1);
			this.uncover(x, y - 1);
			this.uncover(x + 1, y - 1);

			this.uncover(x - 1, y);
			this.uncover(x + 1, y);

			this.uncover(x - 1, y + 1);
			this.uncover(x, y + 1);
			this.uncover(x + 1, y + 1);
		}
	}

	public static class Tile {
		public Rect2f rect;
		public int mines = 0;
		public boolean hasMine = false;
		public boolean uncovered = false;
	}
}
