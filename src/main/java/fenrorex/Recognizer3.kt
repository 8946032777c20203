/*
 * A speech recognizer that is started with a config, fed audio bytes, updated, and then stopped or
 * cancelled.
 */
package fenrorex

interface Recognizer3 {

    fun setCallback(callback: RecognizeCallback2): Recognizer3

    fun getParam(key: String) : String?

    fun start(config: RecognizeConfig)

    fun feed(data: ByteArray?)

    fun update(config: RecognizeConfig) : Recognizer3

    fun stop()

    fun isRunning(): Boolean

    fun cancel()

}
