/*
 * Loads a JSON configuration file from the app's files directory and keeps a cache that subclasses
 * build as a SparseArray. If the file is missing, loadFromFile copies it out of the APK assets,
 * trying the "app/" folder first and then the asset root, and parses it with Gson into the
 * caller's type. Subclasses supply the file name, build the cache in createCache and react in
 * onCacheReady. The constructor calls ensureCache. refresh sets the refreshing flag so that
 * ensureCache rebuilds the cache even when it is non-empty, then clears the flag.
 */
package fenrorex

import fenrorex.AppPaths.getFilesDirPath
import android.content.Context
import android.util.SparseArray

import com.fenrorex.universal.gson.GsonFactory

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

abstract class ConfigCache<T>(context: Context) {
    /**
     * Stays null until ensureCache runs createCache; an empty array counts the same as null and
     * makes the next ensureCache rebuild.
     */
    private var cache: SparseArray<T>? = null
    var contextRef = WeakReference(context)
    /**
     * Set by refresh and cleared by ensureCache; because refresh uses compareAndSet, a second
     * refresh that arrives while one is pending returns without doing anything.
     */
    private val refreshing = AtomicBoolean(false)

    init {
        ensureCache()
    }

    abstract fun getFileName(): String

    abstract fun onCacheReady()

    abstract fun createCache(): SparseArray<T>

    /**
     * Returns null when no file can be found or copied, or when parsing throws; the exception is
     * logged with the file name rather than rethrown, and the stream is closed in finally.
     */
    fun <R> loadFromFile(context: Context, type: Type): R? {
        var fis: FileInputStream? = null
        var result: R? = null
        try {
            var file: File? = File(getFilesDirPath(context), getFileName())
            if (file?.exists() == false) {
                // Both asset paths are copied to the same local name, so after the first
                // successful copy later calls read the local file directly.
                file = this.copyFromAssets(context, "app/" + getFileName())
                if (file == null) {
                    Logger.debug("default load from assets")
                    file = this.copyFromAssets(context, getFileName())
                } else {
                    Logger.debug("default load from app")
                }
            }
            if (file != null) {
                fis = FileInputStream(file)
                val isr = InputStreamReader(fis)
                result = GsonFactory.getGson().fromJson(isr, type)
                isr.close()
            }
        } catch (e: Exception) {
            Logger.error(e, "parser config : " + getFileName())
        } finally {
            if (fis != null) {
                try {
                    fis.close()
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
        }
        return result
    }

    fun refresh() {
        // The order matters: the flag must be true before ensureCache so that a non-empty cache is
        // still rebuilt, and ensureCache sets it back to false.
        if (refreshing.compareAndSet(false, true)) {
            cache = ensureCache()
            onCacheReady()
        }
    }

    /**
     * Returns the written file only if the whole copy finished; any failure, including a missing
     * asset, gives null. The destination is always named getFileName(), whatever asset path name
     * points at.
     */
    private fun copyFromAssets(context: Context, name: String): File? {
        var `is`: InputStream? = null
        var os: FileOutputStream? = null
        var result = false
        var localFile: File? = null
        try {
            `is` = context.assets.open(name)
            localFile = File(getFilesDirPath(context), getFileName())
            if (!localFile.exists()) {
                localFile.createNewFile()
            }
            os = FileOutputStream(localFile)
            val byffer = ByteArray(4096)
            var byt = 0
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 4096 bytes is written and flushed.
            while (`is`.read(byffer).also { byt = it } > 0) {
                os.write(byffer, 0, byt)
                os.flush()
            }
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                `is`?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                os?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return if (result) localFile else null
    }

    fun ensureCache(): SparseArray<T>? {
        // Example: a cache built with 0 entries passes this check again, so every call rebuilds
        // it.
        if ((cache?.size() ?: 0) <= 0 || refreshing.get()) {
            cache = createCache()
            refreshing.set(false)
        }
        return cache
    }
}
