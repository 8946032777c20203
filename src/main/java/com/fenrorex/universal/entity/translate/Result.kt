/*
 * Pairs a source text with its destination text; both default to empty.
 */
package com.fenrorex.universal.entity.translate

data class Result(
        // "重庆•洪崖洞地点位置走向 1."
        var src: String = "",
        // "重庆•洪崖洞"
        var dst: String = ""
)
