/*
 * Wraps a RecognizeModel behind IRecognize and relays its volume, interim, final and error
 * callbacks to the single IASRCallback in mCallback. startRecognizer checks the language, builds
 * and starts a model and schedules a timeout under key 0, which stopRecognizer and destroy cancel.
 * Since mCallback may be null, setCallback must come before startRecognizer for errors to be
 * heard.
 */
package com.fenrorex.sdk.recognize

import android.content.Context
import fenrorex.EncodeCallback
import fenrorex.InterimResult as InterimReply
import fenrorex.InterimResultCallback
import fenrorex.Logger
import fenrorex.RecognizeModel
import fenrorex.RecognizerReply
import fenrorex.TimeoutScheduler
import fenrorex.VolumeCallback

class SpeechRecognizer(private val context : Context) : IRecognize {

    /**
     * 30 * 60 * 1000 = 1,800,000, the delay given to every timeout schedule.
     */
    private val TIMEOUT : Int = 30 * 60 * 1000

    private var mCallback : IASRCallback? = null

    /**
     * Null until the first accepted start, so stop, push and destroy do nothing before then.
     */
    private var mModel : RecognizeModel? = null

    private var mTimeout: TimeoutScheduler<Int>? = TimeoutScheduler<Int>(object : TimeoutScheduler.TimeoutListener<Int>{
        // The session argument is ignored; all scheduling uses key 0.
        override fun onTimeout(session: Int) {
            // recognition session timed out
            mCallback?.onError(5016)
            stopRecognizer()
        }
    })

    /**
     * Rejects any other langId, for example 4, with 5012 and leaves mModel as it was.
     */
    override fun startRecognizer(request: ASRRequest) {
        // only language ids 0..3 are supported
        if(request.langId == 0 ||
                request.langId == 1 ||
                request.langId == 2 ||
                request.langId == 3){
            // longRecognize true gives reco mode 1, false gives 0.
            mModel = RecognizeModel.obtain(context)
                    .setSession(request.sessionId)
                    .setLangId(request.langId)
                    .setRecoMode(if(request.longRecognize) 1 else 0)
                    .enableSaveAudio(false)
                    .enableReplyEveryTime(false)
                    .enableUseExternalAudio(request.useExternalAudio)
                    .setCallback(recognizerCallback)
                    .setInterimResultCallback(interimCallback)
                    .setVolumeCallback(volumeCallback)
                    .enableVadDetector(true)
                    .checkConfig()
            mModel?.startRecognition(0L)
            // Uses key 0, the same key the stop and destroy paths cancel.
            mTimeout?.schedule(0,TIMEOUT)
        }else{
            // unsupported language
            mCallback?.onError(5012)
        }
    }

    override fun stopRecognizer() {
        mModel?.stopRecognition()
        mTimeout?.cancel(0)
    }

    override fun pushAudio(audio: ByteArray) {
        // Per IRecognize, audio only matters when useExternalAudio was set.
        mModel?.feedAudio(audio)
    }

    override fun setCallback(callback: IASRCallback?) {
        this.mCallback = callback
    }

    override fun destroy() {
        mModel?.destroy()
        mTimeout?.cancel(0)
    }

    private val volumeCallback = object : VolumeCallback {
        override fun onVolume(volume: Int) {
            mCallback?.onVolume(volume)
        }
    }

    private val recognizerCallback = object : EncodeCallback{
        // Null replies are logged but never reach mCallback.
        override fun onResult(result: RecognizerReply?) {
            Logger.info("recognizer result : $result")
            result?.let { mCallback?.onResult(toASRResponse(it)) }
        }

        override fun onEncodeFile(path: String?) {
            Logger.info("recognizer file : $path")
        }

        override fun onError(state: Int) {
            Logger.error("recognizer error : $state")
            mCallback?.onError(state)
        }

    }

    private val interimCallback = object : InterimResultCallback{
        override fun onInterimResult(result: InterimReply) {
            // Fully qualified because the fenrorex type is imported under the alias InterimReply.
            mCallback?.onInterimResult(com.fenrorex.sdk.recognize.InterimResult(result.sessionId, result.langId, result.resultText))
        }
    }

    private fun toASRResponse(reply : RecognizerReply) : ASRResponse{
        // A null isLast becomes false.
        return ASRResponse(reply.langId,reply.session, reply.text, reply.audioPath, reply.isLast ?: false)
    }
}
