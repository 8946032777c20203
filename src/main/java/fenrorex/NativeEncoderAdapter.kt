/*
 * Wraps NativeEncoder as a BaseEncoder. prepare builds it from channelCount, sampleRate and
 * bitrate, and its callback sends each encoded block to handleEncodedData.
 */
package fenrorex

import android.content.Context

class NativeEncoderAdapter(context: Context) : BaseEncoder(context) {

    private var encoder: NativeEncoder? = null

    override fun validateConfig(): Int {
        var retCode = 0
        if (isChannelCountValid()) {
            if (isSampleRateValid()) {
                if (isBitrateValid()) {

                } else {
                    retCode = 3003
                }
            } else {
                retCode = 3002
            }
        } else {
            retCode = 3001
        }
        return retCode
    }

    override fun prepare() {
        encoder = NativeEncoder(channelCount, sampleRate, bitrate, object : NativeEncoder.DataCallback {
            override fun onData(data: ByteArray) {
                handleEncodedData(data)
            }
        })
    }

    /**
     * Before prepare the encoder is null, so input is dropped; the result is always 0.
     */
    override fun encodeFrame(src: ByteArray): Int {
        encoder?.encodeFrame(src)
        return 0
    }

    override fun isCompleted(): Boolean {
        // Completion is delegated to NativeEncoder, and while there is none yet the encoder counts
        // as completed.
        if (encoder != null) return encoder!!.isCompleted()
        return true
    }

    override fun releaseCodec(): Int {
        // do nothing
        return 0
    }

}
