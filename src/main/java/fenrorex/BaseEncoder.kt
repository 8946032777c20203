/*
 * Runs the recording pipeline shared by the audio encoders. create picks a subclass by format
 * number. startRecording validates the settings, opens the output file through an AsyncFileWriter
 * and a FileRecord, and then calls the subclass prepare. writeData passes PCM to encodeFrame while
 * recording, and subclasses return encoded bytes through handleEncodedData. handleEncodedData
 * writes the bytes and, once the file reaches splitSize, rotates to a numbered file by closing and
 * restarting. ErrorRelay routes writer errors back to errorListener.
 */
package fenrorex

import android.content.Context
import android.text.TextUtils
import com.fenrorex.universal.file.FileRecord
import java.io.File

abstract class BaseEncoder(private var context: Context) {

    companion object Factory {

        val FORMAT_NATIVE = 0
        var FORMAT_WAV = 1
        var FORMAT_AAC = 2
        var FORMAT_AMR_WB = 3
        var FORMAT_TRANSCODE = 4

        private const val MAX_BITRATE = 192
        var DEFAULT_BITRATE = 128

        var MIN_BITRATE = 64

        var CHANNEL_MONO = 1
        var CHANNEL_STEREO = 2

        var NARROW_SAMPLE_RATE = 8000
        var WIDE_SAMPLE_RATE = 16000

        internal var VERSION: Short = 1

        /**
         * Unknown format numbers throw IllegalArgumentException.
         */
        fun create(context: Context, format: Int): BaseEncoder {
            when (format) {
                FORMAT_NATIVE -> return NativeEncoderAdapter(context)
                FORMAT_WAV -> return WavWriter(context)
                FORMAT_AAC -> return AacEncoder(context)
                FORMAT_AMR_WB -> return AmrWbEncoder(context)
                FORMAT_TRANSCODE -> return TranscoderEncoder(context)
                else -> throw IllegalArgumentException("Encoding formats $format does not supported")
            }
        }
    }

    /**
     * This is 1 GiB, 1073741824 bytes, and a file is rotated once the writer length reaches it.
     */
    private val maxSplitSize = 1024 * 1024 * 1024L
    private var splitSize = maxSplitSize

    var outputPath: String? = null

    var bitrate = DEFAULT_BITRATE
    var channelCount = CHANNEL_MONO
    var sampleRate = WIDE_SAMPLE_RATE
    var fileMode: FileRecord.Mode? = FileRecord.Mode.CREATE

    var finishListener: FinishListener? = null

    private var segmentIndex = 0
    private var recording = false
    private var fileWriter: AsyncFileWriter? = null
    internal var errorListener: ErrorListener? = null

    fun setOutputPath(path: String): BaseEncoder {
        this.outputPath = path
        return this
    }

    fun setErrorListener(callback: ErrorListener): BaseEncoder {
        this.errorListener = callback
        return this
    }

    abstract fun validateConfig(): Int

    abstract fun prepare()

    abstract fun encodeFrame(src: ByteArray): Int

    abstract fun releaseCodec(): Int

    abstract fun isCompleted(): Boolean

