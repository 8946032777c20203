package fenrorex

/**
 * Chooses the shared decoder of the badge's audio: ASC frames (PCM mode) or standard Opus.
 */
object PcmSetup {
    fun apply(pcm: Boolean) {
        OpusCoder.getForWay(if (pcm) 3 else 1).configure(16000, 1)
    }
}
