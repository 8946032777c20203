/*
 * Holds a translation reply: session, source and target language ids, error code and message, and
 * optional results.
 */
package com.fenrorex.universal.entity.translate

data class TransResult(var session: Int = 0,
                       var fromLangId: String = "",
                       var toLangId: String = "",
                       var error_code: Int = 0,
                       var error_msg: String = "" ,
                       var trans_result: Array<Result>? = null)
