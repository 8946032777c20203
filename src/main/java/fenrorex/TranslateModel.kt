/*
 * Keeps one shared translation model whose TranslateParams callers fill in and then send. getModel
 * returns the singleton's params, rebuilding the model when the context held weakly in the
 * companion is gone. translate validates the params and asks AuthManager to verify.
 * TranslateRequestListener then calls buildRequest, which maps language ids to Language objects,
 * and queues a task on the engine. Results come back through TranslateResultHandler to
 * params.callback.
 */
package fenrorex

import android.content.Context
import android.text.TextUtils
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.entity.translate.TransRequest
import com.fenrorex.universal.entity.translate.TransRespone
import java.lang.ref.WeakReference
import java.security.InvalidParameterException
import kotlin.jvm.internal.Ref

class TranslateModel private constructor(context: Context) {

    internal val params = TranslateParams()
    /**
     * Updated when a request is queued, and used by TranslateResultHandler to log elapsed time.
     */
    internal var lastTime = System.currentTimeMillis()

    init {
        Logger.debug("create translate model")
        // contextRef belongs to the companion, so building a model replaces the context that
        // getModel checks. It is held weakly, so the model does not keep the context alive.
        contextRef = WeakReference(context)
    }

    /**
     * Property initializers run in declaration order after init, so each model creates exactly one
     * engine and one result handler.
     */
    internal val engine = SpeechSdkFacade.createEngine(context)
    internal val callback = TranslateResultHandler(this)

    /**
     * An inner class, so translate can reach the enclosing model. Its fields persist on the
     * singleton, so values not set for a request carry over from the previous one.
     */
    inner class TranslateParams {
        var session: Int = 0
        // -1 means unset, and validate rejects any negative id.
        var sourceLang: Int = -1
        var targetLang: Int = -1
        var text: String? = null
        var callback: RecognizeCallback? = null
        // Reset to -1 by every getModel call, then copied into the request's defaultProvider.
        internal var provider: Int = -1
        // When true, tasks still waiting in the shared executor queue are dropped before this
        // request is queued.
        internal var clearQueue: Boolean = false

        /** Sends these params as one translation request once the device is verified. */
        fun translate() {
            // Throws InvalidParameterException before any auth call if the params are invalid.
            validate()
            // If the context has been collected, it returns without calling the callback.
            val context = contextRef?.get() ?: return
            // The BooleanRef starts true, and the listener sets it false only when buildRequest
            // returns null.
            AuthManager.obtain(context).verifyWithCallback(TranslateRequestListener(this@TranslateModel, Ref.BooleanRef().apply { element = true }))
        }
    }

    /**
     * [buildRequest] 构建翻译请求数据
     */
    internal fun buildRequest(): TransRequest? {
        // Returns null, after logging, when the context is gone or either id has no Language in
        // ConfigRepository. The listener turns that null into error 58001.
        contextRef?.get()?.run {
            val sourceLang = sourceLangId(this, this@TranslateModel.params.sourceLang) ?: run {
                Logger.error("translate, no support language ${this@TranslateModel.params.sourceLang}")
                return null
            }
            // The target id is looked up with sourceLangId as well.
            val targetLang = sourceLangId(this, this@TranslateModel.params.targetLang) ?: run {
                Logger.error("translate, no support language ${this@TranslateModel.params.targetLang}")
                return null
            }
            // text!! depends on validate having already rejected empty text in translate.
            return TransRequest(this@TranslateModel.params.session, sourceLang, targetLang, this@TranslateModel.params.text!!).apply { this.defaultProvider = this@TranslateModel.params.provider }
        } ?: run {
            Logger.error("translate, invalid context")
        }
        return null
    }

    /**
     * [sourceLangId] 根据id获取语言
     */
    private fun sourceLangId(context: Context, id: Int): Language? = ConfigRepository.getLanguage(context, id)

    /**
     * [validate] 翻译参数合法性验证
     */
    internal fun validate(): TranslateModel {
        // Rules are checked in order and only the first failure is thrown. For example, source -1
        // with empty text reports only the source message.
        val e = when {
            params.sourceLang < 0 -> {
                "Invalid source language id = ${params.sourceLang}"
            }
            params.targetLang < 0 -> {
                "Invalid traget language id = ${params.targetLang}"
            }
            TextUtils.isEmpty(params.text) -> {
                "Invalid translate text = ${params.text}"
            }
            else -> null
        }
        if (e != null) {
            throw InvalidParameterException(e)
        }
        return this
    }

    /**
     * [destroy] 停止翻译
     */
    fun destroy() {
        Logger.info("destroy translate model")
        // Clearing instance makes the next getModel build a new model and engine.
        engine.destroy()
        instance = null
    }

    companion object {

        @Volatile
        private var instance: TranslateModel? = null

        private var contextRef: WeakReference<Context>? = null

        /**
         * [getModel] 上下文失效时重建模型，返回翻译参数
         */
        fun getModel(context: Context): TranslateParams {
            // Fires when no context was ever set or it was collected. A different but still live
            // context passed in does not replace the existing model.
            if (contextRef == null || contextRef?.get() == null) {
                Logger.info("release translate model")
                instance?.apply { this.destroy() }
                instance = null
            }

            if (instance == null) {
                synchronized(TranslateModel::class.java) {
                    if (instance == null) {
                        instance = TranslateModel(context)
                    }
                }
            }
            // provider is reset on every call, so a value a caller sets lasts only until the next
            // getModel.
            return instance!!.apply {
                this.params.provider = -1
            }.params
        }

        /**
         * [TransRespone.toReply] 转换翻译返回参数
         */
        internal fun TransRespone.toReply(): TranslateReply = TranslateReply(
                this.session,
                this.srcLang?.id ?: -1,
                this.dstLang?.id ?: -1,
                this.text,
                this.srcText)
    }
}
