/*
 * Acts as a singleton entry point: it holds a shared, mutable default Props, builds a
 * TranslateEngine from a Context, and registers recognizer providers with RecognizerManager.
 */
package fenrorex

import android.content.Context

/**
 * SDK 入口：持有默认配置，创建引擎并注册处理者。
 */
object SpeechSdkFacade {

    /**
     * 全局默认配置
     */
    var defaultProps: Props = Props()

    @JvmStatic
    fun init(context: Context) {

    }

    /**
     * 创建翻译引擎
     * @return TranslateEngine: 以 context 构造的新引擎
     */
    @JvmStatic
    fun createEngine(context: Context): TranslateEngine {
        return TranslateEngine(context)
    }

    @JvmStatic
    fun registerHandlers(context: Context): RecognizerManager {
        // 以编号 0 和 21 注册两个处理者
        RecognizerManager.register(0, RecognizerProvider(context))
        // Each key gets its own RecognizerProvider instance rather than sharing the one registered
        // for key 0.
        RecognizerManager.register(21, RecognizerProvider(context))
        // Returns the RecognizerManager object itself, so callers reach the same registry they
        // just filled.
        return RecognizerManager
    }
}
