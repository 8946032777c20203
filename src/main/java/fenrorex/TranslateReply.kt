package fenrorex

/**
 * Language ids are -1 when the response carried no language.
 */
data class TranslateReply(val session: Int, val srcLangId: Int, val dstLangId: Int, val resultText: String?, val srcText: String?)
