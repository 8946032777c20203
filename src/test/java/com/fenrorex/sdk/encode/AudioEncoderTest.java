package com.fenrorex.sdk.encode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** AudioEncoder.encodeFile from its entry: PCM into a WAV file that a WAV reader accepts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioEncoderTest {
    @Test
    public void pcmBecomesAWavFileThatAReaderAccepts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] pcm = new byte[32000]; // one second, 16 kHz mono 16-bit
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (Math.sin(2 * Math.PI * 440 * i / 16000.0) * 8000);
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        File in = new File(app.getCacheDir(), "in.pcm");
        Files.write(in.toPath(), pcm);
        File out = new File(app.getCacheDir(), "wav/out.wav");
        // the volume the file goes to (Robolectric reports none unless told)
        ShadowStatFs.registerStats(out.getParentFile(), 100_000, 90_000, 90_000);
        String[] result = {null};
        AudioEncoder.INSTANCE.encodeFile(app, in.getPath(), out.getPath(), 1, new AudioEncoder.ICallback() {
            @Override public void onResult(String outFilePath) { result[0] = outFilePath; }
            @Override public void onError(int state) { result[0] = "error " + state; }
        });

        assertEquals(out.getPath(), result[0]);
        try (AudioInputStream wav = AudioSystem.getAudioInputStream(out)) {
            AudioFormat format = wav.getFormat();
            assertEquals(AudioFormat.Encoding.PCM_SIGNED, format.getEncoding());
            assertEquals(16000f, format.getSampleRate(), 0f);
            assertEquals(1, format.getChannels());
            assertEquals(pcm.length / 2, wav.getFrameLength());
            assertArrayEquals(pcm, wav.readAllBytes());
        }
    }
}
