package de.quanefen.opengl;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.lwjgl.BufferUtils;

public class FontFactory {
	private static final int GLYPHS = 256;
	private static final int SIZE = 8;

	/**
	 * Reads a raw 8x8 font: 256 glyphs of 8 bytes, one byte a row, the high bit leftmost. Set
	 * pixels become opaque white, the rest transparent, so the draw colour tints the text.
	 */
	public static Font createFont(File file) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		// Exactly 2048 bytes; anything else is rejected before any pixels are built.
		if (data.length != GLYPHS * SIZE) {
			throw new IOException(file + ": expected " + (GLYPHS * SIZE) + " bytes, found " + data.length);
		}
		// The image is 128x128: 16 glyphs across, 16 rows of glyphs.
		int width = 16 * SIZE;
		int height = (GLYPHS / 16) * SIZE;
		ByteBuffer bb = BufferUtils.createByteBuffer(width * height * 4);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int glyph = (y / SIZE) * 16 + (x / SIZE);
				// The byte is sign-extended, but only its low eight bits are ever shifted out, so
				// the sign does not matter.
				int row = data[glyph * SIZE + (y % SIZE)];
				byte value = ((row >> (7 - x % SIZE)) & 1) != 0 ? (byte) 255 : 0;
				bb.put((byte) 255).put((byte) 255).put((byte) 255).put(value);
			}
		}
		// Flipped so the image buffer reads from the first pixel.
		bb.flip();
		return new Font(file.getName(), new Image(width, height, GL.GL_RGBA, bb), SIZE, SIZE);
	}
}
