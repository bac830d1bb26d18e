/*
 * Collects scan markers in tile coordinates and draws them over the map. Each entry gets a
 * rectangle coloured by its type, and any descriptions are drawn as text afterwards. The owner
 * adds entries with add and empties the list with clear between scans.
 */
package de.quanefen.shocker.view;

import de.quanefen.opengl.Color;
import de.quanefen.opengl.GL;
import de.quanefen.opengl.renderer.GLDraw2DC;
import de.quanefen.shocker.Game;

import java.util.ArrayList;
import java.util.List;

public class ScanOverlay {

	public static final int UNIDENTIFIED = 1;
	public static final int ENEMY        = 2;
	public static final int MACHINE      = 3;
	public static final int ITEM         = 4;
	public static final int STAIRS       = 5;

	public static class Entry {

		public int x;
		public int y;
		public int type;
		public String desc;

		public Entry(int x, int y, int type, String desc) {
			this.x = x;
			this.y = y;
			this.type = type;
			this.desc = desc;
		}

		/**
		 * This constructor leaves type at 0 and desc null, so the entry draws as a white box with
		 * no label.
		 */
		public Entry(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	private List<Entry> entries;

	public ScanOverlay() {
		this.entries = new ArrayList<Entry>();
	}

	public void add(int x, int y, int type, String desc) {
		this.entries.add(new Entry(x, y, type, desc));
	}

	public void clear() {
		this.entries.clear();
	}

	public void draw(GLDraw2DC dc) {
		// Boxes use 2-pixel lines, and the width is set back to 1 afterwards so later drawing
		// keeps thin lines.
		GL.glLineWidth(2);
		dc.begin();
		for (Entry e : this.entries) {
			// UNIDENTIFIED and any unlisted type share the white default.
			switch (e.type) {
			case ENEMY:    dc.setColor(Color.RED);   break;
			case MACHINE:  dc.setColor(Color.GREEN); break;
			case ITEM:     dc.setColor(Color.BLUE);  break;
			case STAIRS:   dc.setColor(Color.YELLOW); break;
			default:       dc.setColor(Color.WHITE); break;
			}
			// Tile coordinates are scaled by Game.TILE_SIZE, and the box is inset by one pixel.
			dc.drawRect(e.x * Game.TILE_SIZE + 1, e.y * Game.TILE_SIZE + 1, 62, 62);
		}
		dc.end();
		GL.glLineWidth(1);

		// Descriptions go in a batch of their own, since one batch draws one primitive kind.
		dc.setColor(Color.WHITE);
		dc.begin();
		for (Entry e : this.entries) {
			if (e.desc != null) {
				dc.drawString(e.x * Game.TILE_SIZE + 4, e.y * Game.TILE_SIZE + 4, e.desc);
			}
		}
		dc.end();
	}
}
