package fenrorex

import android.content.Context
import java.nio.charset.Charset

/** The push channel's text encoding and the SDK's files folder. */
object Constant {
    @JvmField
    val PUSH_ENCODE: Charset = Charsets.UTF_8

    @JvmStatic
    fun getFilesDirPath(context: Context): String = AppPaths.getFilesDirPath(context)
}
