package de.quanefen.audio;

import java.io.File;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

/**
 * A MIDI sequence read from a file; sequence stays null when the file cannot be read.
 */
public class MidiFile {
	public Sequence sequence = null;

	public MidiFile(File file) {
		try {
			// Any failure, not only a missing file, leaves sequence null.
			this.sequence = MidiSystem.getSequence(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
