/*
 * Implements FileRecord over plain streams. open opens an input stream and an output stream on the
 * same file and resets both counters. write then writes and flushes each chunk. getLength reports
 * the bytes written since open, not the file size, and failures return 2004.
 */
package fenrorex

import android.content.Context
import com.fenrorex.universal.file.FileRecord
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class StreamFileRecord(context: Context) : FileRecord(context) {

    private var output: OutputStream? = null
    private var input: InputStream? = null

    private var bytesWritten = 0L
    private var bytesRead = 0L

    override fun open(file: File, append: Boolean): Int {
        var result = 0
        try {
            // The input stream opens first, so a missing file throws FileNotFoundException before
            // any output stream is created, and open returns 2004.
            this.input = FileInputStream(file)
            if (append) {
                this.output = FileOutputStream(file, append)
            } else {
                // Without append, FileOutputStream truncates the file to zero length.
                this.output = FileOutputStream(file)
            }
            this.bytesWritten = 0
            this.bytesRead = 0
            result = 0
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            result = 2004
            Logger.error("open file failure, file = " + file.absolutePath)
        }

        this.opened = result == 0
        return result
    }

    override fun write(data: ByteArray, length: Int): Int {
        var result = 0
        try {
            if (opened && this.output != null) {
                // Clamps to the array size. For example, length 100 with a 64-byte array writes 64
                // bytes, and a length of zero or less writes nothing and returns 0.
                val size = length.coerceAtMost(data.size - 0)
                if (size > 0) {
                    this.output!!.write(data, 0, size)
                    // Flushing after every chunk pushes the data to the file before write returns.
                    this.output!!.flush()
                    this.bytesWritten += size.toLong()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            result = 2004
        }

        return result
    }

    override fun getLength(): Long {
        // In append mode this excludes the bytes the file already held.
        return bytesWritten
    }

    override fun close() {
        this.opened = false
        try {
            if (this.output != null) {
                this.output!!.close()
            }
            if (this.input != null) {
                this.input!!.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
}
