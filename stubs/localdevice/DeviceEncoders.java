/*
 * Stand-in for the phone's AAC ("audio/mp4a-latm") and AMR-WB ("audio/amr-wb") encoders, which
 * Robolectric's codec host lacks (its default codec has 512-byte buffers). It is plain (not part of
 * the product, no real audio coding): registered on Robolectric's ShadowMediaCodec with a device's
 * buffer sizes, reached by reflection so that this file needs no test library, it consumes the PCM
 * and writes correctly framed frames of silence: for AAC one silent raw AAC-LC frame per input
 * buffer (the encoder puts its own ADTS header around each output buffer), for AMR-WB one frame of
 * mode 4 (15850 bit/s, all bits zero) per 20 ms (640 bytes) of PCM, keeping a partial remainder
 * for the next input. Only works under Robolectric, which forgets it after each test.
 */
package localdevice;

import org.joor.Reflect;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.function.BiConsumer;

public class DeviceEncoders {
    /** a device's buffer sizes: the codec keeps its own, whatever KEY_MAX_INPUT_SIZE asks */
    private static final int INPUT_SIZE = 8192, OUTPUT_SIZE = 8192;
    /** a silent mono raw_data_block: SCE (global gain 0, long window, max_sfb 0, no tools), END */
    private static final byte[] AAC_SILENCE = {0x00, 0x00, 0x00, 0x07};
    /** ToC byte of an AMR-WB mode 4 frame, whose 317 bits take 40 bytes */
    private static final byte AMR_WB_MODE_4 = 0x24;
    private static final int AMR_WB_BYTES = 40, PCM_20_MS = 640;

    /** Gives Robolectric's codec host the phone's AAC and AMR-WB encoders. */
    public static void install() {
        add("audio/mp4a-latm", (in, out) -> {
            in.position(in.limit());
            out.put(AAC_SILENCE);
        }, () -> { });
        int[] pending = {0}; // PCM bytes short of a whole frame
        add("audio/amr-wb", (in, out) -> {
            pending[0] += in.remaining();
            in.position(in.limit());
            for (; pending[0] >= PCM_20_MS; pending[0] -= PCM_20_MS) {
                out.put(AMR_WB_MODE_4).put(new byte[AMR_WB_BYTES]);
            }
        }, () -> pending[0] = 0);
    }

    private static void add(String mime, BiConsumer<ByteBuffer, ByteBuffer> process, Runnable configured) {
        Class<?> codec = Reflect.onClass("org.robolectric.shadows.ShadowMediaCodec$CodecConfig$Codec").type();
        Object proxy = Proxy.newProxyInstance(codec.getClassLoader(), new Class<?>[]{codec}, (p, method, args) -> {
            if (method.getName().equals("process")) process.accept((ByteBuffer) args[0], (ByteBuffer) args[1]);
            if (method.getName().equals("onConfigured")) configured.run();
            return null;
        });
        Object config = Reflect.onClass("org.robolectric.shadows.ShadowMediaCodec$CodecConfig")
                .create(INPUT_SIZE, OUTPUT_SIZE, proxy).get();
        Reflect.onClass("org.robolectric.shadows.ShadowMediaCodec").call("addEncoder", mime, config);
    }
}
