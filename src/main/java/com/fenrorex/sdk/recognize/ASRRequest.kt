/*
 * Carries a recognition start's language, session and audio-mode flags.
 */
package com.fenrorex.sdk.recognize

data class ASRRequest(val langId : Int,
                      val sessionId : Int,
                      val useExternalAudio : Boolean = false,
                      val longRecognize : Boolean = false)
