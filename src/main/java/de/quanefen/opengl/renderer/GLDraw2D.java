/*
 * Batches 2D drawing for OpenGL: vertices of one primitive kind are appended to a CPU byte buffer,
 * then uploaded and drawn in a single draw call. Each draw method records its kind in bufferType,
 * then either appends to the batch opened by begin() or wraps itself in begin()/end(). end()
 * streams the bytes into the shared vbo and chooses, by kind, either the position-only VAO with
 * its shader or the position+texcoord VAO with its shader, then closes the batch. Color, the
 * model-view matrix and its stack, the font and the framebuffer target are state that persists
 * across draws.
 */
package de.quanefen.opengl.renderer;

import de.quanefen.opengl.Font;
import de.quanefen.opengl.GL;
import de.quanefen.opengl.GLByteBuffer;
import de.quanefen.opengl.Shader;
import de.quanefen.opengl.ShaderFactory;
import de.quanefen.opengl.Texture;
import de.quanefen.opengl.TextureFactory;
import de.quanefen.opengl.math.Math3D;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.util.Resource;

import java.io.IOException;
import java.util.HashMap;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;

public class GLDraw2D implements IDraw2D {
	
	/**
	 * Floats per vertex position (x, y).
	 */
	private static final int NUM_FLOATS_PRIM = 2;
	/**
	 * A textured vertex interleaves its position and texcoord, giving four floats or 16 bytes.
	 */
	private static final int NUM_FLOATS_TEX  = NUM_FLOATS_PRIM * 2;
	
	/**
	 * Batch kinds; end() maps each one to a GL mode, and several kinds share GL_LINES or
	 * GL_TRIANGLES.
	 */
	private static final int DRAW_POINT = 1;
	public  static final int DRAW_LINE  = 2;
	private static final int DRAW_RECTANGLE = 3;
	private static final int DRAW_TEXTURE = 4;
	private static final int DRAW_STRING  = 5;
	private static final int FILL_RECTANGLE = 6;
	public  static final int FILL_TRIANGLE = 7;
	private static final int DRAW_POLYGON = 8;
	
	/**
	 * enable() and disable() match these values exactly, so a combined value such as BLEND|DEPTH
	 * (3) matches no case and does nothing.
	 */
	public static final int BLEND = 0x01;
	public static final int DEPTH = 0x02;
	
	/**
	 * RGBA multiplier that is uploaded as the ColorMod uniform on every draw.
	 */
	private float[] color = {1,1,1,1};
	
	/**
	 * The texture of the last buffered textured quad; end() binds only this one for the whole
	 * DRAW_TEXTURE batch.
	 */
	private Texture tex = null;
	
	private GLByteBuffer bb = new GLByteBuffer(0);
	/**
	 * Byte length of the batch last uploaded in end(); vertex counts are derived from it.
	 */
	private int bufferSize;
	
	/**
	 * One vertex buffer shared by both VAOs and refilled by every end().
	 */
	private int vbo = 0;
	
	private int primVao = 0;
	private Shader   primShader = null;
	
	private int texVao = 0;
	private Shader   texShader = null;
	
	private Matrix4f projectionMatrix = new Matrix4f();
	private Matrix4f modelViewMatrix  = new Matrix4f();
	
	/**
	 * Holds at most 25 saved model-view matrices; matrixStackPtr indexes the top entry and is -1
	 * when the stack is empty.
	 */
	private Matrix4f[] matrixStack = new Matrix4f[25];
	private int matrixStackPtr = -1;
	
	/**
	 * Scratch vector for rotate, scale and translate; only x and y are ever written.
	 */
	private Vector3f v = new Vector3f();
	
	private Font       font = null;
	private Texture fontTexture = null;
	
	/**
	 * Caches font textures by font id, so setFont uploads each font image only once.
	 */
	private HashMap<String, Texture> fontTextures = new HashMap<String, Texture>();
	
	/**
	 * origin is the x position a newline returns to; dstFontRect is the pen position and the glyph
	 * size on screen.
	 */
	private Vector2f origin = new Vector2f(0,0);
	private Rect2f   srcFontRect = new Rect2f(0,0,0,0);
	private Rect2f   dstFontRect = new Rect2f(0,0,0,0);
	
