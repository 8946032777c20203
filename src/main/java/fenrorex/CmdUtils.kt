package fenrorex

/**
 * Commands travel as hex text ("55AA0101") in the SDK and as bytes on the characteristics.
 */
object CmdUtils {
    fun bytesToCmd(bytes: ByteArray): String = bytes.joinToString("") { "%02X".format(it) }

    fun cmdToBytes(cmd: String): ByteArray =
        ByteArray(cmd.length / 2) { cmd.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
