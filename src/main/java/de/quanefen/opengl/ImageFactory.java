package de.quanefen.opengl;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;

public class ImageFactory {
	/**
	 * Images with an alpha channel become RGBA, all others RGB.
	 */
	public static Image createImage(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		boolean alpha = image.getColorModel().hasAlpha();
		int bpp = alpha ? 4 : 3;
		ByteBuffer bb = BufferUtils.createByteBuffer(width * height * bpp);
		// One read of all pixels, row by row from the top.
		for (int argb : image.getRGB(0, 0, width, height, null, 0, width)) {
			// getRGB gives packed ARGB; each cast keeps the low eight bits of its shift.
			bb.put((byte) (argb >> 16));
			bb.put((byte) (argb >> 8));
			bb.put((byte) argb);
			if (alpha) {
				// Alpha goes last, giving RGBA order to match GL_RGBA.
				bb.put((byte) (argb >> 24));
			}
		}
		bb.flip();
		return new Image(width, height, alpha ? GL.GL_RGBA : GL.GL_RGB, bb);
	}
}
