package com.fenrorex.universal.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * One shared Gson for the SDK, or a fresh one for callers that configure their own converter.
 */
object GsonFactory {
    private val shared: Gson by lazy { newGson() }

    @JvmStatic
    fun getGson(): Gson = shared

    @JvmStatic
    fun newGson(): Gson = GsonBuilder().disableHtmlEscaping().create()
}
