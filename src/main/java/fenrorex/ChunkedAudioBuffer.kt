/*
 * Holds up to 320000 bytes that callers write through buffer and size; drain hands them out from
 * the front in 3200-byte chunks, shifting the rest down. E.g. size 5000 yields 3200 and leaves
 * 1800, which only drain(true) returns.
 */
package fenrorex

class ChunkedAudioBuffer(val callback: DataCallback){
    val buffer: ByteArray
    val capacity: Int
    var size = 0

    init {
        capacity = 3200
        buffer = ByteArray(320000)
    }

    fun drain(unfill: Boolean): ByteArray? {
        val buf: ByteArray?
        var ret = 0

        if (size >= capacity) {
            ret = capacity
        } else if (unfill) {
            ret = size
        }
        if (ret > 0) {
            buf = ByteArray(ret)
            System.arraycopy(buffer, 0, buf, 0, ret)
            size -= ret
            if (size > 0) {
                System.arraycopy(buffer, ret, buffer, 0, size)
            } else {
                size = 0
            }
        } else {
            if (size < 0) size = 0
            buf = null
        }
        return buf
    }

    interface DataCallback {
        fun onData(data: ByteArray)
    }
}
