package com.fenrorex.sdk.recognize

/**
 * In SpeechRecognizer, errors are dropped while no callback is set, so call setCallback before
 * startRecognizer.
 */
interface IRecognize {
    /**
     * start the Recognition function
     */
    fun startRecognizer(request : ASRRequest)

    /**
     * stop the Recognition function
     */
    fun stopRecognizer()

    /**
     * If [ASRRequest].useExternalAudio is true, [pushAudio] function will take effect
     */
    fun pushAudio(audio : ByteArray)

    /**
     * set IASRCallback
     */
    fun setCallback(callback : IASRCallback?)

    /**
     * destroy
     */
    fun destroy()

}
