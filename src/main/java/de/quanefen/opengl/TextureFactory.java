/*
 * Creates, deletes and updates textures in one call each by handing the work to TextureBuilder.
 * The wrap overloads apply the same wrap mode to both axes; the other overloads keep the builder's
 * border clamping and nearest filtering.
 */
package de.quanefen.opengl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class TextureFactory {

	public static Texture createTexture(BufferedImage image) {
		return TextureBuilder.from(image).build();
	}
	
	/**
	 * For example, a wrap of GL_REPEAT tiles the image along both S and T.
	 */
	public static Texture createTexture(BufferedImage image, int wrap) {
		return TextureBuilder.from(image).setWrap(wrap, wrap).build();
	}
	
	public static Texture createTexture(File f) throws IOException  {
		return TextureBuilder.from(f).build();
	}
	
	public static Texture createTexture(File f, int wrap) throws IOException  {
		return TextureBuilder.from(f).setWrap(wrap, wrap).build();
	}
	
	public static Texture createTexture(Image image) {
		return TextureBuilder.from(image).build();
	}
	
	public static Texture createTexture(Image image, int wrap) {
		return TextureBuilder.from(image).setWrap(wrap, wrap).build();
	}
	
	public static Texture createTexture(int width, int height, int format) {
		return new TextureBuilder(width, height, format, null).build();
	}
	
	public static void deleteTexture(Texture texture) {
		TextureBuilder.deleteTexture(texture);
	}
	
	public static void updateTexture(Texture tex, Image image) {
		TextureBuilder.updateTexture(tex, image);
	}

}
