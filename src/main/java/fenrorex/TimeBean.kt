/*
 * A mutable pair of start and end times in milliseconds.
 */
package fenrorex

data class TimeBean(var startTimeMs: Long, var endTimeMs: Long)
