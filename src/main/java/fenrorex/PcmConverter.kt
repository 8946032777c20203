/*
 * Converts between 16-bit PCM samples and bytes. toBytes always writes little-endian: for example,
 * 0x1234 becomes 0x34 followed by 0x12. toShorts reads in the platform's native byte order and
 * ignores an odd trailing byte.
 */
package fenrorex

import java.nio.ByteBuffer
import java.nio.ByteOrder

object PcmConverter {

    fun toBytes(shortArray: ShortArray): ByteArray {
        val bLength = shortArray.size
        val bAudioData = ByteArray(bLength shl 1)
        for (i in 0 until bLength) {
            bAudioData[i * 2 + 0] = (shortArray[i].toInt() shr 0 and 0xff).toByte()
            bAudioData[i * 2 + 1] = (shortArray[i].toInt() shr 8 and 0xff).toByte()
        }
        return bAudioData
    }

    fun toShorts(byteArray: ByteArray): ShortArray {
        val shorts = ShortArray(byteArray.size / 2)
        ByteBuffer.wrap(byteArray).order(ByteOrder.nativeOrder()).asShortBuffer().get(shorts)
       return shorts
    }
}
