package com.zalrevio.ykxjlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Mp3Encoder through its native glue (stubs/native/mp3lame_jni.c on Debian's LAME). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Mp3EncoderTest {

    @Test
    public void pcmBytesBecomeMpeg2LayerIiiFramesAtTheOutputRate() {
        // one second of a 440 Hz tone, 44.1 kHz mono 16-bit little-endian
        byte[] pcm = new byte[44100 * 2];
        for (int i = 0; i < 44100; i++) {
            short s = (short) (Math.sin(2 * Math.PI * 440 * i / 44100) * 12000);
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        Mp3Encoder encoder = new Mp3Encoder(44100, 1);
        byte[] mp3 = new byte[(int) (7200 + pcm.length * 1.25)];
        int n = encoder.encode(pcm, mp3);
        byte[] tail = new byte[7200];
        int m = encoder.flush(tail);
        encoder.close();

        assertTrue("encoded " + n + " + " + m, n > 0 && m >= 0);
        // frame sync, MPEG-2 (the default 16 kHz output), Layer III, sample-rate index of 16 kHz
        assertEquals(0xFF, mp3[0] & 0xFF);
        assertEquals(0xE0, mp3[1] & 0xE0);
        assertEquals(2, (mp3[1] >> 3) & 3);
        assertEquals(1, (mp3[1] >> 1) & 3);
        assertEquals(2, (mp3[2] >> 2) & 3);
    }
}
