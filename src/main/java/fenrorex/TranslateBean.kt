/*
 * A translation result with language ids, source and result text, and session; its two times are
 * private.
 */
package fenrorex

data class TranslateBean(private var startTimeMs: Long, private var endTimeMs: Long, var dstLangId: Int, var resultText: String?, var srcText: String?, var srcLangId: Int, var session: Int)
