package fenrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** StandardOpusCodec through OpusJNI's glue on Debian's libopus (stubs/native/opus_jni.c). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandardOpusCodecTest {

    @Test
    public void twentyMillisecondFramesBecomeEightyBytePacketsAndDecodeBack() {
        StandardOpusCodec codec = new StandardOpusCodec();
        codec.configure(16000, 1, 3);
        double inRms = 0, outRms = 0;
        for (int f = 0; f < 10; f++) {
            byte[] pcm = new byte[640];
            for (int i = 0; i < 320; i++) {
                short s = (short) (Math.sin(2 * Math.PI * 440 * (f * 320 + i) / 16000.0) * 10000);
                pcm[2 * i] = (byte) s;
                pcm[2 * i + 1] = (byte) (s >> 8);
            }
            byte[] packet = codec.encode(pcm);
            assertEquals(80, packet.length);
            byte[] out = codec.decode(packet);
            assertEquals(640, out.length);
            inRms = rms(pcm);
            outRms = rms(out);
        }
        assertTrue("decoded level " + outRms + " vs " + inRms, outRms > inRms / 2 && outRms < inRms * 2);
        codec.reset();
    }

    @Test
    public void aResetCodecCanBeReconfiguredAndStillCodes() {
        StandardOpusCodec codec = new StandardOpusCodec();
        codec.configure(16000, 1, 3);
        assertEquals(640, codec.decode(codec.encode(new byte[640])).length);
        codec.reset();
        // another rate and back: each change resets the codec again
        codec.configure(8000, 1, 3);
        codec.configure(16000, 1, 3);
        assertEquals(640, codec.decode(codec.encode(new byte[640])).length);
        codec.reset();
    }

    private static double rms(byte[] pcm) {
        double sum = 0;
        for (int i = 0; i < pcm.length; i += 2) {
            int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) s * s;
        }
        return Math.sqrt(sum / (pcm.length / 2));
    }
}
