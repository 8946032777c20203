/*
 * Holds raw frame bytes in a fixed 4096-byte array, where writePos counts the valid bytes at the
 * front. readFrames searches forward one byte at a time for an offset whose first short readHead
 * accepts, and discardBytes compacts the array after bytes are consumed.
 */
package fenrorex

import com.actions.asc.jni.ASCDecoder

class AudioBuffer {
    internal var writePos = 0
    /**
     * These are the outcome codes carried by Reply. Retry means readHead rejected the current
     * offset and the next byte should be tried.
     */
    private val stateOk = 0
    private val stateFailed = 1
    private val stateRetry = 2
    internal var buffer: ByteArray = ByteArray(4096)

    /**
     * Tries offsets 0, 1, 2 and so on. At each offset it copies size bytes, reads them as
     * native-order shorts and calls readHead. On a nonzero head it returns the shorts after the
     * head and removes everything up to the end of that frame. When too few bytes remain, it drops
     * the skipped bytes and returns null. For example, with size 82 and writePos 100, if offset 0
     * is rejected and offset 1 is accepted, 40 shorts are returned and writePos becomes 17.
     */
    fun readFrames(opus: ASCDecoder, size: Int): ShortArray? {
        var index = 0
        while (true) {
            val frame: ShortArray?
            val state: Int
            if (1 <= size + index && writePos >= size + index) {
                val bytes = ByteArray(size)
                System.arraycopy(buffer, index, bytes, 0, size)
                val data = PcmConverter.toShorts(bytes)
                val head = opus.readHead(data)
                if (head == 0) {
                    OpusLog.info("read head is error")
                    state = stateRetry
                    frame = null
                } else {
                    frame = data.copyOfRange(1, data.size)
                    state = stateOk
                    discardBytes(index + size)
                }
            } else {
                OpusLog.info("invalid length, index = $index")
                if (index > 0) {
                    // Only the rejected leading bytes go; a partial frame after them is kept.
                    discardBytes(index)
                }
                state = stateFailed
                frame = null
            }
            val result = Reply(state, frame)
            if (result.state == stateOk || result.state == stateFailed) {
                return result.data
            }
            if (result.state == stateRetry) {
                index++
            } else {
                return null
            }
        }
    }

    /**
     * Shifts the bytes after position i to the front. Removing i bytes when i is at least writePos
     * leaves the buffer empty.
     */
    private fun discardBytes(i: Int) {
        writePos -= i
        if (writePos > 0) {
            System.arraycopy(buffer, i, buffer, 0, writePos)
        } else {
            writePos = 0
        }
    }

    /**
     * Pairs a state with its frame, and compares two Reply objects by array content rather than by
     * reference.
     */
    internal class Reply(val state: Int, val data: ShortArray?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            other as Reply

            if (state != other.state) return false
            if (data != null) {
                if (other.data == null) return false
                if (!data.contentEquals(other.data)) return false
            } else if (other.data != null) return false

            return true
        }

        override fun hashCode(): Int {
            var result = state
            result = 31 * result + (data?.contentHashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Reply(state=$state, data=${data?.contentToString()})"
        }
    }

}
