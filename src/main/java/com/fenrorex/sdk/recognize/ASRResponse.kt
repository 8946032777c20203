/*
 * Holds one recognition result; isLast defaults to false when not given.
 */
package com.fenrorex.sdk.recognize

data class ASRResponse(val langId : Int,
                       val sessionId : Int,
                       val text : String?,
                       val audioPath : String?,
                       val isLast : Boolean = false)
