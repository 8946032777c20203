/*
 * Encodes PCM to Opus through the shared default OpusCoder, cutting input into whole frames and
 * holding leftover bytes in pending until the next call. Bitrate is not validated.
 */
package fenrorex

import android.content.Context

class TranscoderEncoder(context: Context) : BaseEncoder(context) {

    override fun validateConfig(): Int {
        var retCode = 0
        if (isChannelCountValid()) {
            if (isSampleRateValid()) {

            } else {
                retCode = 3002
            }
        } else {
            retCode = 3001
        }
        return retCode
    }

    override fun prepare() {
        // Clearing pending drops leftover bytes from an earlier session.
        pending = ByteArray(0)
        val opus = OpusCoder.getDefault()
        opus.configure(sampleRate, channelCount)
    }

    // Opus takes 20 ms frames: PCM is cut into them, a remainder waits for the next call
    private var pending = ByteArray(0)

    override fun encodeFrame(src: ByteArray): Int {
        val transcoder = OpusCoder.getDefault().codec
        var retCode = 0
        // For 16000 Hz mono a frame is 16000 / 50 * 2 * 1 = 640 bytes, so a 1000-byte call encodes
        // one frame and keeps 360 bytes pending.
        val frameBytes = sampleRate / 50 * 2 * channelCount
        val all = pending + src
        var offset = 0
        while (all.size - offset >= frameBytes) {
            val seg = all.copyOfRange(offset, offset + frameBytes)
            offset += frameBytes
            val compressed = transcoder.encode(seg)
            if (compressed != null && compressed.isNotEmpty()) {
                handleEncodedData(compressed)
            } else {
                // A null or empty result sets 3006, but the later frames are still encoded.
                retCode = 3006
            }
        }
        pending = all.copyOfRange(offset, all.size)
        return retCode
    }

    override fun releaseCodec(): Int {
        val opus = OpusCoder.getDefault()
        opus.reset()
        return 0
    }

    override fun isCompleted(): Boolean {
        return true
    }
}
