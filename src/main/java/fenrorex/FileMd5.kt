package fenrorex

import java.io.File
import java.security.MessageDigest

/** MD5 of a file's bytes as lower-case hex; null when it cannot be read. */
fun getFileMd5(file: File): String? = try {
    val digest = MessageDigest.getInstance("MD5")
    file.inputStream().use { input ->
        val buf = ByteArray(8192)
        while (true) {
            val n = input.read(buf)
            if (n < 0) break
            digest.update(buf, 0, n)
        }
    }
    digest.digest().joinToString("") { "%02x".format(it) }
} catch (e: Exception) {
    null
}
