/*
 * Carries partial recognized text for a session and language, plus a private stream flag.
 */
package fenrorex

data class InterimRecognizeResult(
        var sessionId: Int,
        var langId: Int,
        var text: String?,
        private var stream: Boolean = false
)
