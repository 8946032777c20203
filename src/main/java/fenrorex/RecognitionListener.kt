/*
 * Callbacks through which a recognition session reports errors, messages, progress, status and
 * results.
 */
package fenrorex

interface RecognitionListener {
    fun onError(code: Int)
    fun onMessage(code: Int, sub: Int, what: String?)
    fun onProgress(position: Int, duration: Int)
    fun onStatus(code: Int)
    fun onResult(result: RecognitionResult)
}
