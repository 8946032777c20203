package fenrorex

/**
 * The speech recognize result.
 */
data class RecognizerReply(val session: Int,
                           val langId: Int,
                           private val stream: Boolean,
                           val text: String?,
                           val audioPath: String?,
                           val isValid: Boolean?,
                           val isLast: Boolean?,
                           val startTimeMs: Long,
                           val endTimeMs: Long,
                           private val accuracy: Float = 0f)
