package fenrorex

/** Recorded PCM chunks and recorder state codes (0 ok, else an error). */
interface ScoDataCallback {
    fun onData(pcm: ByteArray)
    fun onState(error: Int)
}
