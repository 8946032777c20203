/*
 * Pairs a numeric language id with its ISO3 code and voice settings; only tag can change after
 * construction.
 */
package com.fenrorex.universal.entity.iso

/**
 * Data class equality compares all six properties.
 */
data class LanguageISO(
        val langId: Int,                                //语言id
        val language: String,                        //代表该语言的ISO3代码
        val voicer: String = "",                             //发音人
        val gender: Int = 0,                                //性别
        var tag: String? = null,                            //语言生成标志
        val accent: String? = ""                            //方言
)
