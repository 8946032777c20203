/*
 * Buffers audio bytes in a fixed 102,400-byte array (40 × 2560) and lets a reader take them from
 * the front under a lock. read waits on notEmpty while fewer than 80 bytes can be taken. It then
 * copies up to the caller's array length and shifts the remainder down, so unread data always
 * starts at index 0. data, size, running and the lock are public, so whatever fills data must
 * update size while holding the same lock for read to see it.
 */
package fenrorex

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class BlockingAudioBuffer {

    var data = ByteArray(40 * 2560)

    var size = 0

    var readCount = 0

    var pendingCount = 0

    var running = true

    val lock = ReentrantLock()

    val notEmpty = lock.newCondition()

    @Throws(InterruptedException::class)
    fun read(bs: ByteArray?): Int {
        var result = 0
        var retries = 0
        val length = bs!!.size
        if (length > 0) {
            lock.lock()
            try {
                if (readCount <= 0) {
                    Logger.debug("start read")
                }
                var count = 0
                // count is min(length, size), and the loop waits in 200 ms steps while count is
                // under 80 and running is true. Example: length 320 with size 50 gives count 50,
                // so it waits. If running turns false, the loop exits and the smaller count is
                // copied.
                while (running && length.let { count = if (it > size) size else it; count } < 80) {
                    Logger.debug("read audio, buffer is empty, await")
                    notEmpty.await(200, TimeUnit.MILLISECONDS)
                    retries++
                    if (retries > 10) {
                        return result
                    }
                }
                readCount++
                System.arraycopy(data, 0, bs, 0, count)
                size = size - count
                if (size > 0) {
                    // Moves the unread tail to index 0. Example: size 300 and count 120 leave 180
                    // bytes, copied from offset 120.
                    System.arraycopy(data, count, data, 0, size)
                } else {
                    size = 0
                }
                result = count
            } finally {
                lock.unlock()
            }
        } else {
            Logger.error("take audio, buffer is null")
        }
        return result
    }
}
