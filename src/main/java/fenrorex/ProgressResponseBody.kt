/*
 * Decorates a ResponseBody so every read from its source reports the running byte count to a
 * ProgressListener. Length and type pass through unchanged, and done is true on the read that
 * returns -1.
 */
package fenrorex

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source

class ProgressResponseBody(private val responseBody:ResponseBody, private val progressListener: ProgressListener): ResponseBody() {
    private var cachedSource:BufferedSource? = null

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    /**
     * Built once and cached, so all reads share one counter.
     */
    override fun source(): BufferedSource {
        if (cachedSource == null){
            val source = responseBody.source()
            cachedSource = ProgressSource(source).buffer()
        }
        return cachedSource!!
    }

    inner class ProgressSource(source: Source):ForwardingSource(source){
        private var totalRead = 0L
        override fun read(sink: Buffer, byteCount: Long): Long {
            val read = super.read(sink, byteCount)
            // End of stream adds nothing, and the last call repeats the final count with done set.
            totalRead += if (read != -1L) read else 0
            progressListener.onProgress(totalRead,contentLength(),read == -1L)
            return read
        }
    }
}
