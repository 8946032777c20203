package fenrorex

import android.content.Context

/**
 * The badge record path's recogniser: the PCM decoded from the badge is fed in (external audio of
 * [RecognizeModel], long mode) and every interim text and final reply goes to the [TextCallback].
 * Reply times count from the given offset.
 */
class SpeechRecognizer(private val context: Context, private val callback: TextCallback) {
    private var model: RecognizeModel? = null
    private var langId = 0

    @Volatile
    var isRunning = false
        private set

    /**
     * @param langId language to recognise
     * @param session first session (result index) of the replies
     * @param offsetMs audio time already recorded, in ms
     * @param sourceLang a source language set apart from [langId]; -1 when none
     */
    fun start(langId: Int, session: Int, offsetMs: Long, sourceLang: Int) {
        this.langId = if (sourceLang >= 0) sourceLang else langId
        model = RecognizeModel.obtain(context)
            .setSession(session)
            .setLangId(this.langId)
            .setRecoMode(1)
            .enableUseExternalAudio(true)
            .enableReplyEveryTime(true)
            .setCallback(object : EncodeCallback {
                override fun onError(state: Int) {
                    Logger.error("recognize error : $state")
                    isRunning = false
                }

                override fun onResult(result: RecognizerReply?) = callback.onResult(result)

                override fun onEncodeFile(path: String?) {}
            })
            .setInterimResultCallback(object : InterimResultCallback {
                override fun onInterimResult(interimResult: InterimResult) = callback.onMessage(interimResult.resultText)
            })
            .checkConfig()
        // 16 kHz mono 16-bit: 32 bytes a millisecond, 16 samples a millisecond
        isRunning = model?.startRecognition(offsetMs * 16) ?: false
    }

    fun stop() {
        isRunning = false
        model?.stopRecognition()
    }

    /** Takes effect at the next [start]. */
    fun setLanguage(langId: Int) {
        this.langId = langId
    }

    fun feed(pcm: ByteArray) {
        if (isRunning) model?.feedAudio(pcm)
    }
}
