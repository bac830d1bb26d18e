package de.quanefen.audio;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * A sound file played through a Clip. Without a sound device open prints the error and the
 * sample stays closed and silent.
 */
public class Sample {
	private File file;
	private Clip clip = null;

	public Sample(File file) {
		this.file = file;
	}

	public void open() {
		// Try-with-resources closes the stream whether open succeeds or fails.
		try (AudioInputStream in = AudioSystem.getAudioInputStream(this.file)) {
			Clip c = AudioSystem.getClip();
			c.open(in);
			// Assigned only after open succeeds, so a failed open leaves clip null and every
			// method a no-op.
			this.clip = c;
		} catch (Exception e) {
			System.err.println("Sample '" + this.file + "' is silent: " + e);
		}
	}

	public void close() {
		if (this.clip != null) {
			this.clip.close();
			// Cleared so open can be called again and isOpen reports false.
			this.clip = null;
		}
	}

	public boolean isOpen() {
		return this.clip != null && this.clip.isOpen();
	}

	public boolean isRunning() {
		return this.clip != null && this.clip.isRunning();
	}

	/**
	 * Plays once from the start.
	 */
	public void start() {
		if (this.clip != null) {
			// Rewind first; a clip that played to the end would otherwise start at its end.
			this.clip.setFramePosition(0);
			this.clip.start();
		}
	}

	public void stop() {
		if (this.clip != null) {
			this.clip.stop();
		}
	}

	/**
	 * Plays count more times after the first from the start; -1 loops until stopped.
	 */
	public void loop(int count) {
		if (this.clip != null) {
			this.clip.setFramePosition(0);
			this.clip.loop(count < 0 ? Clip.LOOP_CONTINUOUSLY : count);
		}
	}
}
