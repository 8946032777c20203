package com.fenrorex.universal.entity.eval

/**
 * One evaluated sentence of a Chinese reading: its span, text, length and words.
 */
data class EvalSentenceCN(
    var beginPos: Int = 0,
    var endPos: Int = 0,
    var content: String? = null,
    var timeLength: Int = 0,
    var words: MutableList<EvalWordCN>? = null
)
