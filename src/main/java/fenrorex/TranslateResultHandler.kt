/*
 * Forwards engine outcomes to the current params callback. Responses are converted with toReply,
 * while progress events and errors both go to onError with their codes.
 */
package fenrorex

import com.fenrorex.universal.entity.translate.TransRespone

/**
 * [TranslateResultHandler] 翻译回调结果处理
 */
class TranslateResultHandler constructor(private val model: TranslateModel) : TranslateEngineListener {

    override fun onResponse(result: TransRespone) {
        Logger.info("translate time:${System.currentTimeMillis() - model.lastTime}")
        // The callback is read at delivery time, so a callback replaced after the request was sent
        // still receives this result.
        model.params.callback?.onResult(with(TranslateModel) { result.toReply() })
    }

    override fun onProgress(session: Int, event: Int) {
        Logger.warn("translate exception : $event, session: $session")
        model.params.callback?.onError(event)
    }

    override fun onError(session: Int, error: Int) {
        Logger.error("translate error : $error, session: $session")
        model.params.callback?.onError(error)
    }
}
