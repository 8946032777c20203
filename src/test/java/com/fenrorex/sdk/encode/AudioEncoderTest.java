package com.fenrorex.sdk.encode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.IntUnaryOperator;

import fenrorex.StandardOpusCodec;
import localdevice.DeviceEncoders;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** AudioEncoder.encodeFile from its entry: PCM into a WAV file that a WAV reader accepts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioEncoderTest {
    private final byte[] pcm = new byte[32000]; // one second of a tone, 16 kHz mono 16-bit

    /** Encodes the tone the given way into the file named; returns the file. */
    private File encode(int way, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (Math.sin(2 * Math.PI * 440 * i / 16000.0) * 8000);
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        File in = new File(app.getCacheDir(), "in.pcm");
        Files.write(in.toPath(), pcm);
        File out = new File(app.getCacheDir(), "out/" + name);
        // the volume the file goes to (Robolectric reports none unless told)
        ShadowStatFs.registerStats(out.getParentFile(), 100_000, 90_000, 90_000);
        String[] result = {null};
        AudioEncoder.INSTANCE.encodeFile(app, in.getPath(), out.getPath(), way, new AudioEncoder.ICallback() {
            @Override public void onResult(String outFilePath) { result[0] = outFilePath; }
            @Override public void onError(int state) { result[0] = "error " + state; }
        });
        assertEquals(out.getPath(), result[0]);
        return out;
    }

    @Test
    public void opusPacketsOfTwentyMillisecondsDecodeBackToTheWholeSecond() throws Exception {
        byte[] opus = Files.readAllBytes(encode(4, "out.opus").toPath());
        // constant bitrate: 80 bytes a 20 ms frame, read back as the SDK reads the badge's files
        assertEquals(50 * 80, opus.length);
        StandardOpusCodec reader = new StandardOpusCodec();
        int decoded = 0;
        for (int i = 0; i < opus.length; i += 80) {
            decoded += reader.decode(Arrays.copyOfRange(opus, i, i + 80)).length;
        }
        assertEquals(pcm.length, decoded);
    }

    @Test
    public void aLongerOlderFileOfTheSameNameLeavesNothingBehind() throws Exception {
        File old = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out/again.opus");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[10000]);
        assertEquals(50 * 80, Files.readAllBytes(encode(4, "again.opus").toPath()).length);
    }

    @Test
    public void pcmBecomesAWavFileThatAReaderAccepts() throws Exception {
        File out = encode(1, "out.wav");
        try (AudioInputStream wav = AudioSystem.getAudioInputStream(out)) {
            AudioFormat format = wav.getFormat();
            assertEquals(AudioFormat.Encoding.PCM_SIGNED, format.getEncoding());
            assertEquals(16000f, format.getSampleRate(), 0f);
            assertEquals(1, format.getChannels());
            assertEquals(pcm.length / 2, wav.getFrameLength());
            assertArrayEquals(pcm, wav.readAllBytes());
        }
    }

    @Test
    public void aPcmPathThatCannotBeReadEndsInAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File out = new File(app.getCacheDir(), "out/unread.wav");
        ShadowStatFs.registerStats(out.getParentFile(), 100_000, 90_000, 90_000);
        String[] result = {null};
        // a folder exists but reads as no file
        AudioEncoder.INSTANCE.encodeFile(app, app.getCacheDir().getPath(), out.getPath(), 1, new AudioEncoder.ICallback() {
            @Override public void onResult(String outFilePath) { result[0] = outFilePath; }
            @Override public void onError(int state) { result[0] = "error " + state; }
        });
        assertEquals("error 2004", result[0]);
    }

    /** Walks a file's frames from an offset by each one's length; counts them, which must end at its end. */
    private static int frames(byte[] file, int at, IntUnaryOperator length) {
        int frames = 0;
        for (; at < file.length; frames++) {
            int n = length.applyAsInt(at);
            assertTrue("frame at " + at, n > 0);
            at += n;
        }
        assertEquals(file.length, at);
        return frames;
    }

    @Test(timeout = 30_000) // without the phone's encoders the calls never return
    public void aacAndAmrWbFilesAreWholeFramesAfterTheirHeaders() throws Exception {
        DeviceEncoders.install();
        byte[] aac = Files.readAllBytes(encode(2, "out.aac").toPath());
        // ADTS: sync 0xFFF, then a 13-bit frame length that counts the header
        assertTrue(frames(aac, 0, at -> ((aac[at] & 0xff) << 4 | (aac[at + 1] & 0xff) >> 4) != 0xfff ? 0
                : (aac[at + 3] & 3) << 11 | (aac[at + 4] & 0xff) << 3 | (aac[at + 5] & 0xff) >> 5) > 0);
        byte[] amr = Files.readAllBytes(encode(3, "out.amr").toPath());
        byte[] head = "#!AMR-WB\n".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(head, Arrays.copyOf(amr, head.length));
        int[] sizes = {17, 23, 32, 36, 40, 46, 50, 58, 60, 5, -1, -1, -1, -1, 0, 0}; // after the ToC, by frame type
        assertTrue(frames(amr, head.length, at -> 1 + sizes[amr[at] >> 3 & 15]) > 0);
    }
}
