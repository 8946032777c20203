package com.fenrorex.universal.entity.eval

/**
 * 英文发音评测中的音素
 */
data class EvalPhoneEN(
        /**
         * 开始位置
         */
        var beginPos: Int = 0,
        /**
         * 音素
         */
        var content: String? = null,

        /**
         * 结束位置
         */
        var endPos: Int = 0,
        /**
         * 误读信息
         */
        var dpMessage: Int = 0
)
