/*
 * Integer codes stored in DownInfo.state for a download's current phase.
 */
package fenrorex

object DownloadState {
    val START = 0

    val DOWNLOAD = 1

    val PAUSE = 2

    val STOP = 3

    val ERROR = 4

    val FINISH = 5
}
