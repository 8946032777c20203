package fenrorex

import android.content.Context

/**
 * Supplies the websocket recognizer to [AbstractRecognizer].
 */
class RecognizerProvider(context: Context) : AbstractRecognizer(context) {
    /**
     * One WsRecognizer per provider, returned on every call.
     */
    private val recognizer = WsRecognizer(context)
    override val socketClient: Recognizer
        get() = recognizer
}
