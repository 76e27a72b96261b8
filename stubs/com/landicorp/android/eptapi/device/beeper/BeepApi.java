// Stands in for the Landi terminal's beeper service (device.beeper.BeepApi): beeps through the
// Android tone generator.
package com.landicorp.android.eptapi.device.beeper;

import android.media.AudioManager;
import android.media.ToneGenerator;

public class BeepApi {
    private static ToneGenerator toneGenerator;

    /**
     * 0 stops a running beep.
     */
    public void beep(long durationMs) {
        synchronized (BeepApi.class) {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
            }
            if (durationMs <= 0) {
                toneGenerator.stopTone();
            } else {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, (int) durationMs);
            }
        }
    }

    /**
     * The tone generator plays one fixed pitch, so only the duration is used.
     */
    public void beep(int frequency, int durationMs) {
        beep((long) durationMs);
    }
}
