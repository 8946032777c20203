/*
 * Delivers a recognizer reply or a plain message, either of which may be null.
 */
package fenrorex

interface TextCallback {

    fun onResult(result: RecognizerReply?)

    fun onMessage(message: String?)
}
