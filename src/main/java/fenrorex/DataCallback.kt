/*
 * Receives incoming device data, split into command text and several byte payload kinds.
 */
package fenrorex

interface DataCallback {

    fun onCommand(command: String)

    fun onAudio(audio: ByteArray)

    fun onRecord(record: ByteArray)

    fun onFile(file: ByteArray)

    fun onData(data: ByteArray)
}
