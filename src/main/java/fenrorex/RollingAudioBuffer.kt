/*
 * Collects appended audio chunks in one fixed byte array. When the next chunk would not fit, it
 * first keeps only the newest three chunks' worth, and toByteArray returns a copy of what is held.
 */
package fenrorex

/**
 * 本地识别，语音片缓存，保留最新3片
 */
class RollingAudioBuffer {
    private var buffer = ByteArray(960000)
    private var writePos = 0
    private var lastChunkSize = 0

    fun append(b: ByteArray?) {
        val chunkSize = b?.size ?: 0
        if (chunkSize > 0) {
            lastChunkSize = chunkSize
            val remaining = buffer.size - writePos
            if (remaining > 0) {
                // 容量不足，删除最老的
                if (remaining <= chunkSize) {
                    Logger.d("vad audio overflow")
                    compact()
                }
                if (writePos < 0)
                    writePos = 0
                if (chunkSize > 0) {
                    System.arraycopy(b!!, 0, buffer, writePos, chunkSize)
                    writePos += chunkSize
                }
            }
        }
    }

    fun compact() {
        // 保留最后三段
        var minSize = lastChunkSize * 3
        val start = if (writePos > minSize) writePos - minSize else 0
        // With three chunks or less held, start is 0 and the buffer is emptied.
        if (start > 0) {
            System.arraycopy(buffer, start, buffer, 0, minSize)
        } else {
            minSize = 0
        }
        writePos = minSize
    }

    fun toByteArray(): ByteArray? {
        if (writePos > 0) {
            val data = ByteArray(writePos)
            System.arraycopy(buffer, 0, data, 0, writePos)
            return data
        }
        return null
    }
}
