/*
 * Returns the identifier saved in the Uuid preferences, generating and saving one through
 * DeviceInfo2.generateUuid when it is missing or empty.
 */
package fenrorex

import android.content.Context
import android.text.TextUtils

object UuidProvider {
    @JvmStatic
    fun getUuid(context: Context): String {
        val p = context.getSharedPreferences("Uuid", Context.MODE_PRIVATE)
        var uuid = p.getString("Uuid", "")
        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceInfo2.generateUuid()
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so a second call made right away reads the new value.
            p.edit().putString("Uuid", uuid).apply()
        }
        return uuid!!
    }
}
