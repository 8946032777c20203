package fenrorex

import android.content.Context

/**
 * Translates the recognised sentences of a badge recording through [TranslateModel]; each reply
 * goes to the listener as a [TranslateBean] carrying the sentence's times, each error as a state.
 */
class Translator(private val context: Context, private val listener: TranslateListener) {

    fun start() {
        TranslateModel.getModel(context)
    }

    fun translate(src: Int, dst: Int, text: String, index: Int, beginMs: Long, endMs: Long) {
        TranslateModel.getModel(context).apply {
            session = index
            sourceLang = src
            targetLang = dst
            this.text = text
            callback = object : RecognizeCallback {
                override fun onError(code: Int) = listener.onState(code)

                override fun onResult(reply: TranslateReply?) {
                    reply ?: return
                    listener.onTranslated(TranslateBean(beginMs, endMs, reply.dstLangId, reply.resultText, reply.srcText, reply.srcLangId, reply.session))
                }
            }
        }.translate()
    }
}
