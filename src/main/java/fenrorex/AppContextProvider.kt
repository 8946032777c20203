package fenrorex

import android.annotation.SuppressLint
import android.content.Context

/**
 * The application context for code that is handed none: the process's current Application.
 */
object AppContextProvider {
    @SuppressLint("PrivateApi")
    @JvmStatic
    fun getContext(): Context? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun get(): Context? = getContext()
}
