/*
 * Plays, loops and stops cached samples by name through the AudioEngine singleton. Each call looks
 * the name up with Assets.getSample and quietly does nothing if the sample isn't loaded.
 */
package de.quanefen.shocker;

import de.quanefen.audio.AudioEngine;
import de.quanefen.audio.Sample;

public class Audio {

    public static boolean soundEffectsEnabled = true;

    public static void loopSample(String name) {
        assert (name != null);
        Sample s = Assets.getSample(name);
        if (s == null) return;
        AudioEngine.getInstance().play(s, -1);
    }

    public static void play(String sfx) {
        if (sfx == null) return;
        // Only this overload honours soundEffectsEnabled. loopSample, the loop-count play and
        // stopSample ignore it.
        if (!soundEffectsEnabled) return;

        assert (sfx != null);
        Sample s = Assets.getSample(sfx);
        if (s == null) return;

        AudioEngine.getInstance().play(s);
    }

    public static void play(String name, int loops) {
        assert (name != null);
        Sample s = Assets.getSample(name);
        if (s == null) return;
        AudioEngine.getInstance().play(s, loops);
    }

    public static void stopSample(String name) {
        assert (name != null);
        Sample s = Assets.getSample(name);
        if (s == null) return;
        AudioEngine.getInstance().stop(s);
    }
}
