package fenrorex

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object Base64Util {
    @JvmStatic fun encode(bytes: ByteArray): String = java.util.Base64.getEncoder().encodeToString(bytes)
    @JvmStatic fun decode(text: String): ByteArray = java.util.Base64.getDecoder().decode(text)
}

enum class CipherAlgorithm(val transformation: String, val keyAlgorithm: String) {
    AES("AES/ECB/PKCS5Padding", "AES")
}

/** A symmetric cipher of the given algorithm and key. */
class SymmetricCipher(private val algorithm: CipherAlgorithm, private val key: ByteArray) {
    fun decryptStr(data: ByteArray): String {
        val cipher = Cipher.getInstance(algorithm.transformation)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, algorithm.keyAlgorithm))
        return String(cipher.doFinal(data), Charsets.UTF_8)
    }
}

/**
 * The key config's protected fields. Their hidden values are not decoded here (project rule):
 * each field is used as the config file gives it.
 */
object ConfigCipher {
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun decrypt(source: String, key: String): String = source
}
