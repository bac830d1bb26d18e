package de.quanefen.opengl;

/**
 * Frame limiter: sync3 sleeps until the next frame of the given rate is due.
 */
public class Sync {
	private static long next = 0;

	public static void init() {
		next = System.nanoTime();
	}

	public static void sync3(int fps) {
		// Example: at 60 fps each frame moves the deadline by 16,666,666 ns.
		next += 1000000000L / fps;
		long now = System.nanoTime();
		if (next < now) {
			// Fell behind: start counting again from now instead of racing to catch up.
			next = now;
			return;
		}
		try {
			// Whole milliseconds plus the leftover nanoseconds, which stay below 1,000,000 as
			// sleep requires.
			Thread.sleep((next - now) / 1000000L, (int) ((next - now) % 1000000L));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
