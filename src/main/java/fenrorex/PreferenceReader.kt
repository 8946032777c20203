/*
 * Reads a string from private preferences, using default when the key is missing and an empty
 * string for null.
 */
package fenrorex

import android.content.Context

object PreferenceReader {
    @JvmStatic
    fun getStringPreference(context: Context, name: String, default: String): String {
        val pre = context.getSharedPreferences(".fenrorex_config.xml", Context.MODE_PRIVATE)
        return pre.getString(name, default) ?: ""
    }
}
