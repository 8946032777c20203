/*
 * Holds audio format, recognizer mode, TTS output type and push query action constants, plus
 * helpers that read language settings through ConfigRepository. The helpers keep no state: each
 * call queries ConfigRepository with the given Context and copies ids or names out of the result.
 */
package com.fenrorex.sdk.common

import android.content.Context
import fenrorex.ConfigRepository

object Constant {

    // audio format
    const val AUDIO_FORMAT_MP3 = 0
    const val AUDIO_FORMAT_WAV = 1
    const val AUDIO_FORMAT_AAC = 2
    const val AUDIO_FORMAT_AMR = 3

    //recognizer
    const val RECOGNIZER_MODE_SHORT = 0
    const val RECOGNIZER_MODE_STREAM = 1

    //tts audio type
    const val OUT_AUDIO_TYPE_MP3 = 1
    const val OUT_AUDIO_TYPE_PCM = 2

    //queryMessage action
    const val QUERY_PUSH_MESSAGE = "com.fenrorex.mpush.api.service.push.message"
    const val QUERY_RECV_OFFLINE_MESSAGE = "com.fenrorex.mpush.plugins.notice.getofflinemessage"

    const val QUERY_GET_OFFLINE_MESSAGE = "com.fenrorex.mpush.plugins.notice.getofflinemessage"

    /**
     * Collects the id of each stored entry in index order, and returns null rather than an empty
     * list when nothing is stored.
     */
    fun getLanguages(context: Context): List<Int>? {
        val listLanguage =
            ConfigRepository.getLanguages(context)
        // A missing collection counts as size 0, so the null branch below covers both missing and
        // empty.
        val size = listLanguage?.size() ?: 0
         return if (size > 0){
             val rl = ArrayList<Int>()
             for (i in 0 until size) {
                 // The non-null assertion holds here because size is above 0 only when the
                 // collection exists.
                 val boMessage = listLanguage!![listLanguage.keyAt(i)];
                 rl.add(boMessage.id)
             }
            rl
        }else null
    }

    /**
     * Returns null when no flag is configured for langId.
     */
    fun getLanguageName(context: Context,langId: Int): String? {
        val flag = ConfigRepository.getFlag(context,langId)
        return if (flag != null) {
            flag.name
        } else {
            null
        }
    }
    /**
     * Same lookup as getLanguageName, but returns the Chinese subname field.
     */
    fun getLanguageNameZH(context: Context,langId: Int): String? {
        val flag = ConfigRepository.getFlag(context,langId)
        return if (flag != null) {
            flag.subname_zh
        } else{
            null
        }
    }
    /**
     * Unlike getLanguages, this returns an empty list, never null, when no OCR configuration
     * exists.
     */
    fun getOCRLanguage(context: Context): List<Int> {
        val rl = ArrayList<Int>()
        val listLanguage = ConfigRepository.getOcrConfigs(
            context
        )
        val list = ConfigRepository.sparseArrayToList(listLanguage)
        list?.forEach {
            rl.add(it.langId) }
        return rl
    }

}
