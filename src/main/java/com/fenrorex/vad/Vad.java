package com.fenrorex.vad;

/**
 * Voice activity of 16-bit PCM frames by energy: a frame is speech when its level stands clearly
 * above the background level, which follows the quiet frames.
 */
public class Vad {
    private static final double MARGIN_DB = 12;
    private static final double MIN_SPEECH_DB = 30;
    private double noiseDb;

    /** Resets the background level. */
    public void a() {
        noiseDb = MIN_SPEECH_DB - MARGIN_DB;
    }

    /** Whether the first {@code length} samples hold speech. */
    public boolean a(int sampleRate, short[] pcm, int length) {
        int n = Math.min(length, pcm.length);
        if (n <= 0 || sampleRate <= 0) return false;
        double sum = 0;
        for (int i = 0; i < n; i++) sum += (double) pcm[i] * pcm[i];
        double rms = Math.sqrt(sum / n);
        double db = rms < 1 ? 0 : 20 * Math.log10(rms);
        boolean speech = db >= MIN_SPEECH_DB && db >= noiseDb + MARGIN_DB;
        if (!speech) noiseDb = 0.9 * noiseDb + 0.1 * db;
        return speech;
    }
}
