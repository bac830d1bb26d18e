/*
 * Plays sampled sounds and MIDI sequences through one shared engine object. play stops a sample
 * that is already running before starting it again. MIDI needs initMidi to obtain a sequencer
 * first; until then playMidi, stopMidi and exitMidi return without doing anything.
 */
package de.quanefen.audio;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequencer;

public class AudioEngine {
	private static AudioEngine _instance = null;
	/**
	 * The engine is created on the first call, and later calls return that same object.
	 */
	public static AudioEngine getInstance() {
		if(_instance == null) {
			_instance = new AudioEngine();
		}
		return _instance;
	}
	
	private Sequencer sequencer = null;
	
	public AudioEngine() {		
	}
	
	public void initAudio() {
	}
	
	public void exitAudio() {
	}
	
	public void play(Sample sample) {
		play(sample, 1);
	}
	
	public void stop(Sample sample) {
		sample.stop();
	}
	
	/**
	 * A loop count of 1 plays the sample once through start; any other value is passed to
	 * sample.loop unchanged.
	 */
	public void play(Sample sample, int loop) {
		assert(sample.isOpen());
		if(sample.isRunning()) {
			sample.stop();
		}
		if(loop == 1) {
			sample.start();
		} else {
			sample.loop(loop);
		}
	}
	
	/* Tick audio engine.
	 */
	public void tick() {
	}
	
	public void initMidi() {
		try {
			// If getSequencer throws, the stack trace is printed and sequencer keeps its previous
			// value, so the other MIDI methods return early.
			sequencer = MidiSystem.getSequencer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void exitMidi() {
		if(sequencer == null) {
			return;
		}
		sequencer.close();
	}
	
	/**
	 * Opens the sequencer on every call; without a sequencer from initMidi nothing plays.
	 */
	public void playMidi(MidiFile midi) {
		if(sequencer == null) {
			return;
		}
		try {
			sequencer.open();
			sequencer.setSequence(midi.sequence);
			sequencer.start();
		} catch (MidiUnavailableException e) {
			e.printStackTrace();
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
	}
	
	public void stopMidi() {
		if(sequencer == null) {
			return;
		}
		sequencer.stop();
	}
}
