/*
 * Reads an Android system property by loading android.os.SystemProperties through reflection and
 * calling its get method; if any reflection step fails, it returns an empty string.
 */
package fenrorex

import android.content.Context
import java.lang.reflect.InvocationTargetException

object SystemPropertyReader {
    @JvmStatic
    private fun <T : Any> readSystemProperty(context: Context, key: String, defaultVal: T): T? {
        try {
            val clazz = context.classLoader.loadClass("android.os.SystemProperties")
            // The parameter types come from the runtime classes of key and defaultVal, so the
            // String default passed by getSystemProperty selects get(String, String).
            val method = clazz.getMethod("get", key.javaClass, defaultVal.javaClass)
            val value = method.invoke(clazz, key, defaultVal)
            if (value != null) {
                return value as T
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun getSystemProperty(context: Context, key: String): String? {
        return readSystemProperty(context, key, "") ?: ""
    }
}
