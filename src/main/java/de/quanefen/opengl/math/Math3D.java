package de.quanefen.opengl.math;

import org.joml.Matrix4f;

public class Math3D {
	/**
	 * Orthographic projection for 2D drawing with near -1 and far 1.
	 */
	public static Matrix4f createOrtho2DProjectionMatrix(float left, float right, float bottom, float top) {
		// A new matrix on each call; callers may keep or change it.
		return new Matrix4f().setOrtho2D(left, right, bottom, top);
	}
}
