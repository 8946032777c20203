/*
 * Writes WAV output on top of BaseEncoder. prepare emits a 44-byte PCM header with zeroed size
 * fields through handleEncodedData and then opens the gate for frames. encodeFrame passes raw PCM
 * through unchanged while that gate is open. releaseCodec patches the two size fields in the file
 * at outputPath and closes the gate. The calls must come in that order, or the frames are dropped
 * and the sizes stay zero.
 */
package fenrorex

import android.content.Context

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

class WavWriter(context: Context) : BaseEncoder(context) {
    /**
     * These are the byte positions of the RIFF size and data size fields within the header laid
     * out in prepare.
     */
    private val riffSizeOffset = 4L
    private val dataSizeOffset = 40L
    private val riffTag = "RIFF"
    private val waveTag = "WAVE"
    private val fmtTag = "fmt "
    private val dataTag = "data"
    private val fmtChunkSize = 16
    private val bitsPerSample = 16
    private val headerSize = 44
    private val headerReady = AtomicBoolean(false)

    /**
     * Checks the channel count before the sample rate, so an input with both invalid returns 3001.
     * A result of 0 means the configuration is accepted.
     */
    override fun validateConfig(): Int {
        return if (!isChannelCountValid()) {
            3001
        } else if (!isSampleRateValid()) {
            3002
        } else {
            0
        }
    }

    override fun prepare() {
        headerReady.set(false)
        // For example, 16000 Hz mono gives a byteRate of 32000 and a blockAlign of 2, and 44100 Hz
        // stereo gives 176400 and 4.
        val byteRate = channelCount * bitsPerSample * sampleRate / 8
        val blockAlign = channelCount * bitsPerSample / 8
        val buffer = ByteBuffer.allocate(headerSize)
        buffer.put(riffTag.toByteArray())
        // This is a placeholder that releaseCodec overwrites once the final file length is known.
        buffer.put(intToLeBytes(0, 4))
        buffer.put(waveTag.toByteArray())
        buffer.put(fmtTag.toByteArray())
        buffer.put(intToLeBytes(fmtChunkSize, 4))
        // The format field takes the low two bytes of VERSION, written little-endian.
        buffer.put(intToLeBytes(VERSION.toInt(), 2))
        buffer.put(intToLeBytes(channelCount, 2))
        buffer.put(intToLeBytes(sampleRate, 4))
        buffer.put(intToLeBytes(byteRate, 4))
        buffer.put(intToLeBytes(blockAlign, 2))
        buffer.put(intToLeBytes(bitsPerSample, 2))
        buffer.put(dataTag.toByteArray())
        buffer.put(intToLeBytes(0, 4))
        // flip switches the buffer to reading, so the 44 written bytes are copied out into data.
        buffer.flip()
        val data = ByteArray(buffer.remaining())
        buffer.get(data, 0, data.size)

        Logger.log(toString())
        Logger.logBytes(data)

        // The header goes out through the same path as the frames. headerReady is set only
        // afterwards, so it always comes before any frame data.
        handleEncodedData(data)
        headerReady.set(true)
    }

    override fun encodeFrame(data: ByteArray): Int {
        // Frames arriving before prepare or after releaseCodec are dropped silently, and the
        // method returns 0 in every case.
        if (headerReady.get()) {
            handleEncodedData(data)
        }
        return 0
    }

    override fun releaseCodec(): Int {
        var result = 0
        val path = outputPath
        val file = File(path)
        if (file.exists()) {
            var raf: RandomAccessFile? = null
            try {
                // The data size is the file length minus the 44-byte header, and the RIFF size is
                // that plus 36. For example, a 32044-byte file gives 32000 and 32036.
                val dataSize = file.length().toInt() - headerSize
                val riffSize = headerSize + dataSize - 8
                raf = RandomAccessFile(file, "rw")
                raf.seek(riffSizeOffset)
                raf.write(intToLeBytes(riffSize, 4))
                raf.seek(dataSizeOffset)
                raf.write(intToLeBytes(dataSize, 4))
            } catch (e: IOException) {
                e.printStackTrace()
                // An I/O failure returns 2004 and a missing file returns 2003; the stream is
                // closed in either case.
                result = 2004
            } finally {
                try {
                    raf?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else {
            result = 2003
        }
        // The gate closes whether or not patching succeeded, so another prepare is needed before
        // frames are accepted again.
        headerReady.set(false)
        return result
    }

    override fun isCompleted(): Boolean {
        return true
    }

    companion object {
        /**
         * Writes the low length bytes of intValue, least significant first; for example, (16000,
         * 4) gives 0x80, 0x3E, 0x00, 0x00. A length outside 1 to 4 returns null.
         */
        private fun intToLeBytes(intValue: Int, length: Int): ByteArray? {
            if (length > 0 && length <= 4) {
                val ret = ByteArray(length)
                for (i in 0 until length) {
                    ret[i] = (intValue shr i * 8 and 0xFF).toByte()
                }
                return ret
            }
            return null
        }
    }
}
