/*
 * Decodes audio with the native ASC decoder, but first buffers the incoming bytes, because input
 * chunks need not line up with frames. Each decode call appends its input to an AudioBuffer and
 * then decodes up to two complete frames, returning their PCM joined together. Frame size comes
 * from configure, so configure must succeed before any frame can be read. If configure fails, the
 * codec stays uninitialized and the next decode call retries it. Encoding is not supported and
 * always returns null.
 */
package fenrorex

import com.actions.asc.jni.ASCDecoder

import java.util.concurrent.atomic.AtomicBoolean

class AscBufferedCodec : Codec {
    private var pcmBuffer: AudioBuffer? = null
    private val decoder = ASCDecoder()
    private var initialized = AtomicBoolean(false)
    private var frameCode: Short = -1
    private var channels: Int = -1
    private var frameBytes = -1

    /**
     * Configuration is skipped only when the codec is already initialized with a positive frame
     * code and the same channel count; sampleRate and encodeMode are ignored.
     */
    override fun configure(sampleRate: Int, channels: Int, encodeMode: Int) {
        if (this.initialized.get() && this.frameCode > 0) {
            if (this.channels == channels) {
                return
            }
        }
        this.channels = channels
        // Reconfiguring an initialized codec first calls reset, which destroys the native decoder
        // through a static call.
        if (this.initialized.get()) reset()
        this.frameCode = 6
        frameBytes = decoder.init(frameCode)

        // A non-positive result from init leaves initialized false, so the next decode call runs
        // configure again.
        if (frameBytes <= 0) {
            OpusLog.warn("init decoder failure : $frameBytes")
            this.initialized.set(false)
        } else {
            // The frame length in bytes is (init result × channels + 1) × 2. The extra short is
            // the head that AudioBuffer.readFrames checks with readHead and then strips. For
            // example, an init result of 40 with one channel gives 82 bytes.
            frameBytes *= channels
            frameBytes++
            frameBytes *= 2
            // Each successful configure creates a new buffer, so any bytes buffered before
            // reconfiguration are lost.
            pcmBuffer = AudioBuffer()
            this.initialized.set(true)
        }
        OpusLog.info("sample : $frameBytes")
    }

    override fun decode(input: ByteArray): ByteArray? {
        if (!initialized.get()) {
            configure(0, channels, 0)
        }

        pcmBuffer?.apply {
            val cap = buffer.size
            val length = input.size
            // Input is copied only up to the free space left in the 4096-byte buffer, and any
            // excess bytes are dropped.
            if (length > 0 && cap - writePos > 0) {
                val surplus = cap - writePos
                val len = if (surplus <= length) {
                    OpusLog.warn("AudioStream, audio overflow")
                    surplus
                } else {
                    length
                }
                if (writePos < 0) writePos = 0
                if (len > 0) {
                    System.arraycopy(input, 0, buffer, writePos, len)
                    writePos += len
                }
            }
        }

        // At most two frames are decoded per call, and any further whole frames wait for later
        // calls. For example, with 82-byte frames and 250 buffered bytes, two frames are decoded
        // and 86 bytes remain.
        var data = decodePending()

        if (data != null) {
            val pendingData = decodePending()
            if (pendingData != null) {
                val newData = ByteArray(data.size + pendingData.size)

                System.arraycopy(data, 0, newData, 0, data.size)
                System.arraycopy(pendingData, 0, newData, data.size, pendingData.size)
                data = newData
            }
        }

        return data
    }

    /**
     * Returns null when fewer than frameBytes are buffered, when readFrames finds no frame, or
     * when the native decode fails. Otherwise it returns the samples as little-endian bytes.
     */
    private fun decodePending(): ByteArray? {
        var output: ByteArray? = null
        if ((pcmBuffer?.writePos ?: 0) >= frameBytes) {
            val frameData: ShortArray? = pcmBuffer?.readFrames(decoder, frameBytes)
            if (frameData != null) {
                val data = decoder.decode(frameData, frameData.size.toShort(), frameCode)
                if (data == null) {
                    OpusLog.warn("opus decode failure")
                    output = null
                } else {
                    output = PcmConverter.toBytes(data)
                }
            }
        }
        return output
    }

    /**
     * Only the flag and the native decoder are cleared; the buffered bytes stay until the next
     * configure replaces the buffer.
     */
    override fun reset() {
        initialized.set(false)
        ASCDecoder.destroy()
    }

    override fun encode(input: ByteArray): ByteArray? {
        // encoding is not supported by this codec
        return null
    }

}
