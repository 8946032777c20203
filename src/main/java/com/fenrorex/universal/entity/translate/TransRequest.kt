/*
 * Holds text to translate, a target language and an optional source language.
 */
package com.fenrorex.universal.entity.translate

import com.fenrorex.universal.entity.IndateBean
import com.fenrorex.universal.entity.language.Language

data class TransRequest(
        var session: Int = 0,
        var srcLang: Language? = null,//null 自动检监测
        var dstLang: Language,
        var text: String,
        var prefix:String? = null
) : IndateBean() {

    /**
     * Copies session into the inherited tags once at construction; later session changes leave
     * tags unchanged.
     */
    init {
        tags = session
    }
}
