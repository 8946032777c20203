package fenrorex

import android.content.Context
import android.util.SparseArray
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.entity.logger.ExceptionBody
import java.util.concurrent.ThreadPoolExecutor

/**
 *@description translate Engine
 *Stores the translation providers and passes translation results and errors on to the listener
 */
class TranslateEngine(val context: Context) {

    val providers = SparseArray<TransResultProvider>()
    var listener: TranslateEngineListener? = null

    /**
     * Dispatches an error code to the listener
     */
    /** Drops the providers and the listener; the engine answers nothing afterwards. */
    fun destroy() {
        providers.clear()
        listener = null
    }

    internal fun reportError(session: Int, code: Int) {
        // These codes go to onProgress instead of onError, so the listener receives them as
        // progress rather than as failures.
        when (code) {
            58000, 58001, 54004, 54001,
            52002, 52003 -> {
                listener?.onProgress(session, code)
            }
            else -> {
                listener?.onError(session, code)
            }
        }
    }

    /**
     * Returns null when no provider is registered under this id and reports an exception in that
     * case; the languages appear only in the report text.
     */
    fun getProvider(provider: Int, srcLang: Int, dstLang: Int): TransResultProvider? {
        val transProvider = providers.get(provider)
        if (transProvider == null) {
            val exception = ExceptionBody().apply {
                modules = 3
                detail = "Provider $provider does not support src language $srcLang, dst language : $dstLang"
            }
            ExceptionReporter.reportException(exception)
        }
        return transProvider
    }

    companion object {

        /**
         * Get the name of the translated language
         */
        @JvmStatic
        fun getLanguageName(language: Language, provider: Int): String {
            // Returns an empty string when there is no translation ISO entry for this provider and
            // language.
            return ConfigRepository.getTranslateIso(provider, language.id)?.language ?: ""
        }

        @JvmStatic
        fun getExecutor(): ThreadPoolExecutor {
            return ExecutorManager.getInstance().translateExecutor!!
        }

    }
}