	/**
	 * Zero-based sentinel: -1 until the first non-null setRenderTarget creates the framebuffer.
	 */
	private int  fbo = -1;
	private boolean fboBound = false;
	
	/**
	 * True between begin() and end(); bufferType holds the kind that end() will draw.
	 */
	private boolean buffering = false;
	private int bufferType = 0;
	
	public GLDraw2D()
	{

		// On IOException the stack trace is printed and the shader fields stay null.
		try {
			primShader = ShaderFactory.createShader(new Resource("shader/VV.vert").readString(), new Resource("shader/VV.frag").readString());
			texShader  = ShaderFactory.createShader(new Resource("shader/VVTT.vert").readString(), new Resource("shader/VVTT.frag").readString());
		} catch (IOException e) {
			e.printStackTrace();
		}

		vbo = GL.glGenBuffers();
		
		// position-only layout
		primVao = GL.glGenVertexArrays();
		GL.glBindVertexArray(primVao);
		GL.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
		// Attribute 0 takes two floats with an 8-byte stride; the VAO keeps this binding, so
		// unbinding the array buffer afterwards is harmless.
		GL.glVertexAttribPointer(0, NUM_FLOATS_PRIM, GL11.GL_FLOAT, false, Float.BYTES * NUM_FLOATS_PRIM, 0L);
		GL.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		GL.glBindVertexArray(0);
		
		// interleaved position + texcoord layout
		texVao = GL.glGenVertexArrays();
		GL.glBindVertexArray(texVao);
		GL.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
		// Stride is 16 bytes: the position sits at offset 0 and the texcoord at offset 8.
		int stride = Float.BYTES * NUM_FLOATS_TEX;
		GL.glVertexAttribPointer(0, NUM_FLOATS_PRIM, GL11.GL_FLOAT, false, stride, 0L);
		GL.glVertexAttribPointer(1, NUM_FLOATS_PRIM, GL11.GL_FLOAT, false, stride, (long) (NUM_FLOATS_PRIM * Float.BYTES));
		GL.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		GL.glBindVertexArray(0);
		
	}
	
	@Override
	public void begin() {
		// A nested begin() is ignored, so the buffer is cleared only when a batch opens.
		if (!buffering) {
			buffering = true;
			bb.clear();
		}
	}
	
	private void bufferChar(char c) {
		// A newline emits no quad; it moves the pen back to origin.x and down by one glyph height.
		if (c == '\n') {
			dstFontRect.x  = origin.x;
			dstFontRect.y += dstFontRect.height;
			return;
		}
		Font font = this.font;
		font.get(c, srcFontRect);
		// Draws the glyph's source cell at the pen, then advances the pen by the destination
		// width: with width 8 starting at x=10, "AB" lands at 10 and 18.
		bufferTexture(fontTexture, (int)srcFontRect.x, (int)srcFontRect.y, (int)srcFontRect.width, (int)srcFontRect.height, dstFontRect.x, dstFontRect.y, dstFontRect.width, dstFontRect.height);
		dstFontRect.x += dstFontRect.width;
	}
	
	private void bufferLine(float x1, float y1, float x2, float y2) {
		bb.vertex2f(x1,y1);
		bb.vertex2f(x2,y2);
	}
	
	/**
	 * Emits four edges as eight GL_LINES vertices, repeating each corner.
	 */
	private void bufferLinesRect(float x, float y, float width, float height) {
		bb.vertex2f(x, y);
		bb.vertex2f(x, y + height);
		
		bb.vertex2f(x, y + height);
		bb.vertex2f(x + width, y + height);
		
		bb.vertex2f(x + width, y + height);
		bb.vertex2f(x + width, y);
		
		bb.vertex2f(x + width, y);
		bb.vertex2f(x, y);
	}
	
	private void bufferPoint(float x, float y) {
		bb.vertex2f(x,y);
	}
	
	private void bufferString(char[] s, int offset, int length) {
		// The bounds check runs only when assertions are enabled.
		assert offset + length <= s.length;
		for (int i = 0; i < length; i++) {
			bufferChar(s[offset + i]);
		}
	}
	
