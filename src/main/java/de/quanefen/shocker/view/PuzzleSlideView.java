/*
 * Runs a sliding-number puzzle. The constructor lays out width x height tiles numbered 1 to n with
 * the last cell empty, then scrambles them with 500 random legal moves from the solved layout, so
 * every deal can be solved. A click on a tile beside the empty cell slides that tile into it
 * through move, and a click that completes the order sets requestClose. The empty cell is the tile
 * whose num is null, and shuffle and isSolved both depend on there being exactly one.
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
import java.util.List;

import org.joml.Vector2i;

public class PuzzleSlideView implements IPuzzleView {

	/**
	 * num holds the label that is shown and checked by isSolved; null marks the empty cell.
	 */
	private static class Tile {
		public Rect2f rect;
		public String num = "";
	}


	private int width;
	private int height;
	private Tile[] tiles;
	private int tileSize;

	private boolean requestClose = false;


	public PuzzleSlideView(int width, int height) {
		final int SIZE = 384;

		this.width = width;
		this.height = height;
		// The longer side sets the tile size so the board fits in 384 pixels; for example, a 3x4
		// board gives 96-pixel tiles.
		this.tileSize = SIZE / Math.max(width, height);

		this.tiles = new Tile[width * height];

		for (int i = 0; i < this.tiles.length; ++i) {
			int x = i % width;
			int y = i / width;

			int wpx = 128 + x * this.tileSize;
			int hpx = 128 + y * this.tileSize;

			Tile tile = new Tile();
			tile.rect = new Rect2f(wpx, hpx, this.tileSize, this.tileSize);
			// Labels run from "1" to "n" in row-major order, which is the solved layout.
			tile.num = String.valueOf(i + 1);
			this.tiles[i] = tile;
		}
		// empty tile
		this.tiles[tiles.length - 1].num = null;

		// Scrambling only through legal moves keeps the board solvable.
		for (int i = 0; i < 500; ++i) {
			this.shuffle();
		}
		
		CharRenderer.init();
	}

	@Override
	public void close() {
		requestClose = true;
	}

	@Override
	public void draw(GLDraw2DC dc) {
		dc.setColor(Color.DARK_GREEN);
		CharRenderer.draw(dc, 40, 40);

		for (int y = 0; y < this.height; ++y) {
			for (int x = 0; x < this.width; ++x) {
				int i = y * this.width + x;
				final Tile tile = this.tiles[i];
				Rect2f r = tile.rect;

				if (tile.num != null) {
					dc.setColor(Color.GREEN);
					dc.fillRect(r.x, r.y, r.width, r.height);
					dc.setColor(Color.BLACK);
					dc.drawString(r.x + 16, r.y + 16, tile.num);
				} else {
					dc.setColor(Color.BLACK);
					dc.fillRect(r.x, r.y, r.width, r.height);
					dc.setColor(Color.GREEN);
					dc.drawRect(r.x, r.y, r.width, r.height);
				}
			}
		}
	}

	@Override
	public Rect2f getBounds() {
		return null;
	}

	@Override
	public void handleKeyboard(KeyboardEvent e) {
		if (e.down) {
			if (e.key == GLFW.GLFW_KEY_ESCAPE) {
				requestClose = true;
			}
		}
	}

	@Override
	public void handleMouse(MouseEvent e) {
		if (!e.down)
			return;
		if (isSolved())
			return;

		for (int i = 0; i < tiles.length; ++i) {
			if (tiles[i].rect.contains(e.x, e.y)) {
				final int x = i % width;
				final int y = i / width;
				// Neighbours are tried up, left, right, then down. At most one of them can be the
				// empty cell, so the order only decides which test finds it; a click on the empty
				// cell itself finds none.
				if (this.isValid(x, y-1)) {
					move(x, y, x, y - 1);
					break;
				} else if (this.isValid(x-1, y)) {
					move(x, y, x - 1, y);
					break;
				} else if (this.isValid(x+1, y)) {
					move(x, y, x + 1, y);
					break;
				} else if (this.isValid(x, y+1)) {
					move(x, y, x, y + 1);
					break;
				}
			}
		}

		if (isSolved()) {
			requestClose = true;
		}
	}

	private boolean hasTile(int x, int y) {
		return this.tiles[y * this.width + x].num != null;
	}

	private boolean inBounds(int x, int y) {
		return (0 <= x && x < this.width) && (0 <= y && y < this.height);
	}

	@Override
	public boolean isCloseRequested() {
		return requestClose;
	}

	@Override
	public boolean isSolved() {
		// The last cell is skipped, because once the first n-1 cells hold 1 to n-1 in order, it
		// must be the empty one; a solved 2x2 board reads 1, 2, 3, empty.
		for (int i = 0; i < this.tiles.length - 1; ++i) {
			if (this.tiles[i].num == null)
				return false;
			if (Integer.valueOf(this.tiles[i].num) != i + 1)
				return false;
		}
		return true;
	}

	private boolean isValid(int x, int y) {
		return inBounds(x, y) && !hasTile(x, y);
	}

	/**
	 * Callers pass the empty cell as the destination; the label moves there and the source becomes
	 * empty. The asserts run only when assertions are enabled.
	 */
	private void move(int x0, int y0, int x1, int y1) {
		assert(inBounds(x0, y0));
		assert(inBounds(x1, y1));

		final int src_idx = y0 * this.width + x0;
		final int dst_idx = y1 * this.width + x1;

		this.tiles[dst_idx].num = this.tiles[src_idx].num;
		this.tiles[src_idx].num = null;
	}

	private void shuffle() {
		// Finds the empty cell, then slides a randomly chosen filled neighbour into it. This needs
		// a board of at least two cells, since options would otherwise be empty.
		int idx = 0;
		for (; idx < this.tiles.length; ++idx) {
			if (this.tiles[idx].num == null)
				break;
		}
		int x0 = idx % this.width;
		int y0 = idx / this.width;

		List<Vector2i> options = new ArrayList<>();
		if (inBounds(x0, y0-1) && hasTile(x0, y0-1))
			options.add(new Vector2i(x0, y0-1));
		if (inBounds(x0-1, y0) && hasTile(x0-1, y0))
			options.add(new Vector2i(x0-1, y0));
		if (inBounds(x0+1, y0) && hasTile(x0+1, y0))
			options.add(new Vector2i(x0+1, y0));
		if (inBounds(x0, y0+1) && hasTile(x0, y0+1))
			options.add(new Vector2i(x0, y0+1));

		Vector2i choice = options.get(Game.rand.nextInt(options.size()));

		move(choice.x, choice.y, x0, y0);
	}

	@Override
	public void tick() {}
}
