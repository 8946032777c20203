package fenrorex

/** Audio for the AI channel's packets: 16-bit PCM as Base64 text. */
class AudioCodec private constructor() {
    fun encode(pcm: ByteArray): String = Base64Util.encode(pcm)

    companion object {
        private val instance = AudioCodec()

        @JvmStatic
        fun getInstance(): AudioCodec = instance
    }
}
