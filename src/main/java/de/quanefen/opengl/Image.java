package de.quanefen.opengl;

import java.nio.ByteBuffer;

/**
 * Pixels in a direct buffer, rows from the top, in the given GL format (GL_RGB or GL_RGBA).
 */
public class Image {
	public int width;
	public int height;
	public int format;

	/**
	 * Kept as passed; both factories flip it before handing it over, so it reads from the first
	 * pixel.
	 */
	private ByteBuffer buffer;

	public Image(int width, int height, int format, ByteBuffer buffer) {
		this.width = width;
		this.height = height;
		this.format = format;
		this.buffer = buffer;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public int getFormat() {
		return this.format;
	}

	public ByteBuffer getBuffer() {
		return this.buffer;
	}
}
