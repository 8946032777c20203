package com.fenrorex.universal.file

import android.content.Context
import fenrorex.FileUtils
import java.io.File

/**
 * One output file of an encoder: opened in a [Mode], written in chunks by its subclass (a file
 * channel or a stream), measured, and copied out ([extractTo]) while it is still being written.
 * Results are 0 or an SDK error code (2004: I/O failure).
 */
abstract class FileRecord(protected val context: Context) {

    enum class Mode { CREATE, COVER, APPEND, OPEN }

    var opened = false
    var fileSavePath: String = ""
    var fileSaveDir: String = ""
    var closed = false
    var fileIsValid = false
    var extracting = false
    var countdown = 0
    var extractPath: String? = null

    abstract fun open(file: File, append: Boolean): Int

    abstract fun getLength(): Long

    abstract fun write(data: ByteArray, length: Int): Int

    abstract fun close()

    /** At least [MIN_FREE_BYTES] left on the volume of [dir]. */
    fun hasFreeSpace(dir: String): Boolean = FileUtils.getAvailableSpace(dir) > MIN_FREE_BYTES

    /** A new file: an existing one of the same name is kept and written from its start. */
    fun openCreate(): Int = openFile(false)

    /** The file emptied first. */
    fun openCover(): Int {
        File(fileSavePath).delete()
        return openFile(false)
    }

    fun openAppend(): Int = openFile(true)

    private fun openFile(append: Boolean): Int {
        val file = File(fileSavePath)
        val result = open(file, append)
        closed = result != 0
        fileIsValid = result == 0
        opened = result == 0
        return result
    }

    /** Copies what is written so far to [path]. */
    fun extractTo(path: String): Boolean = FileUtils.copyFile(File(fileSavePath), File(path))

    fun length(): Long = getLength()

    companion object {
        private const val MIN_FREE_BYTES = 1024 * 1024L
        private const val TYPE_CHANNEL = 1
        private const val TYPE_STREAM = 2

        /** Files are written through a file channel. */
        @JvmStatic
        fun currentType(): Int = TYPE_CHANNEL

        @JvmStatic
        fun primaryType(): Int = TYPE_CHANNEL
    }
}
