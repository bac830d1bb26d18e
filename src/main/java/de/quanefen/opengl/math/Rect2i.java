/*
 * Integer counterpart of the float rectangle, holding a corner (x, y) plus width and height, with
 * top() at y and bottom() at y + height. The edge accessors feed the containment and overlap
 * tests, and the set methods overwrite the four public fields in place.
 */
package de.quanefen.opengl.math;

import org.joml.Vector2f;

public class Rect2i {
	
	public int x;
	public int y;
	
	public int width;
	public int height;
	
	public Rect2i(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width  = width;
		this.height = height;
	}
	
	public Rect2i(Rect2i other) {
		this.x = other.x;
		this.y = other.y;
		this.width  = other.width;
		this.height = other.height;
	}
	
	public int bottom() { return y + height; }
	
	/**
	 * The test is half-open: a point on the right or bottom edge is outside, so (0,0,4,4) holds x
	 * from 0 to 3.
	 */
	public boolean contains(int x, int y) {
		return this.x <= x && x < this.x + this.width &&
			   this.y <= y && y < this.y + this.height; 
	}
	
	public boolean contains(Rect2i other) {
		return other.left() >= this.left() && other.right()   <= this.right() &&
			   other.top()  >= this.top()  && other.bottom() <= this.bottom(); 
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so equals(Object) still compares by
	 * identity.
	 */
	public boolean equals(Rect2i other) {
		return other.x == x && other.y == y && other.width == width && other.height == height;
	}
	
	/**
	 * The center is computed in floats so odd sizes are not truncated: x=0 with width=5 gives a
	 * center x of 2.5.
	 */
	public Vector2f getCenter() {
		return new Vector2f(x + width*0.5f, y + height*0.5f);
	}
	
	public Vector2f[] getPoints() {
		Vector2f[] verts = new Vector2f[4];
		verts[0] = new Vector2f(x, y);
		verts[1] = new Vector2f(x, y + height);
		verts[2] = new Vector2f(x + width, y + height);
		verts[3] = new Vector2f(x + width, y);
		return verts;
	}
	
	/**
	 * The comparisons are strict, so rectangles that share only an edge report no intersection.
	 */
	public boolean intersects(Rect2i other) {
		return this.left()   < other.right()  &&
			   this.right()  > other.left()   &&
			   this.top()    < other.bottom() &&
			   this.bottom() > other.top();
	}
	
	public int left() { return x; }
	
	public int right() { return x + width; }
	
	public void set(int x, int y, int width, int height) {
		this.x      = x;
		this.y      = y;
		this.width  = width;
		this.height = height;
	}
	
	public void set(Rect2i other) {
		this.x = other.x;
		this.y = other.y;
		this.width  = other.width;
		this.height = other.height;
	}
	
	public int top() { return y; }
	
	@Override
	public String toString() {
		return "Rect2i[" + x + ", " + y + ", " + width + ", " + height + "]";
	}
}
