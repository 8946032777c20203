/*
 * Defines the shared contract for the codecs that OpusCoder selects; a null result means no
 * output.
 */
package fenrorex

interface Codec {

    fun configure(sampleRate: Int, channels: Int, encodeMode: Int)

    fun decode(input: ByteArray): ByteArray?

    fun encode(input: ByteArray): ByteArray?

    fun reset()

}
