package fenrorex

/**
 * Delivers error codes and replies; the reply may be null.
 */
interface RecognizeCallback {
    /**
     * Error code.
     *
     * @param code error code
     */
    fun onError(code: Int)

    /**
     * Receives a reply.
     */
    fun onResult(reply: TranslateReply?)
}
