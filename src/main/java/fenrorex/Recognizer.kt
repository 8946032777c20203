/*
 * Recognition engine contract: start a session, update its config, feed audio, stop.
 */
package fenrorex

interface Recognizer {
    fun start(config: SessionConfig, listener: RecognitionListener?)
    fun updateConfig(config: SessionConfig)
    fun stop()
    fun sendAudio(data: ByteArray)
}
