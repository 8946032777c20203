/*
 * Wraps one Codec chosen by a numeric way: 1 selects the standard Opus codec, 2 the ASC codec, 3
 * the buffered ASC codec, and any other value the standard codec. The companion keeps a single
 * shared instance. Asking for a different way resets the current codec and replaces the instance.
 */
package fenrorex

class OpusCoder(private val way: Int) {
    val codec: Codec = when (way) {
        1 -> StandardOpusCodec()
        2 -> AscCodec()
        3 -> AscBufferedCodec()
        else -> StandardOpusCodec()
    }

    /**
     * Always passes encodeMode 3, whatever codec is selected.
     */
    fun configure(sampleRate: Int, channels: Int): OpusCoder {
        codec.configure(sampleRate, channels, 3)
        return this
    }

    /**
     * Because offset is 0 and frameSize is the full length, this hands the codec a copy of the
     * whole input array.
     */
    fun decode(audio: ByteArray): ByteArray? {
        var frameSize = audio.size
        val offset = 0
        if (audio.size < offset + frameSize) {
            frameSize = audio.size - offset
        }
        val opusData = ByteArray(frameSize)
        System.arraycopy(audio, offset, opusData, 0, frameSize)
        return codec.decode(opusData)
    }

    fun reset() {
        codec.reset()
    }

    companion object InstanceManager {
        @Volatile
        private var INSTANCE: OpusCoder? = null
        private var CUR_WAY = -1
        private var instance: OpusCoder?
            get() = INSTANCE
            set(value) {
                INSTANCE = value
            }
        private var currentWay: Int
            get() = CUR_WAY
            set(value) {
                CUR_WAY = value
            }
        /**
         * Creates a way-1 instance only when none exists; otherwise it returns the existing
         * instance, whatever its way.
         */
        fun getDefault(): OpusCoder {
            if (instance == null) {
                instance = getForWay(1)
            }
            return instance!!
        }

        /**
         * The first instance is created under a double-checked lock. A later request for a
         * different way replaces the instance outside that lock. For example, calling with 2 and
         * then with 3 resets the ASC codec and builds a buffered one.
         */
        fun getForWay(way: Int): OpusCoder {
            if (instance == null) {
                synchronized(OpusCoder::class.java) {
                    if (instance == null) {
                        instance = OpusCoder(way)
                        OpusLog.debug("init decode way : $way")
                    }
                }
            } else if (currentWay != way) {
                instance?.reset()
                instance = OpusCoder(way)
                OpusLog.debug("update decode way : $way")
            }
            currentWay = way
            return instance!!
        }
    }
}
