/*
 * Holds sample-count positions used to timestamp a session's recognition replies.
 */
package fenrorex

internal data class RecognizeTime(var initTime: Long = 0L,
                                  var timestamp: Long = 0L,
                                  var temporary: Long = 0L)
