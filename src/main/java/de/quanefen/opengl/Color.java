/*
 * Shared colour constants, each four floats from 0 to 1 with alpha last and fully opaque.
 */
package de.quanefen.opengl;

/**
 * RGBA colours for IDraw2D.setColor(float[]).
 */
public class Color {
	public static final float[] BLACK = {0, 0, 0, 1};
	public static final float[] BLUE = {0, 0, 1, 1};
	public static final float[] DARK_GREEN = {0, 0.5f, 0, 1};
	/**
	 * A neutral grey at a quarter of full intensity on all three colour channels.
	 */
	public static final float[] DARK_GREY = {0.25f, 0.25f, 0.25f, 1};
	public static final float[] GREEN = {0, 1, 0, 1};
	public static final float[] RED = {1, 0, 0, 1};
	public static final float[] WHITE = {1, 1, 1, 1};
	public static final float[] YELLOW = {1, 1, 0, 1};
}