	private void bufferString(String str) {
		for (int i = 0; i < str.length(); i++) {
			bufferChar(str.charAt(i));
		}
	}
	
	/**
	 * Converts the pixel source rectangle into normalized texcoords: srcX 32 with width 16 on a
	 * 64-wide texture gives s from 0.5 to 0.75.
	 */
	private void bufferTexture(Texture tex, int srcX, int srcY, int srcWidth, int srcHeight, float dstX, float dstY, float dstWidth, float dstHeight) {
		this.tex = tex;
		bufferTextureUV((float)srcX/tex.width, (float)srcY/tex.height, (float)(srcX+srcWidth)/tex.width, (float)(srcY+srcHeight)/tex.height, dstX, dstY, dstWidth, dstHeight);
	}
	
	private void bufferTextureUV(float s1, float t1, float s2, float t2, float x, float y, float width, float height) {
		// Two triangles, (TL, BL, TR) and (BL, BR, TR), each vertex writing its position before
		// its texcoord to match texVao's interleaving.
		bb.vertex2f(x, y);
		bb.texcoord2f(s1, t1);
		bb.vertex2f(x, y + height);
		bb.texcoord2f(s1, t2);
		bb.vertex2f(x + width, y);
		bb.texcoord2f(s2, t1);
		
		bb.vertex2f(x, y + height);
		bb.texcoord2f(s1, t2);
		bb.vertex2f(x + width, y + height);
		bb.texcoord2f(s2, t2);
		bb.vertex2f(x + width, y);
		bb.texcoord2f(s2, t1);
	}
	
	private void bufferTriangle(float x1, float y1, float x2, float y2, float x3, float y3) {
		bb.vertex2f(x1,y1);
		bb.vertex2f(x2,y2);
		bb.vertex2f(x3,y3);
	}
	
	private void bufferTrianglesRect(float x, float y, float width, float height) {
		// The same two-triangle split as the textured quad, but positions only.
		bb.vertex2f(x, y);
		bb.vertex2f(x, y + height);
		bb.vertex2f(x + width, y);
		
		bb.vertex2f(x, y + height);
		bb.vertex2f(x + width, y + height);
		bb.vertex2f(x + width, y);
	}
	
	public void checkCapacity(int aBytes) {
		this.bb.capacity(aBytes);
	}

	public void clear() {
		GL.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
	}

	@Override
	public void disable(int aState) {
		switch (aState) {
		case BLEND: GL.glDisable(GL11.GL_BLEND); break;
		case DEPTH: GL.glDisable(GL11.GL_DEPTH_TEST); break;
		}
	}

	@Override
	public void drawLine(float x1, float y1, float x2, float y2) {
		// bufferType is overwritten by every call, so within one batch end() draws all the
		// vertices with the mode of the last call.
		bufferType = DRAW_LINE;
		if (buffering) {
			bufferLine(x1, y1, x2, y2);
		} else {
			begin();
			bufferLine(x1, y1, x2, y2);
			end();
		}
	}

	@Override
	public void drawPoint(float x, float y) {
		bufferType = DRAW_POINT;
		if (buffering) {
			bufferPoint(x, y);
		} else {
			begin();
			bufferPoint(x, y);
			end();
		}
	}

	public void drawPolygon(float[] x, float[] y, int length) {
		bufferType = DRAW_POLYGON;
		if (buffering) {
			// Each consecutive pair of points becomes one GL_LINES segment and the shape is not
			// closed: length 3 gives 2 segments and 4 vertices, while a length below 2 emits
			// nothing.
			for (int i = 0; i < length-1; i++) {
				bufferPoint(x[i], y[i]);
				bufferPoint(x[i+1], y[i+1]);
			}
		} else {
			begin();
			for (int i = 0; i < length-1; i++) {
				bufferPoint(x[i], y[i]);
				bufferPoint(x[i+1], y[i+1]);
			}
			end();
		}
	}
	
	public void fillTriangle(float x1, float y1, float x2, float y2, float x3, float y3) {
		bufferType = FILL_TRIANGLE;
		if (buffering) {
			bufferPoint(x1, y1);
			bufferPoint(x2, y2);
			bufferPoint(x3, y3);
		} else {
			begin();
			bufferPoint(x1, y1);
			bufferPoint(x2, y2);
			bufferPoint(x3, y3);
			end();
		}
	}
	
