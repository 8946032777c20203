package fenrorex

import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** FULL prints every level; WRAN prints warnings and errors only. */
enum class LogLevel(val priority: Int) { FULL(android.util.Log.VERBOSE), WRAN(android.util.Log.WARN) }

/** Short-form logging used by a few files: a tagged console line, or the SDK logger's levels. */
object Log {
    fun i(tag: String, msg: String) = android.util.Log.i(tag, msg)
    fun d(tag: String, msg: String) = android.util.Log.d(tag, msg)
    fun w(tag: String, msg: String) = android.util.Log.w(tag, msg)
    fun info(msg: String) = Logger.info(msg)
    fun debug(msg: String) = Logger.debug(msg)
    fun error(msg: String) = Logger.error(msg)
}

/**
 * The SDK's logger: a tag, a level, console output through android.util.Log and, when enabled, one
 * file per day ("yyyyMMdd.log") in the log directory, which UploadLogger uploads by index.
 * `a` and `c` are the recognizer's and the websocket channel's channels (tag suffix), `log` is the
 * BLE channel.
 */
object Logger {
    private var tag = "Logger"
    private var level = LogLevel.WRAN
    private var console = true
    private var fileLog = false
    private var stackTrace = false
    private var threadInfo = false
    private var logDir: String? = null

    @JvmStatic
    fun init(tag: String): Logger {
        this.tag = tag
        return this
    }

    fun enableConsoleLog() = apply { console = true }
    fun enableFileLog() = apply { fileLog = true }
    fun enableStackTrace() = apply { stackTrace = true }
    fun enableThreadInfo() = apply { threadInfo = true }
    fun setLevel(level: LogLevel) = apply { this.level = level }
    fun setLogDir(dir: String) = apply { logDir = dir }

    @JvmStatic fun d(msg: String) = print(android.util.Log.DEBUG, tag, msg)
    @JvmStatic fun i(msg: String) = print(android.util.Log.INFO, tag, msg)
    @JvmStatic fun w(msg: String) = print(android.util.Log.WARN, tag, msg)
    @JvmStatic fun e(msg: String) = print(android.util.Log.ERROR, tag, msg)
    @JvmStatic fun a(msg: String) = print(android.util.Log.INFO, "$tag-recognize", msg)
    @JvmStatic fun c(msg: String) = print(android.util.Log.INFO, "$tag-channel", msg)
    @JvmStatic fun log(msg: String) = print(android.util.Log.INFO, "$tag-ble", msg)

    @JvmStatic fun logBytes(bytes: ByteArray) =
        print(android.util.Log.DEBUG, tag, bytes.joinToString(" ") { "%02X".format(it) })

    @JvmStatic fun debug(msg: String, vararg args: Any?) = print(android.util.Log.DEBUG, tag, format(msg, args))
    @JvmStatic fun info(msg: String, vararg args: Any?) = print(android.util.Log.INFO, tag, format(msg, args))
    @JvmStatic fun warn(msg: String, vararg args: Any?) = print(android.util.Log.WARN, tag, format(msg, args))
    @JvmStatic fun error(msg: String, vararg args: Any?) = print(android.util.Log.ERROR, tag, format(msg, args))

    @JvmStatic
    fun error(t: Throwable, msg: String) =
        print(android.util.Log.ERROR, tag, msg + "\n" + android.util.Log.getStackTraceString(t))

    private fun format(msg: String, args: Array<out Any?>): String =
        if (args.isEmpty()) msg else try { String.format(msg, *args) } catch (e: Exception) { msg + " " + args.contentToString() }

    private fun print(priority: Int, tag: String, msg: String) {
        if (priority < level.priority) return
        var text = msg
        if (threadInfo) text = "[${Thread.currentThread().name}] $text"
        if (stackTrace) {
            val caller = Thread.currentThread().stackTrace.firstOrNull {
                it.className != Logger::class.java.name && !it.className.startsWith("java.") && !it.className.startsWith("dalvik.")
            }
            if (caller != null) text = "(${caller.fileName}:${caller.lineNumber}) $text"
        }
        if (console) android.util.Log.println(priority, tag, text)
        val dir = logDir
        if (fileLog && dir != null) writeFile(dir, tag, text)
    }

    @Synchronized
    private fun writeFile(dir: String, tag: String, text: String) {
        try {
            val folder = File(dir)
            if (!folder.exists() && !folder.mkdirs()) return
            val now = Date()
            FileWriter(File(folder, SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log"), true).use {
                it.write(SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + tag + " " + text + "\n")
            }
        } catch (e: Exception) {
            android.util.Log.w(tag, "log file: $e")
        }
    }
}
