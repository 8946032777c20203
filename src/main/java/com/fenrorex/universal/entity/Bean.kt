/*
 * Holds an optional string map of extension values alongside ASR advanced request and reply
 * settings, and creates the map only on first write.
 */
package com.fenrorex.universal.entity

import fenrorex.ASRAdvancedConfig as AsrAdvancedConfig
import fenrorex.ASRAdvancedReply as AsrAdvancedReply

/**
 * 封装类
 */
open class Bean {

    /**
     * 扩展参数
     */
    var extend: MutableMap<String, String>? = null

    /**
     * 语音识别请求参数-高级设置
     */
    var advancedConfig: AsrAdvancedConfig? = null

    /**
     * 语音识别返回参数-高级设置
     */
    var advancedReply: AsrAdvancedReply? = null

    /**
     * 添加扩展数据
     */
    fun addExtend(map: Map<String, String>) {
        // The map starts null, so both writers create it first, while readers return null or -1
        // without creating it.
        if (extend == null) {
            extend = mutableMapOf()
        }
        extend?.putAll(map)
    }

    /**
     * 获取扩展数据，缺失或无法解析时返回-1
     */
    fun getExtendInt(key: String): Int {
        val string = extend?.get(key)
        // A missing key or empty value skips parsing and yields -1, while "12" yields 12.
        if (string != null && string.isNotEmpty()) {
            try {
                return Integer.parseInt(string)
            } catch (e: Exception) {
                // A non-numeric value such as "abc" is logged and falls through to -1, the same
                // result a stored "-1" gives.
                e.printStackTrace()
            }
        }
        return -1
    }

    /**
     * 获取扩展数据
     */
    fun getExtendString(key: String): String? = extend?.get(key)

    /**
     * 设置扩展数据
     */
    fun setExtend(key: String, value: String) {
        if (extend == null) {
            extend = mutableMapOf()
        }
        extend?.put(key,value)
    }
}
