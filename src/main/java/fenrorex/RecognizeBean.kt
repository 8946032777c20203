/*
 * Recognized text with start and end times in milliseconds, plus a selection flag.
 */
package fenrorex

data class RecognizeBean(var startTimeMs: Long, var endTimeMs: Long, var text: String, var isSelect: Boolean = false)
