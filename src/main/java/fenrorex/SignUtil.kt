package fenrorex

import java.security.MessageDigest

object SignUtil {
    /** MD5 of the text as lower-case hex. */
    @JvmStatic
    fun sign(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
