/*
 * Receives volume, interim and final results, and numeric error states.
 */
package com.fenrorex.sdk.recognize

interface IASRCallback{
    fun onVolume(volume : Int)
    fun onInterimResult(result : InterimResult)
    fun onResult(response : ASRResponse)
    fun onError(state : Int);
}
