/*
 * Holds one English word's evaluation result: its span, indexes, score, pitch range, error code
 * and the syllables it splits into.
 */
package com.fenrorex.universal.entity.eval

/**
 * Every property has a default, so the class can be built with no arguments.
 */
data class EvalWordEN(
        var beginPos: Int = 0,

        var content: String? = null,

        var endPos: Int = 0,

        var dpMessage: Int = 0,//匹配结果

        var globalIndex: Int = 0,

        var index: Int = 0,

        var property: Int = 0,

        var totalScore: Float = 0f,

        var pitch: String? = null,

        var pitchBeg: Int = 0,

        var pitchEnd: Int = 0,

        var errorMsg: Int = 0,

        var sylls: List<EvalSyllEN>? = null
)
