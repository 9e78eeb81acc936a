/*
 * Plays the scan beep through one ToneGenerator on the music stream at volume 80. The generator is
 * created on first use and shared by play and stop, which are both synchronized; stop releases it,
 * so the next play builds a new one.
 */
package com.zalmevel.app.util.utils;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The short beep played when a code is scanned.
 */
public class VoiceUtils {

    private static ToneGenerator toneGenerator;

    public static synchronized void play() {
        try {
            if (toneGenerator == null) toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            // A 150 ms beep; a RuntimeException from creating or starting the tone is printed, not
            // thrown to the caller.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void stop() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
