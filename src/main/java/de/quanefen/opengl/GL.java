/*
 * Re-exposes LWJGL's OpenGL constants and functions under one class, so callers write GL.glX
 * instead of choosing the GL11, GL13, GL15, GL20, GL30 or GL32 class that holds each one. Each
 * constant is copied from LWJGL when the class loads. Each method forwards its arguments unchanged
 * and returns LWJGL's result, without adding state or checks. The calls need an OpenGL context
 * that is current on the calling thread; LWJGL3.runApp makes one current before it calls app.init.
 */
package de.quanefen.opengl;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class GL {
	/**
	 * The LWJGL class each value comes from names the OpenGL core version that introduced it: for
	 * example, GL_CLAMP_TO_BORDER comes from GL13 and the buffer usage hints from GL15.
	 */
	public static final int GL_ALWAYS = org.lwjgl.opengl.GL11.GL_ALWAYS;
	public static final int GL_ARRAY_BUFFER = org.lwjgl.opengl.GL15.GL_ARRAY_BUFFER;
	public static final int GL_BLEND = org.lwjgl.opengl.GL11.GL_BLEND;
	public static final int GL_COLOR_BUFFER_BIT = org.lwjgl.opengl.GL11.GL_COLOR_BUFFER_BIT;
	public static final int GL_CLAMP = org.lwjgl.opengl.GL11.GL_CLAMP;
	public static final int GL_CLAMP_TO_BORDER = org.lwjgl.opengl.GL13.GL_CLAMP_TO_BORDER;	
	public static final int GL_DEPTH_BUFFER_BIT = org.lwjgl.opengl.GL11.GL_DEPTH_BUFFER_BIT;
	public static final int GL_DEPTH_TEST = org.lwjgl.opengl.GL11.GL_DEPTH_TEST;
	public static final int GL_DYNAMIC_DRAW = org.lwjgl.opengl.GL15.GL_DYNAMIC_DRAW;
	public static final int GL_EQUAL = org.lwjgl.opengl.GL11.GL_EQUAL;
	public static final int GL_FALSE = org.lwjgl.opengl.GL11.GL_FALSE;
	public static final int GL_FLOAT = org.lwjgl.opengl.GL11.GL_FLOAT;
	public static final int GL_KEEP = org.lwjgl.opengl.GL11.GL_KEEP;
	public static final int GL_LEQUAL = org.lwjgl.opengl.GL11.GL_LEQUAL;
	public static final int GL_LINE_LOOP = org.lwjgl.opengl.GL11.GL_LINE_LOOP;
	public static final int GL_LINE_STRIP = org.lwjgl.opengl.GL11.GL_LINE_STRIP;
	public static final int GL_LINES = org.lwjgl.opengl.GL11.GL_LINES;
	public static final int GL_LINEAR = org.lwjgl.opengl.GL11.GL_LINEAR;
	public static final int GL_NEAREST = org.lwjgl.opengl.GL11.GL_NEAREST;
	public static final int GL_NOTEQUAL = org.lwjgl.opengl.GL11.GL_NOTEQUAL;
	public static final int GL_ONE_MINUS_SRC_ALPHA = org.lwjgl.opengl.GL11.GL_ONE_MINUS_SRC_ALPHA;
	public static final int GL_POINTS = org.lwjgl.opengl.GL11.GL_POINTS;
	public static final int GL_REPEAT = org.lwjgl.opengl.GL11.GL_REPEAT;
	public static final int GL_REPLACE = org.lwjgl.opengl.GL11.GL_REPLACE;	
	public static final int GL_RGB = org.lwjgl.opengl.GL11.GL_RGB;
	public static final int GL_RGBA = org.lwjgl.opengl.GL11.GL_RGBA;
	public static final int GL_SRC_ALPHA = org.lwjgl.opengl.GL11.GL_SRC_ALPHA;
	public static final int GL_STATIC_DRAW = org.lwjgl.opengl.GL15.GL_STATIC_DRAW;
	public static final int GL_STENCIL_BUFFER_BIT = org.lwjgl.opengl.GL11.GL_STENCIL_BUFFER_BIT;
	public static final int GL_STENCIL_TEST = org.lwjgl.opengl.GL11.GL_STENCIL_TEST;
	public static final int GL_STREAM_DRAW = org.lwjgl.opengl.GL15.GL_STREAM_DRAW;
	public static final int GL_TEXTURE_2D = org.lwjgl.opengl.GL11.GL_TEXTURE_2D;
	public static final int GL_TEXTURE_MAG_FILTER = org.lwjgl.opengl.GL11.GL_TEXTURE_MAG_FILTER;
	public static final int GL_TEXTURE_MIN_FILTER = org.lwjgl.opengl.GL11.GL_TEXTURE_MIN_FILTER;
	public static final int GL_TEXTURE_WRAP_S = org.lwjgl.opengl.GL11.GL_TEXTURE_WRAP_S;
	public static final int GL_TEXTURE_WRAP_T = org.lwjgl.opengl.GL11.GL_TEXTURE_WRAP_T;
	/**
	 * Texture units are numbered in sequence from this value, so unit n is GL_TEXTURE0 + n when
	 * passed to glActiveTexture.
	 */
	public static final int GL_TEXTURE0 = org.lwjgl.opengl.GL13.GL_TEXTURE0;
	public static final int GL_TRIANGLES = org.lwjgl.opengl.GL11.GL_TRIANGLES;
	public static final int GL_TRUE = org.lwjgl.opengl.GL11.GL_TRUE;
	public static final int GL_UNSIGNED_BYTE = org.lwjgl.opengl.GL11.GL_UNSIGNED_BYTE;
	/**
	 * When this is enabled, vertex shaders set the point size through gl_PointSize, and the value
	 * from glPointSize is not used.
	 */
	public static final int GL_VERTEX_PROGRAM_POINT_SIZE = org.lwjgl.opengl.GL32.GL_VERTEX_PROGRAM_POINT_SIZE;
	
	/**
	 * Chooses the texture unit that later glBindTexture and texture parameter calls act on.
	 */
	public static void glActiveTexture(int texture) {
		org.lwjgl.opengl.GL13.glActiveTexture(texture);
	}
	public static void glBindBuffer(int target, int buffer) {
		org.lwjgl.opengl.GL15.glBindBuffer(target, buffer);
	}
	public static void glBindTexture(int target, int texture) {
		org.lwjgl.opengl.GL11.glBindTexture(target, texture);
	}
	/**
	 * Vertex array objects record the attribute setup made by glVertexAttribPointer and
	 * glEnableVertexAttribArray while they are bound.
	 */
	public static void glBindVertexArray(int vao) {
		org.lwjgl.opengl.GL30.glBindVertexArray(vao);
	}
	public static void glBlendFunc(int sfactor, int dfactor) {
		org.lwjgl.opengl.GL11.glBlendFunc(sfactor, dfactor);
	}
	/**
	 * Two overloads let LWJGL take either a ByteBuffer or a FloatBuffer. LWJGL uploads only the
	 * elements between the buffer's position and its limit.
	 */
	public static void glBufferData(int target, ByteBuffer data, int usage) {
		org.lwjgl.opengl.GL15.glBufferData(target, data, usage);
	}
	public static void glBufferData(int target, FloatBuffer data, int usage) {
		org.lwjgl.opengl.GL15.glBufferData(target, data, usage);
	}
	public static void glClear(int mask) {
		org.lwjgl.opengl.GL11.glClear(mask);
	}
	public static void glClearColor(float red, float green, float blue, float alpha) {
		org.lwjgl.opengl.GL11.glClearColor(red, green, blue, alpha);
	}
	public static void glClearDepth(double depth) {
		org.lwjgl.opengl.GL11.glClearDepth(depth);
	}
	public static void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
		org.lwjgl.opengl.GL11.glColorMask(red, green, blue, alpha);
	}
	/**
	 * Uses LWJGL's form that takes a single name, so one call deletes one buffer; glDeleteTextures
	 * and glDeleteVertexArrays below work the same way.
	 */
	public static void glDeleteBuffers(int buffers) {
		org.lwjgl.opengl.GL15.glDeleteBuffers(buffers);
	}
	public static void glDeleteTextures(int textures) {
		org.lwjgl.opengl.GL11.glDeleteTextures(textures);
	}
	public static void glDeleteVertexArrays(int vertexArrays) {
		org.lwjgl.opengl.GL30.glDeleteVertexArrays(vertexArrays);
	}
	public static void glDepthFunc(int func) {
		org.lwjgl.opengl.GL11.glDepthFunc(func);
	}
	public static void glDisable(int cap) {
		org.lwjgl.opengl.GL11.glDisable(cap);
	}
	public static void glDisableVertexAttribArray(int index) {
		org.lwjgl.opengl.GL20.glDisableVertexAttribArray(index);
	}
	public static void glDrawArrays(int mode, int first, int count) {
		org.lwjgl.opengl.GL11.glDrawArrays(mode, first, count);
	}
	public static void glEnable(int cap) {
		org.lwjgl.opengl.GL11.glEnable(cap);
	}
	public static void glEnableVertexAttribArray(int index) {
		org.lwjgl.opengl.GL20.glEnableVertexAttribArray(index);
	}
	/**
	 * Each of these generators returns one new object name per call, using LWJGL's single-value
	 * forms.
	 */
	public static int glGenBuffers() {
		return org.lwjgl.opengl.GL15.glGenBuffers();
	}
	public static int glGenTextures() {
		return org.lwjgl.opengl.GL11.glGenTextures();
	}
	public static int glGenVertexArrays() {
		return org.lwjgl.opengl.GL30.glGenVertexArrays();
	}
	public static void glLineWidth(float width) {
		org.lwjgl.opengl.GL11.glLineWidth(width);
	}
	public static void glPointSize(float size) {
		org.lwjgl.opengl.GL11.glPointSize(size);
	}
	/**
	 * A fragment passes when (ref & mask) compares true under func against (stored value & mask).
	 * For example, GL_EQUAL with ref 1 and mask 0xFF keeps only pixels whose stencil value is 1.
	 */
	public static void glStencilFunc(int func, int ref, int mask) {
		org.lwjgl.opengl.GL11.glStencilFunc(func, ref, mask);
	}
	/**
	 * The three arguments set what happens to the stencil value when the stencil test fails, when
	 * the depth test fails, and when both tests pass.
	 */
	public static void glStencilOp(int fail, int zfail, int zpass) {
		org.lwjgl.opengl.GL11.glStencilOp(fail, zfail, zpass);
	}
	/**
	 * border must be 0 in modern OpenGL. LWJGL accepts a null pixels buffer, which allocates
	 * storage without filling it.
	 */
	public static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, ByteBuffer pixels) {
		org.lwjgl.opengl.GL11.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
	}
	public static void glTexParameteri(int target, int pname, int param) {
		org.lwjgl.opengl.GL11.glTexParameteri(target, pname, param);
	}
	/**
	 * Overwrites a region of the bound texture's existing storage without reallocating it. The
	 * region must fit inside the size of that level.
	 */
	public static void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, ByteBuffer pixels) {
		org.lwjgl.opengl.GL11.glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, pixels);
	}
	/**
	 * pointer is a byte offset into the buffer bound to GL_ARRAY_BUFFER, not a memory address. For
	 * example, a vertex of 5 floats with stride 20 and pointer 12 reads the two floats that follow
	 * the first three.
	 */
	public static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, long pointer) {
		org.lwjgl.opengl.GL20.glVertexAttribPointer(index, size, type, normalized, stride, pointer);
	}
	/**
	 * x and y place the lower-left corner of the viewport, in window pixels.
	 */
	public static void glViewport(int x, int y, int width, int height) {
		org.lwjgl.opengl.GL11.glViewport(x, y, width, height);
	};
}
