/*
 * Implements FileRecord by writing through the FileChannel of a RandomAccessFile opened in "rw"
 * mode. open either truncates the file or positions at its end, and sets the inherited opened
 * flag. write then holds an exclusive file lock for the duration of each call. Writes do nothing
 * until open has succeeded. I/O failures return 2004 instead of throwing, and close releases the
 * lock and closes the channel and the file.
 */
package fenrorex

import android.content.Context
import com.fenrorex.universal.file.FileRecord
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.FileLock

class FileChannelRecord(context: Context) : FileRecord(context) {

    private var file: RandomAccessFile? = null
    private var channel: FileChannel? = null
    /**
     * Holds the lock taken by the most recent write.
     */
    private var lock: FileLock? = null

    private var fileName: String? = null
    /**
     * Accumulates across the object's lifetime and is not reset by open. getLength reports the
     * file's size instead.
     */
    private var bytesWritten = 0L

    override fun open(file: File, append: Boolean): Int {
        var result = 0
        try {
            fileName = file.name
            this.file = RandomAccessFile(file, "rw")
            // Without append the file is truncated and the position is 0, so no old bytes remain
            // past what gets written.
            if (!append) this.file!!.setLength(0L)
            val length = if (append) this.file!!.length() else 0L
            // The channel shares this file position, so in append mode writes start after the
            // existing content.
            this.file!!.seek(length)
            this.channel = this.file!!.channel
            result = 0
        } catch (e: IOException) {
            e.printStackTrace()
            result = 2004
        }
        this.opened = result == 0
        return result
    }

    override fun write(data: ByteArray, length: Int): Int {
        var result = 0
        try {
            if (this.opened && this.channel != null) {
                // Blocks until an exclusive lock over the whole file is granted.
                this.lock = this.channel!!.lock()
                val buffer = ByteBuffer.wrap(data, 0, length)
                // Adds the byte count reported by the channel, not the requested length.
                val bytesWritten = this.channel!!.write(buffer)
                this.bytesWritten += bytesWritten.toLong()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            result = 2004
        } finally {
            try {
                // Releasing in finally drops the lock even when the write throws.
                if (this.lock != null) {
                    this.lock!!.release()
                }
            } catch (e1: IOException) {
                e1.printStackTrace()
            }

        }
        return result
    }

    /**
     * Returns the on-disk size, or 0 when the file was never opened or length() throws.
     */
    override fun getLength(): Long {
        try {
            if (file != null) {
                return file!!.length()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return 0
    }

    override fun close() {
        try {
            Logger.debug("close file : $fileName")
            this.opened = false
            if (this.lock != null) {
                this.lock!!.release()
            }
            if (this.channel != null) {
                this.channel!!.close()
            }
            if (file != null) {
                this.file!!.close()
            }
        } catch (e: IOException) {
            Logger.error("close file exception")
            e.printStackTrace()
        }

    }
}
