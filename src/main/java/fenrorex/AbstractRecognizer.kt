/*
 * Adapts a socket-backed recognizer to Recognizer3. start, feed, update and cancel go to
 * socketClient, and the RecognitionListener events that come back are passed to the
 * RecognizeCallback2 given to setCallback. The recognizing flag gates feed and cancel.
 * currentConfig supplies the mode, language and session id used to translate calls and events. If
 * setCallback has not been called before start, the begin event and all results are dropped.
 */
package fenrorex

import android.content.Context

abstract class AbstractRecognizer(context: Context) : RecognitionListener, Recognizer3 {
    private val appContext: Context = context

    private val bufferSize = 4096
    private var recognizing = false
    private var languageId = 0
    private var currentConfig: RecognizeConfig? = null

    private var callback: RecognizeCallback2? = null

    abstract val socketClient: Recognizer

    override fun setCallback(callback: RecognizeCallback2): Recognizer3 {
        this.callback = callback
        return this
    }

    override fun stop() {
        cancel()
    }

    override fun isRunning(): Boolean {
        return recognizing
    }

    /**
     * These answers are fixed: auto restart is reported off and external audio on, and any other
     * key gives null.
     */
    override fun getParam(key: String): String? {
        return when (key) {
            "asr_auto_restart" -> "0"
            "asr_support_external_audio" -> "1"
            else -> null
        }
    }

    private fun toRecognizeConfig(config: RecognizeConfig): SessionConfig {
        return SessionConfig(
            appContext,
            config.sessionId,
            config.recognizeMode,
            config.language,
            config.vadConfig
        )
    }

    override fun start(config: RecognizeConfig) {
        currentConfig = config
        recognizing = true
        languageId = config.language.getId()

        // Modes 0 and 1 stream audio later through feed. Mode 2 sends one file and ends at once.
        // Any other mode only sets recognizing.
        when (config.recognizeMode) {
            0, 1 -> {
                callback?.onBegin(config.sessionId)
                socketClient.start(toRecognizeConfig(config), this)
            }

            2 -> {
                socketClient.start(toRecognizeConfig(config), this)
                val filePath = config.filePath
                if (null != filePath && filePath.isNotEmpty()) {
                    val data = FileUtils.readBytes(config.filePath)
                    if (null != data && data.isNotEmpty()) {
                        socketClient.sendAudio(data)
                    }
                }
                // The whole file went out as one chunk, so cancel stops the socket at once, and
                // later feed calls are ignored.
                cancel()
            }

            else -> {}
        }
    }

    override fun update(config: RecognizeConfig): Recognizer3 {
        val oldLanguageId: Int = currentConfig?.language?.getId() ?: -1
        currentConfig = config
        // Only a running mode-1 session whose language id changed is pushed to the socket. For
        // example, ids 3 then 5 reconfigure it, while 3 then 3 only logs. Before any config the
        // old id is -1, so any other id counts as changed.
        if (recognizing) {
            if (config.recognizeMode == 1) {
                if (config.language.getId() != oldLanguageId) {
                    socketClient.updateConfig(toRecognizeConfig(config))
                } else {
                    Logger.info("ws update config, language equal")
                }
            } else {
                Logger.info("ws update config, no stream mode")
            }
        } else {
            Logger.info("ws update config, no recognizing")
        }

        return this
    }

    override fun feed(data: ByteArray?) {
        if (!recognizing) {
            return
        }

        if (data == null) {
            return
        }

        if (data.isNotEmpty()) {
            // A null config means start never ran, so the chunk is dropped. File mode 2 never
            // takes fed audio.
            val recognizeMode: Int = currentConfig?.recognizeMode ?: return
            if (recognizeMode == 0 || recognizeMode == 1) {
                socketClient.sendAudio(data)
            }
        }
    }

    override fun cancel() {
        // The socket is stopped only while recognizing, so repeated cancel or stop calls do
        // nothing more.
        if (recognizing) {
            socketClient.stop()
        }
        recognizing = false
    }

    override fun onResult(result: RecognitionResult) {
        callback?.onFinalResult(result)
    }

    override fun onMessage(streamId: Int, language: Int, text: String?) {
        callback?.onInterimResult(InterimRecognizeResult(streamId, language, text,
            currentConfig?.recognizeMode == 1))
    }

    override fun onStatus(status: Int) {
        // getStreamType passes the session id, or -1 before any start.
        callback?.onProviderSwitch(getStreamType(), status)
    }

    override fun onError(sessionId: Int) {
        // The socket's end-of-session signal reaches the callback as completion.
        callback?.onComplete(sessionId)
    }

    override fun onProgress(id: Int, level: Int) {
        callback?.onSentenceEnd(id, level)
    }

    private fun getStreamType(): Int {
        return currentConfig?.sessionId ?: -1
    }
}
