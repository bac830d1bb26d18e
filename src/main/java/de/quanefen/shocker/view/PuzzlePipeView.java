/*
 * Builds and runs a pipe-rotation puzzle on an 8x8 grid. The constructor lays out the tiles, fills
 * them with shuffled pipe pieces, places one source and one destination, and traces the flow once.
 * Each mouse click turns the clicked tile a quarter step through nextType, which re-runs
 * updateConnections; that method walks from the source through getOutDir and marks every tile the
 * flow reaches. The puzzle counts as solved once the destination is entered through its open side,
 * and the click that solves it sets requestClose.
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
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PuzzlePipeView implements IPuzzleView {

	/**
	 * Sides of a tile. A side is used both as the direction the flow leaves by and, after
	 * mirrorDir, as the side it enters by; NONE means no opening or no incoming flow.
	 */
	private static final int NONE     = 0;
	private static final int TOP      = 1;
	private static final int RIGHT    = 2;
	private static final int BOTTOM   = 3;
	private static final int LEFT     = 4;

	/**
	 * Codes 1 to 6 are the straight and bent pieces the constructor draws at random. Codes 7 and 8
	 * are added four times each, and 10 to 17 are the rotatable source and destination ends.
	 */
	private static final int TYPE_I_H = 1;
	private static final int TYPE_I_V = 2;
	private static final int TYPE_L_1 = 3; // UR
	private static final int TYPE_L_2 = 4; // RD
	private static final int TYPE_L_3 = 5; // DL
	private static final int TYPE_L_4 = 6; // LU
	private static final int TYPE_PLUS = 7;
	private static final int TYPE_SOLID = 8;
	private static final int TYPE_SRC_T = 10;
	private static final int TYPE_SRC_R = 11;
	private static final int TYPE_SRC_B = 12;
	private static final int TYPE_SRC_L = 13;
	private static final int TYPE_DST_T = 14;
	private static final int TYPE_DST_R = 15;
	private static final int TYPE_DST_B = 16;
	private static final int TYPE_DST_L = 17;

	/**
	 * One grid cell; connected is rewritten by every updateConnections run and read by draw and
	 * isSolved.
	 */
	public static class Tile {
		public boolean connected = false;
		public int type;
		public Rect2f rect;
	}

	private int width;
	private int height;
	private Tile[] tiles;
	private int tileSize;

	// runtime data
	private int startIndex = -1;
	/**
	 * Row-major index of the destination. It and startIndex are fixed by the constructor;
	 * afterwards only their piece type turns.
	 */
	private int endIndex = -1;
	
	/**
	 * Set by Escape, by close or by a solving click, and polled by the owning view through
	 * isCloseRequested.
	 */
	public boolean requestClose = false;

	public PuzzlePipeView(int width, int height) {
		final int SIZE = 384;
		Random rand = Game.rand;

		// the board is always 8x8, the arguments are ignored
		width = 8;
		height = 8;

		this.width = width;
		this.height = height;
		this.tiles = new Tile[width * height];
		// With 8x8 this gives 384 / 8 = 48 pixels per tile.
		this.tileSize = SIZE / Math.min(width, height);

		for (int i = 0; i < tiles.length; ++i) {
			int x = i % width;
			int y = i / width;

			// Tiles start at pixel 128 on both axes, so cell (2, 1) sits at (224, 176).
			int wpx = 128 + x * tileSize;
			int hpx = 128 + y * tileSize;

			Tile tile = new Tile();
			tile.rect = new Rect2f(wpx, hpx, tileSize, tileSize);
			tiles[i] = tile;
		}

		List<Integer> options = new ArrayList<>();
		// Adds 64 - 8 = 56 random pieces in the range 1 to 6, since nextInt(6) yields 0 to 5. The
		// loop below adds the other 8, so the list holds exactly one entry per tile.
		for (int i = 0; i < (tiles.length - 8); ++i) {
			options.add(1 + rand.nextInt(6));
		}
		for (int i = 0; i < 4; ++i) {
			options.add(TYPE_PLUS);
			options.add(TYPE_SOLID);
		}

		// Shuffling spreads the four crosses and four solid blocks over the board.
		Collections.shuffle(options, rand);

		for (int i = 0; i < tiles.length; ++i) {
			Tile tile = tiles[i];
			tile.type = options.get(i);
		}

		// The end is drawn from the tiles other than the start, and either may overwrite a cross or
		// solid.
		startIndex = rand.nextInt(tiles.length);
		// nextInt(63) gives an offset of 1 to 63, so modulo 64 the end never equals the start; for
		// example, start 63 with offset 1 wraps to 0.
		endIndex = (startIndex + 1 + rand.nextInt(tiles.length - 1)) % tiles.length;

		// Both ends get a random facing, and the player can rotate them like any other bent piece.
		tiles[startIndex].type = TYPE_SRC_T + rand.nextInt(4);
		tiles[endIndex].type = TYPE_DST_T + rand.nextInt(4);

		// Tracing once here means a board that is connected from the start already shows lit
		// tiles.
		this.updateConnections();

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

		// Draws three batches in order: cell fills, then grid outlines, then pipe walls, so no
		// fill covers a wall.
		dc.begin();
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				int idx = y * width + x;
				if (tiles[idx].connected) {
					dc.setColor(Color.DARK_GREEN);
				} else {
					dc.setColor(Color.BLACK);
				}
				Rect2f r = tiles[idx].rect;
				dc.fillRect(r.x, r.y, r.width, r.height);
			}
		}
		dc.end();

		dc.setColor(Color.GREEN);
		dc.begin();
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				int idx = y * width + x;
				Rect2f r = tiles[idx].rect;
				dc.drawRect(r.x, r.y, r.width, r.height);
			}
		}
		dc.end();

		dc.setColor(Color.GREEN);
		dc.begin();
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				int idx = y * width + x;
				drawTile(dc, tiles[idx]);
			}
		}
		dc.end();
	}

	private void drawTile(GLDraw2DC dc, Tile tile) {
		// Each tile is split into thirds, and the pipe walls run along the 1/3 and 2/3 lines, so a
		// 48-pixel tile has a 16-pixel channel in the middle.
		float w3 = tile.rect.width / 3f;
		float h3 = tile.rect.height / 3f;

		float l = tile.rect.left();
		float l1 = l + w3;
		float l2 = l + w3 * 2;

		float r = tile.rect.right();

		float t = tile.rect.top();
		float t1 = t + h3;
		float t2 = t + h3 * 2;

		float b = tile.rect.bottom();

		// Each case draws the channel walls for the openings named in the type constants. Solid
		// draws nothing, and the ends draw a capped stub toward their open side.
		switch (tile.type) {
		case TYPE_I_H:
			dc.drawLine(l, t1, r, t1);
			dc.drawLine(l, t2, r, t2);
			break;
		case TYPE_I_V:
			dc.drawLine(l1, t, l1, b);
			dc.drawLine(l2, t, l2, b);
			break;

		case TYPE_L_1:
			dc.drawLine(l1, t2, r, t2);
			dc.drawLine(l2, t1, r, t1);
			dc.drawLine(l2, t, l2, t1);
			dc.drawLine(l1, t, l1, t2);
			break;
		case TYPE_L_2:
			dc.drawLine(l1, t1, r, t1);
			dc.drawLine(l2, t2, r, t2);
			dc.drawLine(l1, t1, l1, b);
			dc.drawLine(l2, t2, l2, b);
			break;
		case TYPE_L_3:
			dc.drawLine(l, t1, l2, t1);
			dc.drawLine(l, t2, l1, t2);
			dc.drawLine(l1, t2, l1, b);
			dc.drawLine(l2, t1, l2, b);
			break;
		case TYPE_L_4:
			dc.drawLine(l, t1, l1, t1);
			dc.drawLine(l, t2, l2, t2);
			dc.drawLine(l1, t, l1, t1);
			dc.drawLine(l2, t, l2, t2);
			break;

		case TYPE_PLUS:
			dc.drawLine(l, t1, l1, t1);
			dc.drawLine(l2, t1, r, t1);
			dc.drawLine(l, t2, l1, t2);
			dc.drawLine(l2, t2, r, t2);
			dc.drawLine(l1, t, l1, t1);
			dc.drawLine(l1, t2, l1, b);
			dc.drawLine(l2, t, l2, t1);
			dc.drawLine(l2, t2, l2, b);
			break;
		case TYPE_SOLID:
			break;

		case TYPE_SRC_T:
		case TYPE_DST_T:
			dc.drawLine(l1, t2, l2, t2);
			dc.drawLine(l1, t, l1, t2);
			dc.drawLine(l2, t, l2, t2);
			break;
		case TYPE_SRC_R:
		case TYPE_DST_R:
			dc.drawLine(l1, t1, r, t1);
			dc.drawLine(l1, t2, r, t2);
			dc.drawLine(l1, t1, l1, t2);
			break;
		case TYPE_SRC_B:
		case TYPE_DST_B:
			dc.drawLine(l1, t1, l2, t1);
			dc.drawLine(l1, t1, l1, b);
			dc.drawLine(l2, t1, l2, b);
			break;
		case TYPE_SRC_L:
		case TYPE_DST_L:
			dc.drawLine(l, t1, l2, t1);
			dc.drawLine(l, t2, l2, t2);
			dc.drawLine(l2, t1, l2, t2);
			break;
		}

	}

	@Override
	public Rect2f getBounds() {
		return null;
	}

	/**
	 * Returns the open side of a destination piece; every other type, sources included, gives
	 * NONE.
	 */
	private int getInDir(int tileType) {
		switch (tileType) {
		case TYPE_DST_L:
			return LEFT;
		case TYPE_DST_R:
			return RIGHT;
		case TYPE_DST_T:
			return TOP;
		case TYPE_DST_B:
			return BOTTOM;
		}
		return NONE;
	}

	/**
	 * Maps the side the flow enters by to the side it leaves by, or to NONE when the piece has no
	 * opening there. Sources answer only to NONE, which marks the start of the trace, and solid
	 * blocks and destinations never pass flow on.
	 */
	private int getOutDir(int tileType, int inDir) {
		switch (tileType) {
		case TYPE_I_H:
			switch (inDir) {
			case LEFT:
				return RIGHT;
			case RIGHT:
				return LEFT;
			}
			break;

		case TYPE_I_V:
			switch (inDir) {
			case BOTTOM:
				return TOP;
			case TOP:
				return BOTTOM;
			}
			break;

		case TYPE_L_1:
			switch (inDir) {
			case TOP:
				return RIGHT;
			case RIGHT:
				return TOP;
			}
			break;

		case TYPE_L_2:
			switch (inDir) {
			case BOTTOM:
				return RIGHT;
			case RIGHT:
				return BOTTOM;
			}
			break;

		case TYPE_L_3:
			switch (inDir) {
			case BOTTOM:
				return LEFT;
			case LEFT:
				return BOTTOM;
			}
			break;

		case TYPE_L_4:
			switch (inDir) {
			case TOP:
				return LEFT;
			case LEFT:
				return TOP;
			}
			break;

		case TYPE_PLUS:
			switch (inDir) {
			case TOP:
				return BOTTOM;
			case BOTTOM:
				return TOP;
			case LEFT:
				return RIGHT;
			case RIGHT:
				return LEFT;
			}
			break;

		case TYPE_SRC_T:
			switch (inDir) {
			case NONE: return TOP;
			}
			break;
		case TYPE_SRC_R:
			switch (inDir) {
			case NONE: return RIGHT;
			}
			break;
		case TYPE_SRC_B:
			switch (inDir) {
			case NONE: return BOTTOM;
			}
			break;
		case TYPE_SRC_L:
			switch (inDir) {
			case NONE: return LEFT;
			}
			break;

		case TYPE_DST_T:
		case TYPE_DST_R:
		case TYPE_DST_B:
		case TYPE_DST_L:
			break;
		}
		return NONE;
	}

	@Override
	public void handleKeyboard(KeyboardEvent e) {
		if (e.down) {
			switch (e.key) {
			case GLFW.GLFW_KEY_ESCAPE:
				requestClose = true;
				break;
			}
		}
	}

	@Override
	public void handleMouse(MouseEvent e) {
		if (!e.down)
			return;
		if (isSolved())
			return;

		// The break turns at most one tile, even where two rectangles share an edge.
		for (int i = 0; i < tiles.length; ++i) {
			if (tiles[i].rect.contains(e.x, e.y)) {
				turnClockwise(tiles[i]);
				break;
			}
		}

		// turnClockwise has already re-traced the flow, so this check sees the result of this
		// click.
		if (isSolved()) {
			requestClose = true;
		}
	}

	@Override
	public boolean isCloseRequested() {
		return requestClose;
	}

	@Override
	public boolean isSolved() {
		// Only the destination's flag matters, because updateConnections sets it only when the
		// flow arrives through the destination's open side.
		return tiles[endIndex].connected;
	}

	/**
	 * Turns a direction of travel into the side of the next tile it enters by: moving RIGHT enters
	 * the neighbour from its LEFT.
	 */
	private int mirrorDir(int dir) {
		switch (dir) {
		case TOP: return BOTTOM;
		case RIGHT: return LEFT;
		case BOTTOM: return TOP;
		case LEFT: return RIGHT;
		default: return NONE;
		}
	}

	/**
	 * Applies one quarter turn clockwise; for example, L_1 (up-right) becomes L_2 (right-down).
	 * Crosses and solid blocks look the same in every rotation and are returned unchanged.
	 */
	private int nextType(int t) {
		switch (t) {
		case TYPE_I_H: return TYPE_I_V;
		case TYPE_I_V: return TYPE_I_H;
		case TYPE_L_1: return TYPE_L_2;
		case TYPE_L_2: return TYPE_L_3;
		case TYPE_L_3: return TYPE_L_4;
		case TYPE_L_4: return TYPE_L_1;

		case TYPE_SRC_T: return TYPE_SRC_R;
		case TYPE_SRC_R: return TYPE_SRC_B;
		case TYPE_SRC_B: return TYPE_SRC_L;
		case TYPE_SRC_L: return TYPE_SRC_T;

		case TYPE_DST_T: return TYPE_DST_R;
		case TYPE_DST_R: return TYPE_DST_B;
		case TYPE_DST_B: return TYPE_DST_L;
		case TYPE_DST_L: return TYPE_DST_T;
		}
		return t;
	}

	@Override
	public void tick() {}

	private void turnClockwise(Tile tile) {
		tile.type = nextType(tile.type);
		this.updateConnections();
	}

	private void updateConnections() {
		// Clears every flag first, so tiles lit by an earlier rotation go dark once the path no
		// longer reaches them.
		for (Tile t : tiles)
			t.connected = false;

		int index = startIndex;
		// inDir holds the direction of the last move. At the source it is NONE, whose mirror is
		// also NONE, so getOutDir yields the source's facing.
		int inDir = NONE;
		while (true) {
			if (index == endIndex) {
				int requiredDir = getInDir(tiles[index].type);
				// Example: moving RIGHT into a DST_L end gives mirrorDir(RIGHT) = LEFT, which
				// matches, so the end lights up; any other facing stops the trace with the end
				// unlit.
				if (requiredDir == mirrorDir(inDir)) {
					tiles[index].connected = true;
				} else {
					return;
				}
				break;
			}

			int outDir = getOutDir(tiles[index].type, mirrorDir(inDir));
			// The trace ends here at a solid block, at a piece with no opening on the entry side,
			// or on a return into the source.
			if (outDir == NONE)
				return;

			int x = index % this.width;
			int y = index / this.width;

			// The tile is marked before the bounds check, so a pipe that points off the board
			// still shows lit up to the edge.
			tiles[index].connected = true;

			switch (outDir) {
			case TOP: --y; break;
			case RIGHT: ++x; break;
			case BOTTOM: ++y; break;
			case LEFT: --x; break;
			}

			// Leaving the grid ends the trace; otherwise the neighbour's row-major index becomes
			// the next step.
			if (0 <= x && x < this.width && 0 <= y && y < this.height) {
				index = y * this.width + x;
				inDir = outDir;
			} else {
				break;
			}
		}
	}
}
