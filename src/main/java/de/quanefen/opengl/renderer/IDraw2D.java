/*
 * Declares the 2D drawing contract that GLDraw2DC fulfils: state flags, begin/end batching, colour
 * and render target, primitive, text and texture drawing, and model-view and projection matrix
 * operations.
 */
package de.quanefen.opengl.renderer;

import de.quanefen.opengl.Texture;

import org.joml.Matrix4f;

public interface IDraw2D {
	public void enable(int flag);
	public void disable(int flag);
	
	/**
	 * In GLDraw2DC, draw calls between begin() and end() are buffered and drawn together at end();
	 * calls outside them draw immediately.
	 */
	public void begin();
	public void end();
	
	public void setColor(float r, float g, float b, float a);
	public void setColor(float[] color);
	public void setRenderTarget(Texture tex);
	
	public void drawLine(float x1, float y1, float x2, float y2);
	public void drawPoint(float x, float y);
	public void drawRect(float x, float y, float width, float height);
	public void fillRect(float x, float y, float width, float height);
	public void fillPolygon(float x1, float y1, float x2, float y2, float x3, float y3);
	
	/**
	 * Overloads place text given as a char, a whole array, an array slice or a String, starting at
	 * (x, y).
	 */
	public void drawString(float x, float y, char c);
	public void drawString(float x, float y, char[] chars);
	public void drawString(float x, float y, char[] chars, int offset, int length);
	public void drawString(float x, float y, String s);
	
	public void drawTexture(Texture tex, float x, float y);
	public void drawTexture(Texture tex, int srcX, int srcY, int srcWidth, int srcHeight, float dstX, float dstY, float dstWidth, float dstHeight);
	
	public void loadIdentity();
	public void loadProjectionMatrix(Matrix4f m);
	public void popMatrix();
	public void pushMatrix();
	public void rotatef(float angle, float x, float y);
	public void scalef(float x, float y);
	public void translatef(float x, float y);
}
