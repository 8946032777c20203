/*
 * Keeps reported exceptions in a cache file, each record stored as Gson JSON followed by the
 * separator, and mirrors them in an optional in-memory vector. reportException appends on a
 * background coroutine. readExceptions rebuilds a vector from the file, deleting the file first
 * once it reaches the size limit. uploadExceptions sends a snapshot of the vector, and on a
 * success code removeUploaded drops those records and rewrites the file from what remains.
 * reportException and removeUploaded both hold the object's monitor, so an append cannot
 * interleave with a rewrite.
 */
package fenrorex

import fenrorex.AppPaths.resolveCacheDir
import fenrorex.FileUtils.readBytes
import fenrorex.FileUtils.appendText
import fenrorex.FileUtils.writeBytes
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.logger.ExceptionBody
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.logger.IUpload
import com.google.gson.reflect.TypeToken
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Vector
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ExceptionReporter {
    /**
     * Stays null until setCachedExceptions is called; while null, new reports reach only the file
     * and uploads send nothing.
     */
    private var cachedExceptions: Vector<ExceptionBody>? = null

    private val filePath = "${resolveCacheDir()}/.exception/exception.txt"

    private val separator = "*#06#*"

    /**
     * 1024 * 1024 = 1,048,576 bytes; a file of at least this size is deleted on the next read.
     */
    private val maxFileSize = 1024 * 1024

    fun getCachedExceptions(): Vector<ExceptionBody>? {
        return cachedExceptions
    }

    fun setCachedExceptions(exceptions: Vector<ExceptionBody>) {
        cachedExceptions = exceptions
    }

    fun getFilePath(): String {
        return filePath
    }

    fun getSeparator(): String {
        return separator
    }

    private fun refreshCachedExceptions() {
        setCachedExceptions(loadExceptions())
    }

    private fun loadExceptions(): Vector<ExceptionBody> {
        return readExceptions()
    }

    private fun readExceptions(): Vector<ExceptionBody> {
        // An oversized cache file is discarded before reading
        if (getFileSize(filePath) >= maxFileSize) {
            try {
                val file = File(filePath)
                if (file.exists()) {
                    // Records in the deleted file are neither parsed nor kept.
                    file.delete()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val vector = Vector<ExceptionBody>()
        val bytes = readBytes(filePath)
        // A null or empty read yields an empty vector, never null.
        if (bytes == null || bytes.isEmpty()) {
            return vector
        }
        // Every record ends with the separator, so the split leaves an empty trailing piece:
        // "{a}*#06#*{b}*#06#*" gives "{a}", "{b}" and "", and the empty one is skipped below.
        val exceptions = String(bytes).split(separator)
        for (exception in exceptions) {
            if (exception.isEmpty()) {
                continue
            }
            // Records Gson cannot parse come back as null and are dropped, so one corrupt entry
            // does not stop the rest from loading.
            parseExceptionBody(exception)?.also { vector.add(it) }
        }
        return vector
    }

    private fun getFileSize(path: String): Int {
        val file = File(path)
        var fileSize = 0
        if (file.exists()) {
            var fis: FileInputStream? = null
            try {
                fis = FileInputStream(file)
                // available() is taken as the file length; an IOException leaves the result at 0,
                // so the size check then keeps the file.
                fileSize = fis.available() // Bytes
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    fis?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return fileSize
    }

    /**
     * Any parse failure, including malformed JSON, is printed and turned into null for the caller
     * to skip.
     */
    private fun parseExceptionBody(body: String): ExceptionBody? {
        try {
            return GsonFactory.getGson().fromJson(body, object : TypeToken<ExceptionBody>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun uploadCachedExceptions() {
        uploadExceptions()
    }

    private fun uploadExceptions() {
        // Copying into an ArrayList fixes the batch, so reports added while the request runs are
        // neither sent nor removed afterwards.
        val uploadExceptions = cachedExceptions
            ?.takeIf { it.isNotEmpty() }
            ?.let { ArrayList(it) }
        if (uploadExceptions.isNullOrEmpty()) {
            return
        }
        val observable = IUpload.getService().reportExceptions(BaseMsg(uploadExceptions))
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribeWith(object : Observer<BaseReply<String>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseReply<String>) {
                    // Only reply code 8000 counts as accepted; any other code, or onError, leaves
                    // the records in the vector and the file.
                    if (t.code != null && t.code == 8000) {
                        Logger.info("post exception to server ok")
                        removeUploaded(uploadExceptions)
                    } else {
                        Logger.warn("post exception to server failure, ${t.code}")
                    }
                }

                override fun onError(e: Throwable) {
                    Logger.error("post exception to server exception : ${e.message}")
                }

                override fun onComplete() {
                }

            })
    }

    private fun removeUploaded(uploaded: List<ExceptionBody>) {
        // Takes the same monitor as reportException, so a concurrent append either is already in
        // the vector and survives the rewrite, or waits until the rewrite ends.
        synchronized(this) {
            // With no vector there is nothing to subtract from, and the file is left untouched.
            val remaining = cachedExceptions ?: return
            // Vector.remove drops the first equal element for each uploaded record, so a duplicate
            // is removed once per copy sent.
            uploaded.forEach { remaining.remove(it) }
            // The file is rewritten with the records that were not part of the upload.
            val gson = GsonFactory.getGson()
            // Each record keeps its trailing separator, the same layout reportException appends,
            // so readExceptions can split the file back.
            writeBytes(filePath, remaining.joinToString("") { "${gson.toJson(it)}${separator}" }.toByteArray())
        }
    }

    /**
     * Empties the vector and truncates the file to zero bytes, without taking the monitor.
     */
    private fun clearCache() {
        cachedExceptions?.clear()
        writeBytes(filePath, "".toByteArray())
    }

    /**
     * Returns at once; the append runs on a GlobalScope coroutine, and any exception inside it is
     * printed rather than thrown to the caller.
     */
    fun reportException(exception: ExceptionBody) {
        GlobalScope.launch {
            try {
                synchronized(this@ExceptionReporter) {
                    cachedExceptions?.add(exception)
                    val gson = GsonFactory.getGson()
                    val json = gson.toJson(exception)
                    Logger.info("append to file state : ${appendText(filePath, "${json}${separator}")}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
