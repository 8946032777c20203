package com.fenrorex.universal.entity.eval

/**
 * @Description 语音评测，英文音节
 */
data class EvalSyllEN(
    var beginPos: Int = 0,
    var content: String? = null,
    var endPos: Int = 0,
    var errorMsg: Int = 0,
    var syllAccent: Int = 0,
    var phones: MutableList<EvalPhoneEN>? = null
)
