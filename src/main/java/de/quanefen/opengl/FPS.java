package de.quanefen.opengl;

/**
 * Counts frames; fps holds the number of frames of the last full second.
 */
public class FPS {
	public int fps = 0;

	private int frames = 0;
	private long last = System.nanoTime();

	public void update() {
		this.frames++;
		long now = System.nanoTime();
		// fps stays 0 until a full second has passed since construction.
		if (now - this.last >= 1000000000L) {
			this.fps = this.frames;
			this.frames = 0;
			this.last = now;
		}
	}
}
