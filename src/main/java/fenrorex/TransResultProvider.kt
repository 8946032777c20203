/*
 * Supplies a TransResult on demand through its single method.
 */
package fenrorex

import com.fenrorex.universal.entity.translate.TransResult

/**
 * Tags: 〈翻译结果提供者〉
 */
interface TransResultProvider {
    fun getResult():TransResult
}
