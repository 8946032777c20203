/*
 * Adapts IatSocketClient to Recognizer and holds at most one session. start stops the current
 * session, then opens a new one with the given config and listener. updateConfig restarts only
 * when no session is recognizing or the language id changed, so other config changes are ignored
 * mid-session. stop and sendAudio do nothing before the first start.
 */
package fenrorex

import android.content.Context

class WsRecognizer(private val context: Context) : Recognizer {
    private var session: IatSocketClient? = null
    private var listener: RecognitionListener? = null

    override fun start(config: SessionConfig, listener: RecognitionListener?) {
        session?.stopRecognizing()
        this.listener = listener
        session = IatSocketClient(context, config)
        session?.resultListener = listener
        session?.start()
    }

    override fun updateConfig(config: SessionConfig) {
        Logger.log("ws update config")
        if (session?.isRecognizing != true) {
            start(config, listener)
        } else if (session?.config?.language?.id != config.language.id) {
            start(config, listener)
        }
    }

    override fun stop() {
        session?.stopRecognizing()
    }

    override fun sendAudio(data: ByteArray) {
        session?.acceptAudio(data)
    }

}
