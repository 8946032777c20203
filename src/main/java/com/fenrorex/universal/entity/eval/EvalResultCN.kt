package com.fenrorex.universal.entity.eval

/**
 * 中文发音评测结果
 */
data class EvalResultCN(
        /**
         * 音素分
         */
        var phoneScore: Float = 0f,

        /**
         * 流畅度分
         */
        var fluencyScore: Float = 0f,

        /**
         * 声调分
         */
        var toneScore: Float = 0f,

        /**
         * 整体分
         */
        var totalScore: Float = 0f,

        /**
         * 开始位置
         */
        var beginPos: Int = 0,

        /**
         * 结束位置
         */
        var endPos: Int = 0,

        /**
         * 识别结果
         */
        var content: String? = null,

        /**
         * 时长
         */
        var timeLength: Int = 0,

        /**
         * 句子列表
         */
        var sentences: MutableList<EvalSentenceCN>? = null
)