	public void bufferBytes(GLByteBuffer buffer, int type) {
		// Valid only inside begin()/end(); the bytes must match the layout that the given kind's
		// VAO expects.
		assert buffering;
		bb.put(buffer);
		bufferType = type;
	}
	
	private void drawPrim(int type) {
		// Vertex count is bytes / 4 / 2, so a rectangle outline of 64 bytes gives 8 vertices.
		drawPrim(type, 0, bufferSize/Float.BYTES/NUM_FLOATS_PRIM);
	}
	
	private void drawPrim(int type, int offset, int numVertices) {
		primShader.enable();
		primShader.setUniformMatrix4f("ProjectionMatrix", this.projectionMatrix);
		primShader.setUniformMatrix4f("ModelViewMatrix", this.modelViewMatrix);
		primShader.setUniform4f("ColorMod", this.color[0], this.color[1], this.color[2], this.color[3]);
		
		GL.glBindVertexArray(primVao);
		GL.glEnableVertexAttribArray(0);
		
		GL.glDrawArrays(type, offset, numVertices);
		
		GL.glDisableVertexAttribArray(0);
		GL.glBindVertexArray(0);
		
		primShader.disable();
	}
	
	@Override
	public void drawRect(float x, float y, float width, float height) {
		bufferType = DRAW_RECTANGLE;
		if (buffering) {
			bufferLinesRect(x, y, width, height);
		} else {
			begin();
			bufferLinesRect(x, y, width, height);
			end();
		}
	}

	@Override
	public void drawString(float x, float y, char c) {
		assert font != null;
		assert fontTexture != null;
		bufferType = DRAW_STRING;
		// Resetting the origin and pen on each call makes newlines return to this call's x.
		origin.set(x,y);
		dstFontRect.x = x;
		dstFontRect.y = y;
		if (buffering) {
			bufferChar(c);
		} else {
			begin();
			bufferChar(c);
			end();
		}
	}

	@Override
	public void drawString(float x, float y, char[] cs) {
		assert cs != null;
		assert font != null;
		assert fontTexture != null;
		bufferType = DRAW_STRING;
		origin.set(x,y);
		dstFontRect.x = x;
		dstFontRect.y = y;
		if (buffering) {
			bufferString(cs, 0, cs.length);
		} else {
			begin();
			bufferString(cs, 0, cs.length);
			end();
		}
	}

	@Override
	public void drawString(float x, float y, char[] cs, int offset, int length) {
		assert cs != null;
		assert font != null;
		assert fontTexture != null;
		bufferType = DRAW_STRING;
		origin.set(x,y);
		dstFontRect.x = x;
		dstFontRect.y = y;
		if (buffering) {
			bufferString(cs, offset, length);
		} else {
			begin();
			bufferString(cs, offset, length);
			end();
		}
	}

	@Override
	public void drawString(float x, float y, String str) {
		assert str != null;
		assert font != null;
		assert fontTexture != null;
		bufferType = DRAW_STRING;
		origin.set(x,y);
		dstFontRect.x = x;
		dstFontRect.y = y;
		if (buffering) {
			bufferString(str);
		} else {
			begin();
			bufferString(str);
			end();
		}
	}
	
	private void drawTex(int texID, int type) {
		// Vertex count is bytes / 4 / 4, so one 96-byte quad gives 6 vertices.
		drawTex(texID, type, 0, bufferSize/Float.BYTES/NUM_FLOATS_TEX);
	}
	
	private void drawTex(int texID, int type, int offset, int numVertices) {
		
		texShader.enable();
		texShader.setUniformMatrix4f("ProjectionMatrix", this.projectionMatrix);
		texShader.setUniformMatrix4f("ModelViewMatrix", this.modelViewMatrix);
		texShader.setUniform4f("ColorMod", this.color[0], this.color[1], this.color[2], this.color[3]);
		
		GL.glBindTexture(GL11.GL_TEXTURE_2D, texID);
		GL.glActiveTexture(GL13.GL_TEXTURE0);
		GL.glBindVertexArray(texVao);
		GL.glEnableVertexAttribArray(0);
		GL.glEnableVertexAttribArray(1);
		
		GL.glDrawArrays(type, offset, numVertices);
		
		GL.glDisableVertexAttribArray(1);
		GL.glDisableVertexAttribArray(0);
		GL.glBindVertexArray(0);
		GL.glBindTexture(GL11.GL_TEXTURE_2D, 0);
		
		texShader.disable();
	}

