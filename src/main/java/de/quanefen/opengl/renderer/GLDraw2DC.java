/*
 * Implements a batched 2D renderer on OpenGL. Draw calls append interleaved vertex data (position,
 * colour and, for textured quads, texture coordinates) to one byte buffer. end() uploads that
 * buffer into a single VBO and issues one glDrawArrays call, choosing the mode from the last draw
 * kind recorded. Between begin() and end(), calls accumulate into the batch; outside them, each
 * draw call wraps itself in its own begin/end. Two VAOs describe the same VBO with different
 * strides. Colour is captured per vertex while buffering, while the matrices, font texture and
 * batch texture are read only when end() draws.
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
import org.lwjgl.opengl.GL30;

public class GLDraw2DC implements IDraw2D {
	// Constants
	private static final int NUM_FLOATS_PRIM = (2 + 4);
	/**
	 * A primitive vertex is 2 position floats plus 4 colour floats, 24 bytes. A textured vertex
	 * adds 2 texture-coordinate floats, making 32 bytes. The draw helpers divide the uploaded byte
	 * count by these sizes to get vertex counts.
	 */
	private static final int NUM_FLOATS_TEX = (2 + 4) + 2;

	/**
	 * Batch kinds stored in bufferType, which end() maps to a GL primitive mode. Only the kind set
	 * by the last call before end() is used for the whole buffer, so one batch must hold a single
	 * kind.
	 */
	private static final int DRAW_POINT = 1;
	public static final int DRAW_LINE = 2;
	private static final int DRAW_RECTANGLE = 3;
	private static final int DRAW_TEXTURE = 4;
	private static final int DRAW_STRING = 5;
	private static final int FILL_RECTANGLE = 6;
	public static final int FILL_TRIANGLE = 7;
	private static final int DRAW_POLYGON = 8;

	/**
	 * Flags accepted by enable() and disable(); both switches ignore any other value.
	 */
	public static final int BLEND = 1;
	public static final int DEPTH = 2;

	/**
	 * RGBA colour copied into every vertex as it is buffered, so changing it in the middle of a
	 * batch affects only the vertices added afterwards.
	 */
	private float[] color = new float[]{1, 1, 1, 1};

	/**
	 * Texture of the latest bufferTexture call. end() draws the whole DRAW_TEXTURE batch with it,
	 * so one batch can show only one texture.
	 */
	private Texture tex = null;

	// Vertex data buffer
	private GLByteBuffer bb = new GLByteBuffer(0);

	// Size of drawing-buffer in bytes
	private int bufferSize;

	/**
	 * Vertex Buffer Object ID. Both VAOs read this VBO; only the stride and the number of enabled
	 * attributes differ.
	 */
	private int vbo = 0;

	// Primitive Vertex Array Object ID
	private int primVao = 0;
	// Primitive Shader
	private Shader primShader = null;

	// Texture Vertex Array Object ID
	private int texVao = 0;
	// Texture Shader
	private Shader texShader = null;

	// Projection Matrix
	private Matrix4f projectionMatrix = new Matrix4f();
	// Model View Matrix
	private Matrix4f modelViewMatrix = new Matrix4f();
	// Matrix Stack
	private Matrix4f[] matrixStack = new Matrix4f[25];
	// Current Position in Matrix Stack
	private int matrixStackPtr = -1;

	// Transformation Vector
	private Vector3f v = new Vector3f();

	// Currently bound font
	private Font font = null;

	// Currently bound font texture
	private Texture fontTexture = null;

	// Existing font textures
	private HashMap<String, Texture> fontTextures = new HashMap<String, Texture>();

	// Start position of the current string
	private Vector2f origin = new Vector2f(0, 0);

	// Coordinates of the currently drawn character in the font texture
	private Rect2f srcFontRect = new Rect2f(0, 0, 0, 0);

	// Coordinates of where the current character is drawn on screen
	private Rect2f dstFontRect = new Rect2f(0, 0, 0, 0);

	// Managed FBO
	private int fbo = -1;
	
	// Is the managed FBO bound?
	private boolean fboBound = false;

	/**
	 * True between begin() and end(). Draw methods check it to choose between appending to the
	 * open batch and running their own begin, buffer, end sequence.
	 */
	private boolean buffering = false;
	/**
	 * Batch kind of the latest draw call. It is 0 after end(), and end() uploads but draws nothing
	 * for 0, as with begin() followed directly by end().
	 */
	private int bufferType = 0;

	// Is blending enabled by the caller? end() then leaves it on after drawing RGBA textures.
	private boolean blend = false;

	/**
	 * Needs a current OpenGL context, since it compiles both shaders and creates the VBO and both
	 * VAOs. The VAOs record only attribute pointers; the attributes themselves are enabled around
	 * each draw call.
	 */
	public GLDraw2DC() {
		// Initialize Shaders
        try {
			// A shader that fails to load stops the renderer here, not at its first draw.
			this.primShader = ShaderFactory.createShader(new Resource("shader/VVCCCC.vert").readString(), new Resource("shader/VVCCCC.frag").readString());
			this.texShader = ShaderFactory.createShader(new Resource("shader/VVCCCCTT.vert").readString(), new Resource("shader/VVCCCCTT.frag").readString());
		} catch (IOException e) {
			throw new RuntimeException("Failed to load the shaders", e);
		}

        // Initialize drawing-buffer
        this.vbo = GL.glGenBuffers();
        
        // Create primitive VAO
        this.primVao = GL.glGenVertexArrays();
        GL.glBindVertexArray(this.primVao);
        // The VBO must be bound while glVertexAttribPointer runs, because each pointer records the
        // buffer bound to GL_ARRAY_BUFFER at that moment.
        GL.glBindBuffer(GL.GL_ARRAY_BUFFER, this.vbo);
        {
            // Primitive layout: 24-byte stride, with position at byte 0 and colour at byte 8.
            int stride = NUM_FLOATS_PRIM * Float.BYTES;
            GL.glVertexAttribPointer(0, 2, GL.GL_FLOAT, false, stride, 0);  // position
            GL.glVertexAttribPointer(1, 4, GL.GL_FLOAT, false, stride, 2 * Float.BYTES);  // color
        }
        GL.glBindBuffer(GL.GL_ARRAY_BUFFER, 0);
        GL.glBindVertexArray(0);

        // Create texture VAO
        this.texVao = GL.glGenVertexArrays();
        GL.glBindVertexArray(this.texVao);
        GL.glBindBuffer(GL.GL_ARRAY_BUFFER, this.vbo);
        {
            // Textured layout: 32-byte stride, with texture coordinates at byte 24 after position
            // and colour.
            int stride = NUM_FLOATS_TEX * Float.BYTES;
            GL.glVertexAttribPointer(0, 2, GL.GL_FLOAT, false, stride, 0);  // position
            GL.glVertexAttribPointer(1, 4, GL.GL_FLOAT, false, stride, 2 * Float.BYTES);  // color
            GL.glVertexAttribPointer(2, 2, GL.GL_FLOAT, false, stride, 2 * Float.BYTES + 4 * Float.BYTES);  // tex coord
        }
        GL.glBindBuffer(GL.GL_ARRAY_BUFFER, 0);
        GL.glBindVertexArray(0);
	}

	@Override
	public void begin() {
		// Repeated begin() calls keep pending data; only the call that opens the batch clears the
		// buffer.
		if (!this.buffering) {
			this.buffering = true;
			this.bb.clear();
		}
	}

	/**
	 * Moves dstFontRect like a cursor: each glyph shifts it right by the on-screen glyph width.
	 * With an 8x12 size starting at (10, 20), "ab\nc" places a at (10, 20), b at (18, 20) and c at
	 * (10, 32).
	 */
	private void bufferChar(char c) {
		if (c == '\n') {
			// Return to the start column and move down one line
			this.dstFontRect.x = this.origin.x;
			this.dstFontRect.y += this.dstFontRect.height;
			return;
		}

		// srcFontRect is passed to the font and then read as the glyph's pixel rectangle in the
		// font texture, truncated to ints for bufferTexture.
		this.font.get(c, this.srcFontRect);

		this.bufferTexture(this.fontTexture, (int) this.srcFontRect.x, (int) this.srcFontRect.y, (int) this.srcFontRect.width, (int) this.srcFontRect.height, this.dstFontRect.x, this.dstFontRect.y, this.dstFontRect.width, this.dstFontRect.height);

		this.dstFontRect.x += this.dstFontRect.width;
	}

	/**
	 * Two vertices make one GL_LINES segment.
	 */
	private void bufferLine(float x1, float y1, float x2, float y2) {
		this.bb.vertex2f(x1, y1);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);

		this.bb.vertex2f(x2, y2);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
	}

	/**
	 * Eight vertices make four GL_LINES segments: the edge at x, the edge at y + height, the edge
	 * at x + width, then the edge at y.
	 */
	private void bufferLinesRect(float x, float y, float width, float height) {
		this.bb.vertex2f(x, y);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);

		this.bb.vertex2f(x, y + height);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);

		this.bb.vertex2f(x, y + height);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
		
		this.bb.vertex2f(x + width, y + height);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
		
		this.bb.vertex2f(x + width, y + height);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
		
		this.bb.vertex2f(x + width, y);		
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);

		this.bb.vertex2f(x + width, y);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
		
		this.bb.vertex2f(x, y);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
	}

	/**
	 * One vertex. Callers pair these for lines or group them in threes for triangles.
	 */
	private void bufferPoint(float x, float y) {
		this.bb.vertex2f(x, y);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
	}

	private void bufferString(char[] chars, int offset, int count) {
		// Checked only when assertions are enabled. Otherwise an index past the array raises
		// ArrayIndexOutOfBoundsException inside the loop.
		assert (offset + count <= chars.length);

		for (int i = 0; i < count; i++) {
			this.bufferChar(chars[offset + i]);
		}
	}

	private void bufferString(String s) {
		for (int i = 0; i < s.length(); i++) {
			this.bufferChar(s.charAt(i));
		}
	}

	/**
	 * Records tex for end() and converts the pixel rectangle into normalized texture coordinates.
	 * For example, srcX 16 and srcWidth 16 on a 64-pixel-wide texture give u from 0.25 to 0.5.
	 */
	private void bufferTexture(Texture tex, int srcX, int srcY, int srcWidth, int srcHeight, float dstX, float dstY, float dstWidth, float dstHeight) {
		this.tex = tex;

		this.bufferTextureUV((float) srcX / tex.width, (float) srcY / tex.height, (float) (srcX + srcWidth) / tex.width, (float) (srcY + srcHeight) / tex.height, dstX, dstY, dstWidth, dstHeight);
	}

	/**
	 * Six vertices form two triangles that share the diagonal from (x, y + height) to (x + width,
	 * y). v0 maps to the edge at y and v1 to the edge at y + height.
	 */
	private void bufferTextureUV(float u0, float v0, float u1, float v1, float x, float y, float width, float height) {
		this.bb.vertex2f(x, y);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
		this.bb.texcoord2f(u0, v0);

		this.bb.vertex2f(x, y + height);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
		this.bb.texcoord2f(u0, v1);

		this.bb.vertex2f(x + width, y);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
		this.bb.texcoord2f(u1, v0);

		this.bb.vertex2f(x, y + height);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
		this.bb.texcoord2f(u0, v1);

		this.bb.vertex2f(x + width, y + height);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
		this.bb.texcoord2f(u1, v1);

		this.bb.vertex2f(x + width, y);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
		this.bb.texcoord2f(u1, v0);
	}

	/**
	 * Three vertices make one GL_TRIANGLES triangle in the given winding.
	 */
	private void bufferTriangle(float x1, float y1, float x2, float y2, float x3, float y3) {
		this.bb.vertex2f(x1, y1);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);

		this.bb.vertex2f(x2, y2);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);

		this.bb.vertex2f(x3, y3);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
	}

	/**
	 * Uses the same two-triangle split as bufferTextureUV, without texture coordinates: 6
	 * vertices, 144 bytes.
	 */
	private void bufferTrianglesRect(float x, float y, float width, float height) {
		this.bb.vertex2f(x, y);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);

		this.bb.vertex2f(x, y + height);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);

		this.bb.vertex2f(x + width, y);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);

		this.bb.vertex2f(x, y + height);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);

		this.bb.vertex2f(x + width, y + height);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
		
		this.bb.vertex2f(x + width, y);
		this.bb.color4f(this.color[0], this.color[1], this.color[2], this.color[3]);
	}

	/**
	 * Forwards the requested size to the vertex byte buffer's capacity method.
	 */
	public void checkCapacity(int capacity) {
		this.bb.capacity(capacity);
	}

	/**
	 * Clears colour and depth together.
	 */
	public void clear() {
		GL.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
	}

	@Override
	public void disable(int flag) {
		// Clearing blend here also tells drawTexBlended to switch blending off again after drawing
		// RGBA textures.
		switch (flag) {
			case BLEND:
				GL.glDisable(GL.GL_BLEND);
				this.blend = false;
				break;

			case DEPTH:
				GL.glDisable(GL.GL_DEPTH_TEST);
				break;
		}
	}

	@Override
	public void drawLine(float x1, float y1, float x2, float y2) {
		// The kind is set before buffering so that it reflects this call. Outside a batch, the
		// call draws at once through its own begin() and end().
		this.bufferType = DRAW_LINE;

		if (this.buffering) {
			this.bufferLine(x1, y1, x2, y2);
		} else {
			this.begin();
			this.bufferLine(x1, y1, x2, y2);
			this.end();
		}
	}

	@Override
	public void drawPoint(float x, float y) {
		this.bufferType = DRAW_POINT;

		if (this.buffering) {
			this.bufferPoint(x, y);
		} else {
			this.begin();
			this.bufferPoint(x, y);
			this.end();
		}
	}

	/**
	 * Draws an open outline: each edge becomes its own pair of vertices for GL_LINES, and the last
	 * point is not joined back to the first. Three points give 4 vertices and 2 segments, and
	 * pointCount below 2 adds nothing. xs and ys must hold at least pointCount entries.
	 */
	public void drawPolygon(float[] xs, float[] ys, int pointCount) {
		this.bufferType = DRAW_POLYGON;

		if (this.buffering) {
			for (int i = 0; i < pointCount - 1; i++) {
				this.bufferPoint(xs[i], ys[i]);
				this.bufferPoint(xs[i + 1], ys[i + 1]);
			}
		} else {
			this.begin();

			for (int i = 0; i < pointCount - 1; i++) {
				this.bufferPoint(xs[i], ys[i]);
				this.bufferPoint(xs[i + 1], ys[i + 1]);
			}

			this.end();
		}
	}

	/**
	 * Three single vertices form one triangle, the same batch kind and result as fillPolygon.
	 */
	public void fillTriangle(float x1, float y1, float x2, float y2, float x3, float y3) {
		this.bufferType = FILL_TRIANGLE;

		if (this.buffering) {
			this.bufferPoint(x1, y1);
			this.bufferPoint(x2, y2);
			this.bufferPoint(x3, y3);
		} else {
			this.begin();
			this.bufferPoint(x1, y1);
			this.bufferPoint(x2, y2);
			this.bufferPoint(x3, y3);
			this.end();
		}
	}

	/**
	 * Appends pre-built vertex bytes and takes over their batch kind. The bytes must follow the
	 * layout that kind's draw expects: 6 floats per vertex for primitives, 8 for textures.
	 * Requires an open batch.
	 */
	public void bufferBytes(GLByteBuffer bb, int bufferType) {
		assert this.buffering;

		this.bb.put(bb);
		this.bufferType = bufferType;
	}

	private void drawPrim(int type) {
		// Vertex count from the uploaded bytes: a filled rectangle is 144 bytes, and 144 / 4 / 6
		// gives 6 vertices.
		this.drawPrim(type, 0, (this.bufferSize / Float.BYTES) / NUM_FLOATS_PRIM);
	}

	private void drawPrim(int type, int first, int count) {
		// Matrices are read here, at draw time, so a transform changed between two draw calls of
		// one batch applies to both.
		this.primShader.enable();

		this.primShader.setUniformMatrix4f("ProjectionMatrix", this.projectionMatrix);
		this.primShader.setUniformMatrix4f("ModelViewMatrix", this.modelViewMatrix);

		GL.glBindVertexArray(this.primVao);
		{
			// Enable attributes
			GL.glEnableVertexAttribArray(0); // Position
			GL.glEnableVertexAttribArray(1); // Color

			// Draw
			GL.glDrawArrays(type, first, count);

			// Disable attributes
			GL.glDisableVertexAttribArray(1);
			GL.glDisableVertexAttribArray(0);
		}
		GL.glBindVertexArray(0);

		this.primShader.disable();
	}

	@Override
	public void drawRect(float x, float y, float width, float height) {
		this.bufferType = DRAW_RECTANGLE;

		if (this.buffering) {
			this.bufferLinesRect(x, y, width, height);
		} else {
			this.begin();
			this.bufferLinesRect(x, y, width, height);
			this.end();
		}
	}

	@Override
	public void drawString(float x, float y, char c) {
		assert (this.font != null);
		assert (this.fontTexture != null);

		this.bufferType = DRAW_STRING;
		// Each drawString call restarts at (x, y), and origin keeps x so that '\n' can return to
		// it.
		this.origin.set(x, y);
		this.dstFontRect.x = x;
		this.dstFontRect.y = y;

		if (this.buffering) {
			this.bufferChar(c);
		} else {
			this.begin();
			this.bufferChar(c);
			this.end();
		}
	}

	@Override
	public void drawString(float x, float y, char[] chars) {
		assert (chars != null);
		assert (this.font != null);
		assert (this.fontTexture != null);

		this.bufferType = DRAW_STRING;
		this.origin.set(x, y);
		this.dstFontRect.x = x;
		this.dstFontRect.y = y;

		if (this.buffering) {
			this.bufferString(chars, 0, chars.length);
		} else {
			this.begin();
			this.bufferString(chars, 0, chars.length);
			this.end();
		}
	}

	@Override
	public void drawString(float x, float y, char[] chars, int offset, int length) {
		assert (chars != null);
		assert (this.font != null);
		assert (this.fontTexture != null);

		this.bufferType = DRAW_STRING;
		this.origin.set(x, y);
		this.dstFontRect.x = x;
		this.dstFontRect.y = y;

		if (this.buffering) {
			this.bufferString(chars, offset, length);
		} else {
			this.begin();
			this.bufferString(chars, offset, length);
			this.end();
		}
	}

	@Override
	public void drawString(float x, float y, String s) {
		assert (s != null);
		assert (this.font != null);
		assert (this.fontTexture != null);
	
		this.bufferType = DRAW_STRING;
		this.origin.set(x, y);
		this.dstFontRect.x = x;
		this.dstFontRect.y = y;

		if (this.buffering) {
			this.bufferString(s);
		} else {
			this.begin();
			this.bufferString(s);
			this.end();
		}
	}

	private void drawTex(int texId, int type) {
		// Same count rule with 32-byte vertices: one quad is 192 bytes, and 192 / 4 / 8 gives 6
		// vertices.
		this.drawTex(texId, type, 0, this.bufferSize / Float.BYTES / NUM_FLOATS_TEX);
	}

	private void drawTex(int texId, int type, int first, int count) {
		this.texShader.enable();

		this.texShader.setUniformMatrix4f("ProjectionMatrix", this.projectionMatrix);
		this.texShader.setUniformMatrix4f("ModelViewMatrix", this.modelViewMatrix);

		// Bind tex
		GL.glBindTexture(GL.GL_TEXTURE_2D, texId);

		// Set active tex
		GL.glActiveTexture(GL.GL_TEXTURE0);

		GL.glBindVertexArray(this.texVao);
		{
			// Enable attributes
			GL.glEnableVertexAttribArray(0); // Position
			GL.glEnableVertexAttribArray(1); // Color
			GL.glEnableVertexAttribArray(2); // Texture coordinate

			// Draw
			GL.glDrawArrays(type, first, count);

			// Disable attributes
			GL.glDisableVertexAttribArray(2);
			GL.glDisableVertexAttribArray(1);
			GL.glDisableVertexAttribArray(0);
		}
		GL.glBindVertexArray(0);
		
		// Unbind tex
		GL.glBindTexture(GL.GL_TEXTURE_2D, 0);

		this.texShader.disable();
	}

	/**
	 * Draws the batch with tex; an RGBA texture is alpha blended, and blending is turned off again
	 * afterwards unless the caller enabled it.
	 */
	private void drawTexBlended(Texture tex) {
		// Only RGBA textures are blended; other formats draw without touching the blend state.
		if (tex.format == GL.GL_RGBA) {
			GL.glEnable(GL.GL_BLEND);
			GL.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
			this.drawTex(tex.id, GL.GL_TRIANGLES);
			if (!this.blend) {
				GL.glDisable(GL.GL_BLEND);
			}
		} else {
			this.drawTex(tex.id, GL.GL_TRIANGLES);
		}
	}

	@Override
	public void drawTexture(Texture tex, float x, float y) {
		// Draws the whole texture at its pixel size, using texture coordinates from 0 to 1.
		this.bufferType = DRAW_TEXTURE;

		if (this.buffering) {
			this.bufferTexture(tex, 0, 0, tex.width, tex.height, x, y, tex.width, tex.height);
		} else {
			this.begin();
			this.bufferTexture(tex, 0, 0, tex.width, tex.height, x, y, tex.width, tex.height);
			this.end();
		}
	}

	@Override
	public void drawTexture(Texture tex, int srcX, int srcY, int srcWidth, int srcHeight, float dstX, float dstY, float dstWidth, float dstHeight) {
		this.bufferType = DRAW_TEXTURE;

		if (this.buffering) {
			this.bufferTexture(tex, srcX, srcY, srcWidth, srcHeight, dstX, dstY, dstWidth, dstHeight);
		} else {
			this.begin();
			this.bufferTexture(tex, srcX, srcY, srcWidth, srcHeight, dstX, dstY, dstWidth, dstHeight);
			this.end();
		}
	}

	@Override
	public void enable(int flag) {
		switch (flag) {
			case BLEND:
				GL.glEnable(GL.GL_BLEND);
				GL.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
				this.blend = true;
				break;

			case DEPTH:
				GL.glEnable(GL.GL_DEPTH_TEST);
				break;
		}
	}

	@Override
	public void end() {
		assert (this.buffering);

		// Prepare buffer
		this.bb.flip();

		// After flip, the limit equals the bytes written since begin(); the draw helpers turn this
		// into a vertex count.
		this.bufferSize = this.bb.limit();

		// Send buffer to hardware
		GL.glBindBuffer(GL.GL_ARRAY_BUFFER, this.vbo);
		// The whole batch is uploaded again on every end(), replacing whatever the VBO held
		// before.
		GL.glBufferData(GL.GL_ARRAY_BUFFER, this.bb.data(), GL.GL_DYNAMIC_DRAW);
		GL.glBindBuffer(GL.GL_ARRAY_BUFFER, 0);

		// Draw buffered stuff
		switch (this.bufferType) {
			case DRAW_POINT:
				this.drawPrim(GL.GL_POINTS);
				break;

			case DRAW_LINE:
				this.drawPrim(GL.GL_LINES);
				break;

			case DRAW_RECTANGLE:
				// Four lines
				this.drawPrim(GL.GL_LINES);
				break;

			// Textured batches use the texture of the last draw call, or the current font texture
			// for text.
			case DRAW_TEXTURE:
				this.drawTexBlended(this.tex);
				break;

			case DRAW_STRING:
				this.drawTexBlended(this.fontTexture);
				break;

			case FILL_RECTANGLE:
				this.drawPrim(GL.GL_TRIANGLES);
				break;

			case DRAW_POLYGON:
				this.drawPrim(GL.GL_LINES);
				break;

			case FILL_TRIANGLE:
				this.drawPrim(GL.GL_TRIANGLES);
				break;
		}

		// Resetting both fields lets the next draw call start a fresh batch.
		this.bufferType = 0;
		this.buffering = false;
	}

	@Override
	public void fillPolygon(float x1, float y1, float x2, float y2, float x3, float y3) {
		// Takes exactly three points and fills one triangle, sharing FILL_TRIANGLE batches with
		// fillTriangle.
		this.bufferType = FILL_TRIANGLE;

		if(this.buffering) {
			this.bufferTriangle(x1, y1, x2, y2, x3, y3);
		} else {
			this.begin();
			this.bufferTriangle(x1, y1, x2, y2, x3, y3);
			this.end();
		}
	}

	@Override
	public void fillRect(float x, float y, float width, float height) {
		this.bufferType = FILL_RECTANGLE;

		if (this.buffering) {
			this.bufferTrianglesRect(x, y, width, height);
		} else {
			this.begin();
			this.bufferTrianglesRect(x, y, width, height);
			this.end();
		}
	}

	public Font getFont() {
		return this.font;
	}

	@Override
	public void loadIdentity() {
		this.modelViewMatrix.identity();
	}

	/**
	 * Post-multiplies, so m applies to vertices before the existing model-view transform.
	 */
	public void mulModelViewMatrix(Matrix4f m) {
		this.modelViewMatrix.mul(m);
	}

	@Override
	public void loadProjectionMatrix(Matrix4f m) {
		this.projectionMatrix.set(m);
	}

	public void loadModelViewMatrix(Matrix4f m) {
		this.modelViewMatrix.set(m);
	}

	public void storeModelViewMatrix(Matrix4f m) {
		m.set(this.modelViewMatrix);
	}

	public void storeProjectionMatrix(Matrix4f m) {
		m.set(this.projectionMatrix);
	}

	@Override
	public void popMatrix() {
		// Each pop must follow a push; with matrixStackPtr at -1, this index throws
		// ArrayIndexOutOfBoundsException.
		this.modelViewMatrix.set(this.matrixStack[this.matrixStackPtr]);
		this.matrixStackPtr--;
	}

	@Override
	public void pushMatrix() {
		// Slots are allocated on the first push to each depth and reused afterwards. Nesting
		// deeper than 25 pushes runs past the array.
		this.matrixStackPtr++;

		if (this.matrixStack[this.matrixStackPtr] == null) {
			this.matrixStack[this.matrixStackPtr] = new Matrix4f(this.modelViewMatrix);
		} else {
			this.matrixStack[this.matrixStackPtr].set(this.modelViewMatrix);
		}
	}

	@Override
	public void rotatef(float angle, float x, float y) {
		// v.z is never written and stays 0, so the rotation axis is (x, y, 0).
		this.v.x = x;
		this.v.y = y;
		this.modelViewMatrix.rotate(angle, this.v);
	}

	@Override
	public void scalef(float x, float y) {
		this.v.x = x;
		this.v.y = y;
		this.modelViewMatrix.scale(this.v);
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		this.color[0] = r;
		this.color[1] = g;
		this.color[2] = b;
		this.color[3] = a;
	}

	@Override
	public void setColor(float[] color) {
		this.color[0] = color[0];
		this.color[1] = color[1];
		this.color[2] = color[2];
		this.color[3] = color[3];
	}

	/**
	 * Creates a texture for each font id once and reuses it on later calls. It also resets the
	 * on-screen glyph size to the font's cell size, overriding any earlier setFontSize.
	 */
	public void setFont(Font font) {
		this.font = font;

		if (!this.fontTextures.containsKey(font.id)) {
			Texture t = TextureFactory.createTexture(font.image);

			assert (t != null);

			this.fontTextures.put(font.id, t);
		}

		this.fontTexture = this.fontTextures.get(font.id);
		this.srcFontRect.width = font.charWidth;
		this.srcFontRect.height = font.charHeight;

		this.dstFontRect.width = font.charWidth;
		this.dstFontRect.height = font.charHeight;
	}

	/**
	 * Changes only the on-screen glyph size. Source rectangles still come from the font, so glyphs
	 * are stretched or shrunk to this size.
	 */
	public void setFontSize(int fontWidth, int fontHeight) {
		this.dstFontRect.width = fontWidth;
		this.dstFontRect.height = fontHeight;
	}

	public void setOrthoProjection(int width, int height) {
		// Replaces the matrix object instead of copying into it; later loadProjectionMatrix calls
		// copy into this new object.
		this.projectionMatrix = Math3D.createOrtho2DProjectionMatrix(0, width, height, 0);
	}

	@Override
	public void setRenderTarget(Texture tex) {
		// null sends drawing back to the default framebuffer 0.
		if (tex == null) {
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
			this.fboBound = false;
		} else {
			// A single FBO is created on first use and reused; switching targets only swaps its
			// colour attachment.
			if (this.fbo == -1) {
				this.fbo = GL30.glGenFramebuffers();
			}

			// fboBound skips rebinding while the FBO is still bound from an earlier call.
			if (!this.fboBound) {
				GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, this.fbo);
				this.fboBound = true;
			}

			GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL.GL_TEXTURE_2D, tex.id, 0);
		}
	}

	public void setViewport(int x, int y, int width, int height) {
		GL.glViewport(x, y, width, height);
	}

	@Override
	public void translatef(float x, float y) {
		this.v.x = x;
		this.v.y = y;
		this.modelViewMatrix.translate(this.v);
	}
}
