/*
 * Decodes a Base64 key and Base64 ciphertext, decrypts with AES and returns the plaintext string.
 */
package fenrorex

object AesDecryptor {

    fun decrypt(content: String, key: String): String {
        val symmetric = SymmetricCipher(CipherAlgorithm.AES, Base64Util.decode(key))
        val bytes = symmetric.decryptStr(Base64Util.decode(content))
        return bytes
    }

}
