/*
 * Partial recognition text; ids default to -1 and text to null.
 */
package com.fenrorex.sdk.recognize

data class InterimResult(val sessionId : Int = -1,
                         val langId : Int = -1,
                         val resultText : String? = null)
