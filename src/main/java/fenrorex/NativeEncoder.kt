package fenrorex

import com.zalrevio.ykxjlib.util.Mp3Encoder

/**
 * The native (MP3) encoder of [NativeEncoderAdapter]: each 16-bit PCM frame is encoded by LAME
 * (through the app's Mp3Encoder) and the MP3 bytes are handed to the callback at once.
 */
class NativeEncoder(channels: Int, sampleRate: Int, bitrate: Int, private val callback: DataCallback) {
    private val encoder = Mp3Encoder(sampleRate, channels, sampleRate, bitrate, 7)
    @Volatile
    private var busy = false

    interface DataCallback {
        fun onData(data: ByteArray)
    }

    fun encodeFrame(pcm: ByteArray) {
        busy = true
        try {
            val out = ByteArray((7200 + pcm.size * 1.25).toInt())
            val n = encoder.encode(pcm, out)
            if (n > 0) callback.onData(out.copyOf(n))
        } finally {
            busy = false
        }
    }

    fun isCompleted(): Boolean = !busy
}
