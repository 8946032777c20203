package com.fenrorex.universal.entity.eval

/**
 * 中文发音评测中的音素
 */
data class EvalPhoneCN(
        /**
         * 开始位置
         */
        var beginPos: Int = 0,

        /**
         * 结束位置
         */
        var endPos: Int = 0,
        /**
         * 误读信息
         */
        var dpMessage: Int = 0,
        /**
         * 识别结果(读对或者读错的音素)
         */
        var content: String? = null,

        /**
         * 识别节点类型
         */
        var recNodeType: String? = null,
        /**
         * 错说类型
         */
        var errorMsg: Int = 0,
        /**
         * 时长
         */
        var timeLength: Int = 0
)
