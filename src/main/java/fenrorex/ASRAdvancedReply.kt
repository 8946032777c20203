/*
 * Holds an advanced recognition reply's confidence, transcript and untyped content, all private.
 */
package fenrorex

data class ASRAdvancedReply private constructor(
        private val confidence: Float = 0f,
        private val transcript: String? = null,
        private val content: List<Any>? = null
){

}
