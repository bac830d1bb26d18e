/*
 * Axis-aligned float rectangle stored as a corner (x, y) plus width and height, where top() is y
 * and bottom() is y + height. The containment, overlap and corner queries all derive their edges
 * from these four public fields, and the set methods overwrite them in place.
 */
package de.quanefen.opengl.math;

import org.joml.Vector2f;

public class Rect2f {
	
	public float x;
	public float y;
	
	public float width;
	public float height;
	
	public Rect2f(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width  = width;
		this.height = height;
	}
	
	public Rect2f(Rect2f other) {
		this.x = other.x;
		this.y = other.y;
		this.width  = other.width;
		this.height = other.height;
	}
	
	public float bottom() { return y + height; }
	
	/**
	 * The test is half-open: the left and top edges are inside, the right and bottom edges are
	 * not, so (0,0,10,10) contains (0,0) but not (10,5).
	 */
	public boolean contains(float x, float y) {
		return this.x <= x && x < this.x + this.width &&
			   this.y <= y && y < this.y + this.height; 
	}
	
	/**
	 * All comparisons are inclusive, so a rectangle contains itself and any rectangle that shares
	 * its edges.
	 */
	public boolean contains(Rect2f other) {
		return other.left() >= this.left() && other.right()   <= this.right() &&
			   other.top()  >= this.top()  && other.bottom() <= this.bottom(); 
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so collections that call equals(Object)
	 * still compare by identity.
	 */
	public boolean equals(Rect2f other) {
		return other.x == x && other.y == y && other.width == width && other.height == height;
	}
	
	public Vector2f getCenter() {
		return new Vector2f(x + width*0.5f, y + height*0.5f);
	}
	
	/**
	 * The corners run from (x,y) to (x,y+height), then (x+width,y+height), then (x+width,y).
	 */
	public Vector2f[] getPoints() {
		Vector2f[] verts = new Vector2f[4];
		verts[0] = new Vector2f(x, y);
		verts[1] = new Vector2f(x, y + height);
		verts[2] = new Vector2f(x + width, y + height);
		verts[3] = new Vector2f(x + width, y);
		return verts;
	}
	
	/**
	 * The comparisons are strict, so rectangles that only touch do not intersect: for (0,0,10,10)
	 * and (10,0,5,5), the test 10 > 10 fails.
	 */
	public boolean intersects(Rect2f other) {
		return this.left()   < other.right()  &&
			   this.right()  > other.left()   &&
			   this.top()    < other.bottom() &&
			   this.bottom() > other.top();
	}
	
	public float left() { return x; }
	
	public float right() { return x + width; }
	
	public void set(float x, float y, float width, float height) {
		this.x      = x;
		this.y      = y;
		this.width  = width;
		this.height = height;
	}
	
	public void set(Rect2f other) {
		this.x = other.x;
		this.y = other.y;
		this.width  = other.width;
		this.height = other.height;
	}
	
	public float top() { return y; }
	
	@Override
	public String toString() {
		return "Rect2f[" + x + ", " + y + ", " + width + ", " + height + "]";
	}
}
