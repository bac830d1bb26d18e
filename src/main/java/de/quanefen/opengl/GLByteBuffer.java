package de.quanefen.opengl;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;

/**
 * Vertex data in a direct, native-order buffer that grows when a write does not fit.
 */
public class GLByteBuffer {
	private ByteBuffer bb;

	public GLByteBuffer(int capacity) {
		// At least 64 bytes; a zero or negative request still gets a usable buffer.
		this.bb = BufferUtils.createByteBuffer(Math.max(capacity, 64));
	}

	/**
	 * Makes room for at least the given number of bytes; what is written stays.
	 */
	public void capacity(int bytes) {
		if (bytes > this.bb.capacity()) {
			ByteBuffer larger = BufferUtils.createByteBuffer(bytes);
			// The flip bounds the copy to what has been written; the new buffer's position ends
			// where the old one was.
			this.bb.flip();
			larger.put(this.bb);
			this.bb = larger;
		}
	}

	private void ensure(int bytes) {
		if (this.bb.remaining() < bytes) {
			// Doubling keeps growth amortised; the second term covers a write larger than that.
			// Example: capacity 64, position 60, 8 bytes needed gives 128.
			capacity(Math.max(this.bb.capacity() * 2, this.bb.position() + bytes));
		}
	}

	public void clear() {
		this.bb.clear();
	}

	public void flip() {
		this.bb.flip();
	}

	public int limit() {
		return this.bb.limit();
	}

	public ByteBuffer data() {
		return this.bb;
	}

	public void vertex2f(float x, float y) {
		ensure(8);
		this.bb.putFloat(x).putFloat(y);
	}

	public void color4f(float r, float g, float b, float a) {
		ensure(16);
		this.bb.putFloat(r).putFloat(g).putFloat(b).putFloat(a);
	}

	public void texcoord2f(float s, float t) {
		ensure(8);
		this.bb.putFloat(s).putFloat(t);
	}

	/**
	 * Appends the written part of another buffer (its position to its limit, after a flip).
	 */
	public void put(GLByteBuffer other) {
		// The duplicate reads other's data without moving its position, so other can be appended
		// again.
		ByteBuffer src = other.bb.duplicate();
		ensure(src.remaining());
		this.bb.put(src);
	}
}
