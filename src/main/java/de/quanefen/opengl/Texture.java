package de.quanefen.opengl;

/**
 * A GL texture name with its size and the pixel format it was uploaded from.
 */
public class Texture {
	public int id;
	public int width;
	public int height;
	/**
	 * A GL format constant such as GL_RGB or GL_RGBA.
	 */
	public int format;

	public Texture(int id, int width, int height, int format) {
		this.id = id;
		this.width = width;
		this.height = height;
		this.format = format;
	}
}
