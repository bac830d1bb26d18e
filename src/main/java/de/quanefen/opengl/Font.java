package de.quanefen.opengl;

import de.quanefen.opengl.math.Rect2f;

/**
 * A fixed-size bitmap font: 256 glyphs laid out 16 to a row in one image.
 */
public class Font {
	public String id;
	public Image image;
	public int charWidth;
	public int charHeight;

	public Font(String id, Image image, int charWidth, int charHeight) {
		this.id = id;
		this.image = image;
		this.charWidth = charWidth;
		this.charHeight = charHeight;
	}

	/**
	 * Stores the pixel rectangle of the glyph for c in out; chars past 255 show as '?'.
	 */
	public void get(char c, Rect2f out) {
		int code = (c < 256) ? c : '?';
		// Example: 'A' (65) is column 1, row 4, so with 8x8 glyphs it starts at x 8, y 32.
		out.set((code % 16) * this.charWidth, (code / 16) * this.charHeight, this.charWidth, this.charHeight);
	}
}
