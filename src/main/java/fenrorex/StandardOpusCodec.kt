/*
 * Wraps the OpusJNI encoder and decoder, whose native handles are created lazily on first use.
 * Both handles start at -1 with defaults of 16000 Hz, mono and mode 3. After maxFailures
 * consecutive non-positive results, the failing handle is destroyed so that the next call creates
 * a new one. Changing any setting through configure destroys both handles, so they are rebuilt
 * with the new settings.
 */
package fenrorex

import com.fenrorex.library.opus.OpusJNI

import java.util.concurrent.atomic.AtomicBoolean

class StandardOpusCodec : Codec {
    /**
     * The max continuous failed count.
     */
    private val maxFailures = 10
    private val opus = OpusJNI()
    /**
     * These count consecutive failures; any positive result sets the count back to zero.
     */
    private var decodeFailures = 0
    private var encodeFailures = 0
    private var sampleRate = 16000
    private var channels =  1
    private var encodeMode = 3
    private var encoderReady = AtomicBoolean(false)
    private var decoderReady = AtomicBoolean(false)
    /**
     * A value of -1 means no native handle exists.
     */
    private var encoderHandle = -1L
    private var decoderHandle = -1L

    /**
     * A call with unchanged values keeps the existing handles. Any changed value triggers reset,
     * and the handles are recreated on the next encode or decode.
     */
    override fun configure(sampleRate: Int, channels: Int, encodeMode: Int) {
        if (this.channels != channels
                || this.sampleRate != sampleRate
                || this.encodeMode != encodeMode) {
            this.channels = channels
            this.sampleRate = sampleRate
            this.encodeMode = encodeMode

            reset()
        }
    }

    override fun decode(input: ByteArray): ByteArray? {
        // A handle is created when the ready flag first flips or whenever the handle is still
        // negative, so a failed creation is tried again on every call.
        if (decoderReady.compareAndSet(false, true) || decoderHandle < 0L) {
            decoderHandle = opus.createDecoder(sampleRate, channels)
            if (decoderHandle < 0L) {
                decoderReady.set(false)
            }
            OpusLog.info("standard decode handle : " + decoderHandle)
        }
        var output: ByteArray? = null
        // The output buffer allows 4 samples per input byte; for example, a 40-byte packet gets
        // room for 160 samples. If the decoder fills it exactly, the whole array is used.
        // Otherwise the first r samples are copied out.
        val data = ShortArray(input.size * 4)
        val r = opus.decode(decoderHandle, input, data)
        if (r == data.size) {
            decodeFailures = 0
            output = PcmConverter.toBytes(data)
        } else {
            if (r > 0) {
                decodeFailures = 0
                val dst = ShortArray(r)
                System.arraycopy(data, 0 , dst, 0, r)
                output = PcmConverter.toBytes(dst)
            } else {
                OpusLog.warn("standard opus decode failure")
                // After the tenth consecutive failure, the decoder handle is destroyed and
                // cleared, and the counter restarts.
                if (++decodeFailures >= maxFailures) {
                    decodeFailures = 0
                    OpusLog.warn("reset standard opus decoder")

                    if (decoderHandle >= 0L) opus.destroyDecoder(decoderHandle)
                    decoderHandle = -1L
                    decoderReady.set(false)

                }
            }
        }
        return output
    }

    /**
     * Handles are cleared along with the flags, which force recreation.
     */
    override fun reset() {
        OpusLog.debug("standard opus destroy")
        // Only handles that exist are destroyed; the handles are set back to -1 afterwards.
        if (encoderHandle >= 0L) opus.destroyEncoder(encoderHandle)
        if (decoderHandle >= 0L) opus.destroyDecoder(decoderHandle)
        encoderHandle = -1L
        decoderHandle = -1L
        decoderReady.set(false)
        encoderReady.set(false)
    }

    /**
     * The input is read as native-order PCM shorts. The output buffer is input.size / 8 bytes; for
     * example, 640 input bytes (320 samples) allow up to 80 encoded bytes. The result is trimmed
     * to the r bytes written.
     */
    override fun encode(input: ByteArray): ByteArray? {
        if (encoderReady.compareAndSet(false, true) || encoderHandle < 0L) {
            encoderHandle = opus.createEncoder(sampleRate, channels, encodeMode)
            if (encoderHandle < 0L) {
                encoderReady.set(false)
            }
            OpusLog.info("encode handle : " + encoderHandle)
        }
        var output: ByteArray?
        val data = ByteArray(input.size / 8)
        val r = opus.encode(encoderHandle, PcmConverter.toShorts(input), 0, data)
        if (r == data.size) {
            encodeFailures = 0
            output = data
        } else {
            if (r > 0) {
                encodeFailures = 0
                output = ByteArray(r)
                System.arraycopy(data, 0 , output, 0, r)
            } else {
                OpusLog.warn("standard opus encode failure")
                output = null
                // This applies the same failure policy as decode: the tenth consecutive failure
                // destroys the encoder handle so that the next call creates a new one.
                if (++encodeFailures >= maxFailures) {
                    encodeFailures = 0
                    OpusLog.warn("reset standard opus encoder")

                    if (encoderHandle >= 0L) opus.destroyEncoder(encoderHandle)
                    encoderHandle = -1L
                    encoderReady.set(false)
                }
            }
        }

        return output
    }
}
