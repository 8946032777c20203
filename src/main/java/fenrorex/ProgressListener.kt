/*
 * Receives bytes read so far, the total, and whether the stream ended.
 */
package fenrorex

interface ProgressListener {
    fun onProgress(readByte: Long, totalByte: Long, done: Boolean)
}