	@Override
	public void drawTexture(Texture texture, float x, float y) {
		bufferType = DRAW_TEXTURE;
		if (buffering) {
			// Draws the whole texture at its pixel size.
			bufferTexture(texture, 0, 0, texture.width, texture.height, x, y, texture.width, texture.height);
		} else {
			begin();
			bufferTexture(texture, 0, 0, texture.width, texture.height, x, y, texture.width, texture.height);
			end();
		}
	}

	@Override
	public void drawTexture(Texture texture, int x, int y, int width, int height, float destX, float destY, float destWidth, float destHeight) {
		bufferType = DRAW_TEXTURE;
		if (buffering) {
			bufferTexture(texture, x, y, width, height, destX, destY, destWidth, destHeight);
		} else {
			begin();
			bufferTexture(texture, x, y, width, height, destX, destY, destWidth, destHeight);
			end();
		}
	}

	@Override
	public void enable(int aState) {
		switch (aState) {
		case BLEND: 
			GL.glEnable(GL11.GL_BLEND); 
			GL.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			break;
		case DEPTH: 
			GL.glEnable(GL11.GL_DEPTH_TEST); 
			break;
		}
	}

	@Override
	public void end() {
		assert buffering;
		// flip() sets the limit to the number of bytes written, which becomes bufferSize for the
		// vertex counts.
		bb.flip();
		bufferSize = bb.limit();
		
		GL.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
		// Uses GL_STREAM_DRAW because the data is re-specified on every batch.
		GL.glBufferData(GL15.GL_ARRAY_BUFFER, bb.data(), GL15.GL_STREAM_DRAW);
		GL.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		
		switch (bufferType) {
		case DRAW_LINE:   drawPrim(GL11.GL_LINES); break;
		case DRAW_POINT:  drawPrim(GL11.GL_POINTS); break;
		case DRAW_RECTANGLE: drawPrim(GL11.GL_LINES); break;
		case DRAW_STRING: 
			// RGBA textures are drawn with source-alpha blending, and blending is switched off
			// afterwards even if enable(BLEND) had turned it on.
			if (fontTexture.format == GL11.GL_RGBA) {
				GL.glEnable(GL11.GL_BLEND);
				GL.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
				drawTex(fontTexture.id, GL11.GL_TRIANGLES); 
				GL.glDisable(GL11.GL_BLEND);
			} else 
				drawTex(fontTexture.id, GL11.GL_TRIANGLES); 
			break;
		case DRAW_TEXTURE:
			if (tex.format == GL11.GL_RGBA) {
				GL.glEnable(GL11.GL_BLEND);
				GL.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
				drawTex(tex.id, GL11.GL_TRIANGLES); 
				GL.glDisable(GL11.GL_BLEND);
			} else 
				drawTex(tex.id, GL11.GL_TRIANGLES);
			break;
		case FILL_RECTANGLE: drawPrim(GL11.GL_TRIANGLES); break;
		case FILL_TRIANGLE: drawPrim(GL11.GL_TRIANGLES); break;
		case DRAW_POLYGON: drawPrim(GL11.GL_LINES); break;
		}
		
		// Clearing the kind and the flag lets the next draw open a fresh batch.
		bufferType = 0;
		buffering = false;
		
	}

	@Override
	public void fillPolygon(float x1, float y1, float x2, float y2, float x3, float y3) {
		bufferType = FILL_TRIANGLE;
		if (buffering) {
			bufferTriangle(x1, y1, x2, y2, x3, y3);
		} else {
			begin();
			bufferTriangle(x1, y1, x2, y2, x3, y3);
			end();
		}
	}

	@Override
	public void fillRect(float x, float y, float width, float height) {
		bufferType = FILL_RECTANGLE;
		if (buffering) {
			bufferTrianglesRect(x, y, width, height);
		} else {
			begin();
			bufferTrianglesRect(x, y, width, height);
			end();
		}
	}
	
