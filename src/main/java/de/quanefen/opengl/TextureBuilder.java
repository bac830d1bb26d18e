/*
 * Builds OpenGL 2D textures from pixel data plus wrap and filter settings, and also updates or
 * deletes existing textures. Pixel data comes in through the static from methods or through
 * setImage; both take width, height, format and buffer from an Image, and BufferedImage and File
 * inputs are first converted through ImageFactory or ImageIO. The setters return the builder so
 * calls can be chained. build uploads everything into a new texture and then unbinds it. By
 * default both axes clamp to the border and both filters use nearest sampling.
 */
package de.quanefen.opengl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

public class TextureBuilder {
	
	public int width = 0;
	public int height = 0;
	public int format = 0;
	public ByteBuffer bb = null;
	public int wrap_s = GL.GL_CLAMP_TO_BORDER;
	public int wrap_t = GL.GL_CLAMP_TO_BORDER;
	public int magFilter = GL.GL_NEAREST;
	public int minFilter = GL.GL_NEAREST;
	
	public static void deleteTexture(Texture texture) {
		GL.glDeleteTextures(texture.id);
	}
	
	public static TextureBuilder from(BufferedImage image) {
		return from(ImageFactory.createImage(image));
	}
	
	public static TextureBuilder from(File f) throws IOException  {
		return from(ImageIO.read(f));
	}
	
	public static TextureBuilder from(Image image) {
		return new TextureBuilder(image.width, image.height, image.format, image.getBuffer()); 
	}

	public static void updateTexture(Texture tex, Image image) {
		assert(image.getHeight() == tex.height);
		assert(image.getWidth() == tex.width);
		GL.glBindTexture(GL.GL_TEXTURE_2D, tex.id);
		// Overwrites the whole level-0 image in place. The image must match the texture's size,
		// and its format describes the layout of the source bytes.
		GL.glTexSubImage2D(GL.GL_TEXTURE_2D, 0, 0, 0, tex.width, tex.height, image.getFormat(), GL.GL_UNSIGNED_BYTE, image.getBuffer());
		GL.glBindTexture(GL.GL_TEXTURE_2D, 0);
	}
	
	public TextureBuilder(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public TextureBuilder(int width, int height, int format, ByteBuffer bb) {
		this.width = width;
		this.height = height;
		this.format = format;
		this.bb = bb;
	}
	
	public Texture build() {
		
		assert(bb != null);
		// The upload reads from position to limit, so a buffer that was partly consumed or limited
		// would send too few bytes.
		assert(bb.position() == 0 && bb.limit() == bb.capacity()) : "ByteBuffer is not configured correctly for texture)";
		
		int texture = GL.glGenTextures();
		
		GL.glBindTexture(GL.GL_TEXTURE_2D, texture);
		GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, wrap_s);
		GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, wrap_t);
		GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, magFilter);
		GL.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, minFilter);
		
		// Storage is always RGBA, whatever format says. format and GL_UNSIGNED_BYTE only describe
		// the source bytes, so RGB input is stored with alpha 1.
		GL.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, width, height, 0, format, GL.GL_UNSIGNED_BYTE, bb);
		// Unbinding stops later GL_TEXTURE_2D calls from changing this texture by accident.
		GL.glBindTexture(GL.GL_TEXTURE_2D, 0);
		
		return new Texture(texture, width, height, format);
	}

	public TextureBuilder setImage(BufferedImage image) {
		return setImage(ImageFactory.createImage(image));
	}
	
	public TextureBuilder setImage(File f) throws IOException {
		return setImage(ImageIO.read(f));
	}	
	
	public TextureBuilder setImage(Image image) {		
		this.width = image.width;
		this.height = image.height;
		this.format = image.format;
		this.bb = image.getBuffer();		
		return this;
	}
	
	public TextureBuilder setMagFilter(int magFilter) {
		this.magFilter = magFilter;
		return this;
	}
	
	public TextureBuilder setMinFilter(int minFilter) {
		this.minFilter = minFilter;
		return this;
	}
	
	public TextureBuilder setWrap(int wrap_s, int wrap_t) {
		this.wrap_s = wrap_s;
		this.wrap_t = wrap_t;
		return this;
	}
		
}
