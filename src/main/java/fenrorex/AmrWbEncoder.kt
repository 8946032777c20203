/*
 * Encodes PCM to AMR through an Android MediaCodec encoder, choosing narrowband or wideband by
 * sample rate, and writes the matching file header before any audio frames. encodeFrame cuts each
 * input into frameSize pieces and passes them in order to encodeChunk. encodeChunk queues one
 * input buffer and drains every ready output buffer into handleEncodedData. The codec field is
 * shared by these calls and is cleared by releaseCodec.
 */
package fenrorex

import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import java.io.IOException

class AmrWbEncoder(context: Context) : BaseEncoder(context) {

    private var codec: MediaCodec? = null

    private val frameSize = 640
    private val amrWbMimeType = "audio/amr-wb"
    private val amrMimeType = "audio/3gpp"
    private val amrHeader = "#!AMR\n"
    private val amrWbHeader = "#!AMR-WB\n"
    private val amrWbBitrate = 15850
    private val amrBitrate = 12200

    /**
     * The first failing check decides the code: channel count, then sample rate, then bitrate.
     */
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
        try {
            val format = MediaFormat()
            val mimeType: String
            val header: ByteArray
            val bitrate: Int

            // Rates under 16000 pick AMR at 12200 bit/s and other rates pick AMR-WB at 15850
            // bit/s. The local bitrate shadows the configured one, so the configured value is not
            // used here.
            if (sampleRate < 16000) {
                bitrate = amrBitrate
                header = amrHeader.toByteArray()
                mimeType = amrMimeType
            } else {
                bitrate = amrWbBitrate
                header = amrWbHeader.toByteArray()
                mimeType = amrWbMimeType
            }
            format.setString(MediaFormat.KEY_MIME, mimeType)
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount)
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate)
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0)

            codec = MediaCodec.createEncoderByType(mimeType)
            codec!!.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec!!.start()

            // The header is written through the normal output path after startRecording has opened
            // the file, so it comes first in every file, each rotated segment included.
            handleEncodedData(header)

        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun encodeFrame(src: ByteArray): Int {
        var retCode = 3006

        val bufLen = src.size
        // Empty input encodes nothing and returns 3006; otherwise the result of the last chunk is
        // returned.
        if (bufLen > 0) {
            // # frames
            var numOfFrames = bufLen / frameSize
            // The count rounds up: 1500 bytes give 2 full frames plus a 220-byte remainder, so 3
            // chunks.
            if (bufLen % frameSize > 0) {
                numOfFrames++
            }

            // The buffer is reused for every chunk. For a short last chunk only its first len
            // bytes are queued, so bytes left over from the previous chunk are never sent.
            val buf = ByteArray(frameSize) // shared
            for (i in 0 until numOfFrames) {
                val offset = i * frameSize
                val len = Math.min(bufLen - offset, frameSize)
                System.arraycopy(src, offset, buf, 0, len)
                retCode = encodeChunk(buf, len)
            }
        }
        return retCode
    }

    private fun encodeChunk(src: ByteArray, length: Int): Int {
        try {
            // A null codec throws here and ends as 3005, and the return 0 inside let leaves
            // encodeChunk directly.
            codec!!.let {
                val inputBuffers = it.inputBuffers
                val outputBuffers = it.outputBuffers

                val index = it.dequeueInputBuffer(-1L)
                if (index >= 0) {
                    val buffer = inputBuffers[index]
                    buffer.clear()
                    buffer.put(src, 0, length)
                    val timestamp = System.nanoTime() / 1000
                    it.queueInputBuffer(index, 0, length, timestamp, 0)
                }

                val bufferInfo = MediaCodec.BufferInfo()
                var outIndex = it.dequeueOutputBuffer(bufferInfo, 0)
                // Output is polled without waiting until no buffer is ready, and position and
                // limit bound the copy to the valid region.
                while (outIndex >= 0) {
                    val buffer = outputBuffers[outIndex]
                    buffer.position(bufferInfo.offset)
                    buffer.limit(bufferInfo.offset + bufferInfo.size)
                    // 从输出缓冲区获取数据
                    val data = ByteArray(bufferInfo.size)
                    buffer.get(data)
                    handleEncodedData(data)
                    // 释放资源
                    it.releaseOutputBuffer(outIndex, false)

                    outIndex = it.dequeueOutputBuffer(bufferInfo, 0)
                }
                return 0
            }

        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 3005
    }

    override fun releaseCodec(): Int {
        try {
            try {
                // A failing stop is only printed so release still runs, and the finally block
                // clears codec either way.
                if (codec != null) codec!!.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            if (codec != null) codec!!.release()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            codec = null
        }
        return 0
    }

    override fun isCompleted(): Boolean {
        return true
    }

}
