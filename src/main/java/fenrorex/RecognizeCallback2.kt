/*
 * Receives recognition events: session begin, interim and final results, sentence ends,
 * completion, errors and provider switches.
 */
package fenrorex

interface RecognizeCallback2 {

    fun onError2(errorCode: Int)

    fun onProviderSwitch(src: Int, target: Int)

    fun onInterimResult(result: InterimRecognizeResult)

    fun onFinalResult(result: RecognitionResult)

    fun onBegin(sessionId: Int)

    fun onSentenceEnd(sentenceId: Int,offset:Int)

    fun onComplete(sessionId: Int)

}
