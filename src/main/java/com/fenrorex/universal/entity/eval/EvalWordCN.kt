package com.fenrorex.universal.entity.eval

/**
 * @Description 词语
 */
data class EvalWordCN(
    var beginPos: Int = 0,
    var endPos: Int = 0,
    var symbol: String? = null,
    var content: String? = null,
    var timeLength: Int = 0,
    var sylls: MutableList<EvalSyllCN>? = null
)
