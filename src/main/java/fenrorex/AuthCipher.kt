@file:Suppress("ClassName")

package fenrorex

import java.nio.charset.Charset
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The cipher AuthManager builds its device mark and request with: AES (ECB, PKCS5) under the given
 * key bytes. [a] encrypts. [b] is the reverse, which only opens licence replies and the cached
 * licence: it answers null (not decoded), so nothing but the licence server's own success can
 * pass the check.
 */
class db private constructor(private val key: ByteArray) {
    fun a(plain: String): ByteArray {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
        return cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
    }

    @Suppress("UNUSED_PARAMETER")
    fun b(enStr: String): String? = null

    companion object {
        @JvmStatic
        fun a(key: ByteArray): db = db(key)
    }
}

/** Base64 text of cipher bytes. */
object cx {
    @JvmStatic
    fun a(bytes: ByteArray): ByteArray = java.util.Base64.getEncoder().encode(bytes)
}

/** The charsets used for the encoded text. */
object cw {
    @JvmField
    val b: Charset = Charsets.UTF_8
}

/** Bytes to text in a charset. */
object cz {
    @JvmStatic
    fun a(bytes: ByteArray, charset: Charset): String = String(bytes, charset)
}

object HashUtils {
    /** SHA-1 of the text's UTF-8 bytes as upper-case hex. */
    @JvmStatic
    fun SHA1(text: String): String =
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02X".format(it) }
}