    fun startRecording(): Int {
        // Validation comes before any file work, so a bad config skips file setup and goes
        // straight to errorListener.
        var retCode = validateConfig()

        if (retCode == 0) {
            // A writer from an earlier session is closed before a new one replaces it. outputPath
            // must be set, or the !! throws.
            fileWriter?.close()
            val writer = AsyncFileWriter(context)
            writer.path = outputPath!!
            writer.opened = true
            writer.callback = ErrorRelay(this)
            fileWriter = writer

            val fileType = FileRecord.currentType()
            val fileMode = fileMode ?: FileRecord.Mode.CREATE
            // The record class follows FileRecord's current type: a FileChannelRecord for the
            // primary type, otherwise a StreamFileRecord.
            val record: FileRecord = if (fileType == FileRecord.primaryType()) {
                FileChannelRecord(writer.context)
            } else {
                StreamFileRecord(writer.context)
            }
            record.opened = writer.opened
            record.fileSavePath = writer.path!!
            record.fileSaveDir = File(record.fileSavePath).parentFile.absolutePath
            writer.record = record

            val realPath = record.fileSavePath
            if (!TextUtils.isEmpty(realPath)) {
                val directory = File(realPath).parentFile
                if (directory.exists()) {
                    // A non-directory occupying the parent path is deleted so mkdirs can create
                    // the folder.
                    if (!directory.isDirectory) {
                        directory.delete()
                    }
                }
                if (!directory.exists()) {
                    directory.mkdirs()
                    Logger.i("create new directory : ${directory.absolutePath}")
                }
                if (directory.exists()) {
                    // A total size of 0 or less gives 2005, too little free space gives 2009, and
                    // a missing directory or an empty path gives 2003.
                    val capacity = FileUtils.getTotalSpace(directory.absolutePath)
                    if (capacity > 0) {
                        retCode = if (record.hasFreeSpace(directory.absolutePath)) {
                            0
                        } else {
                            2009
                        }
                    } else {
                        retCode = 2005
                    }
                } else {
                    retCode = 2003
                    Logger.e("create directory failure, path = ${directory.absolutePath}")
                }
            } else {
                retCode = 2003
            }

            if (retCode == 0) {
                when (fileMode) {
                    FileRecord.Mode.CREATE -> retCode = record.openCreate()
                    FileRecord.Mode.COVER -> retCode = record.openCover()
                    FileRecord.Mode.APPEND -> retCode = record.openAppend()
                    // OPEN opens the file the same way as APPEND.
                    FileRecord.Mode.OPEN -> retCode = record.openAppend()
                }
            } else {
                Logger.w("file record, file path invalid")
            }
            Logger.d("file record start : $retCode")

            // busy is true only when the file opened.
            writer.busy.set(retCode == 0)

        }

        // Segment numbering resets and prepare runs only after the file is open, so prepare can
        // already write headers through handleEncodedData.
        if (retCode == 0) {
            segmentIndex = 0
            recording = true
            prepare()
        } else {
            errorListener?.onError(retCode)
        }
        return retCode
    }

    fun stopRecording() {
        recording = false
        // what was handed to the writer is on disk before the codec finishes the file
        fileWriter?.flush()
        val retCode = releaseCodec()
        if (retCode != 0 && errorListener != null) errorListener!!.onError(retCode)
    }

    /**
     * PCM that arrives outside a session is dropped.
     */
    fun writeData(src: ByteArray) {
        if (recording) {
            encodeFrame(src)
        }
    }

    fun closeOutput() {
        stopRecording()
        fileWriter?.close()
        fileWriter = null
    }

    fun handleEncodedData(src: ByteArray) {
        fileWriter?.write(src)
        // A write that brings the file to splitSize or past it triggers rotation right away.
        if ((fileWriter?.length ?: 0L) >= splitSize) rotateFile()
        if (isCompleted() && finishListener != null) {
            finishListener!!.onFinish()
        }
    }

    private fun rotateFile() {
        // closeOutput stops and releases the codec. startRecording then reopens the file at the
        // new path and calls prepare again.
        closeOutput()
        segmentIndex++
        // 在文件扩展名前插入分段序号
        outputPath = outputPath?.let {
            val dot = it.lastIndexOf('.')
            // For example, /x/rec.aac becomes /x/rec_1.aac for segment 1, and a path with no dot
            // stays as it is.
            if (dot >= 0) it.substring(0, dot) + "_$segmentIndex" + it.substring(dot) else it
        }
        // startRecording reports its own failures to errorListener.
        startRecording()
    }

    fun isChannelCountValid(): Boolean {
        return channelCount == CHANNEL_MONO || channelCount == CHANNEL_STEREO
    }

    fun isSampleRateValid(): Boolean {
        return sampleRate == WIDE_SAMPLE_RATE || sampleRate == NARROW_SAMPLE_RATE
    }

    fun isBitrateValid(): Boolean {
        // Accepts values from 8 to 192 inclusive.
        return 8 <= bitrate && MAX_BITRATE >= bitrate
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface ErrorListener {
        fun onError(errorCode:Int)
    }

    interface FinishListener {
        fun onFinish()
    }

}