	public Font getFont() { return this.font; }

	@Override
	public void loadIdentity() {
		modelViewMatrix.identity();
	}
	
	/**
	 * Right-multiplies, so mat acts on vertices before the existing model-view transform.
	 */
	public void mulModelViewMatrix(Matrix4f mat) {
		modelViewMatrix.mul(mat);
	}

	@Override
	public void loadProjectionMatrix(Matrix4f aProjMat) {
		projectionMatrix.set(aProjMat);
	}
	
	public void loadModelViewMatrix(Matrix4f aViewMat) {
		modelViewMatrix.set(aViewMat);
	}
	
	public void storeModelViewMatrix(Matrix4f aViewMat) {
		// Copies into the caller's matrix, so later changes here do not reach it.
		aViewMat.set(modelViewMatrix);
	}
	
	public void storeProjectionMatrix(Matrix4f aProjMat) {
		aProjMat.set(projectionMatrix);
	}

	@Override
	public void popMatrix() {
		// Restores the top saved matrix and then moves the pointer down one slot.
		this.modelViewMatrix.set(matrixStack[matrixStackPtr]);
		matrixStackPtr--;
	}

	@Override
	public void pushMatrix() {
		// Slots are allocated on first use and reused on later pushes.
		matrixStackPtr++;
		if (matrixStack[matrixStackPtr] == null)
			matrixStack[matrixStackPtr] = new Matrix4f(this.modelViewMatrix);
		else
			matrixStack[matrixStackPtr].set(this.modelViewMatrix);
	}

	@Override
	public void rotatef(float angle, float x, float y) {
		// Rotates about the axis (x, y, 0); JOML takes the angle in radians.
		v.x = x; v.y = y;
		modelViewMatrix.rotate(angle, v);
	}

	@Override
	public void scalef(float sx, float sy) {
		v.x = sx; v.y = sy;
		modelViewMatrix.scale(v);
	}

	@Override
	public void setColor(float red, float green, float blue, float alpha) {
		this.color[0] = red;
		this.color[1] = green;
		this.color[2] = blue;
		this.color[3] = alpha;
	}

	@Override
	public void setColor(float[] color) {
		this.color[0] = color[0];
		this.color[1] = color[1];
		this.color[2] = color[2];
		this.color[3] = color[3];
	}
	
	public void setFont(Font font) {
		this.font = font;
		// setFont sets both the source and destination glyph sizes, so setFontSize must be called
		// after it or it is lost.
		if (!fontTextures.containsKey(font.id)) {
			Texture fontTex = TextureFactory.createTexture(font.image);
			assert fontTex != null;
			fontTextures.put(font.id, fontTex);
		} 
		this.fontTexture = fontTextures.get(font.id);
		srcFontRect.width  = font.charWidth;
		srcFontRect.height = font.charHeight;
		
		dstFontRect.width  = font.charWidth;
		dstFontRect.height = font.charHeight;
	}
	
	public void setFontSize(int width, int height) {
		dstFontRect.width = width;
		dstFontRect.height = height;
	}
	
	public void setOrthoProjection(int width, int height) {
		// Assigns a new matrix object, whereas loadProjectionMatrix copies values into the
		// existing one.
		this.projectionMatrix = Math3D.createOrtho2DProjectionMatrix(0.0f, width, height, 0.0f);
	}
	
	@Override
	public void setRenderTarget(Texture texture) {
		// Null restores the default framebuffer; otherwise one lazily created FBO is bound and the
		// texture is attached to color attachment 0.
		if (texture == null) {
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
			fboBound = false;
		} else {
			if (fbo == -1) {
				fbo = GL30.glGenFramebuffers();
			}
			if (!fboBound) {
				GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
				fboBound = true;
			}
			GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, texture.id, 0);
		}
	}
	
	public void setViewport(int x, int y, int aWidth, int aHeight) {
		GL.glViewport(x, y, aWidth, aHeight);
	}
	
	@Override
	public void translatef(float x, float y) {
		v.x = x; v.y = y;
		modelViewMatrix.translate(v);
	}
	
}
