/*
 * Handles AuthManager's verification result for a pending translation. On state 0 it builds the
 * request and runs a TranslateTask on the shared TranslateEngine executor, setting the model's
 * result handler as the engine listener.
 */
package fenrorex

import kotlin.jvm.internal.Ref

class TranslateRequestListener constructor(private val model: TranslateModel, private val ref: Ref.BooleanRef) : AuthManager.ResultCallback {

    override fun onResult(state: Int) {
        if (state == 0) {
            model.buildRequest()?.run request@{
                model.engine.run {
                    listener = model.callback
                    if (model.params.clearQueue) {
                        TranslateEngine.getExecutor().queue.clear()
                    }
                    TranslateEngine.getExecutor().execute(TranslateTask(this, this@request))
                }
                Logger.info("TransRequest: $this")
                model.lastTime = System.currentTimeMillis()
            } ?: {
                ref.element = false
                Logger.error("translate request is null")
                model.params.callback?.onError(58001)
            }()
        } else {
            model.params.callback?.onError(state)
        }
    }
}
