/*
 * Receives translation events: errors with two codes, responses, and progress counts.
 */
package fenrorex

import com.fenrorex.universal.entity.translate.TransRespone

/**
 *  翻译监听
 */
interface TranslateEngineListener {
    fun onError(code: Int, extra: Int)

    fun onResponse(response: TransRespone)

    fun onProgress(current: Int, total: Int)
}
