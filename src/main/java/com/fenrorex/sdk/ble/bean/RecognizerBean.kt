/*
 * Immutable recognition result; stream, startTime and accuracy default to false, zero and zero
 * when omitted.
 */
package com.fenrorex.sdk.ble.bean

data class RecognizerBean(val audioPath: String?, val isLast: Boolean?, val isValid: Boolean?,
                          val langId: Int, val session: Int, val stream: Boolean = false,
                          val text: String?, val startTime: Long = 0, val accuracy: Float = 0f)
