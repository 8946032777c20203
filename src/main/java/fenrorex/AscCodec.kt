/*
 * Decodes each input chunk directly with the native ASC decoder, with no buffering. Each input
 * must therefore hold whole frames. Input bytes are read as native-order shorts and the output is
 * returned as little-endian PCM bytes. Decode configures the codec lazily if it is not
 * initialized, and encoding is not supported.
 */
package fenrorex

import com.actions.asc.jni.ASCDecoder

import java.util.concurrent.atomic.AtomicBoolean

class AscCodec : Codec {
    private val decoder = ASCDecoder()
    private var initialized = AtomicBoolean(false)
    private var frameCode: Short = -1
    private var channels: Int = -1
    private var sampleBytes = -1

    /**
     * Skips work when the codec is initialized with a positive frame code and the same channel
     * count. Otherwise it re-initializes, and sampleBytes becomes init result × channels × 2. For
     * example, 40 with 2 channels gives 160.
     */
    override fun configure(sampleRate: Int, channels: Int, encodeMode: Int) {
        if (this.initialized.get() && this.frameCode > 0) {
            if (this.channels == channels) {
                return
            }
        }
        this.channels = channels
        if (this.initialized.get()) reset()
        this.frameCode = 6
        sampleBytes = decoder.init(frameCode)

        if (sampleBytes <= 0) {
            OpusLog.warn("init decoder failure : $sampleBytes")
            this.initialized.set(false)
        } else {
            sampleBytes *= channels
            sampleBytes *= 2
            this.initialized.set(true)
        }
        OpusLog.info("sample : $sampleBytes")
    }

    override fun decode(input: ByteArray): ByteArray? {
        val init = initialized.get()
        if (!init) {
            configure(0, channels, 0)
        }
        var output: ByteArray? = null
        val length = input.size
        // Input shorter than one frame is only logged; it is still passed to the decoder.
        if (length < sampleBytes) {
            OpusLog.warn("decode invalid data, length : $length")
        }
        val data = PcmConverter.toShorts(input)
        val result = decoder.decode(data, data.size.toShort(), frameCode)
        // Both a null result and an empty result from the decoder become a null return.
        if (result == null || result.isEmpty()) {
            output = null
        } else {
            output = PcmConverter.toBytes(result)
        }
        return output
    }

    override fun reset() {
        initialized.set(false)
        ASCDecoder.destroy()
    }

    override fun encode(input: ByteArray): ByteArray? {
        // encoding is not supported by this codec
        return null
    }
}
