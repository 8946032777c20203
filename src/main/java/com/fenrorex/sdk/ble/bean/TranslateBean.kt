/*
 * Mutable translation result linking a session and source/target language ids to both texts.
 */
package com.fenrorex.sdk.ble.bean

class TranslateBean(var session: Int, var srcLangId: Int, var dstLangId: Int,
                    var resultText: String?, var srcText: String?)
