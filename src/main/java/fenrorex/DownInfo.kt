package fenrorex

import com.fenrorex.universal.download.IService

/**
 * One download of [DownloadManager]: id, source and target, its listener, its [DownloadState],
 * the service and timeouts it runs with, and the bytes read of the total.
 */
class DownInfo(
    val id: Long,
    var url: String = "",
    var savePath: String = "",
    var listener: DownloadListener
) {
    var state: Int = DownloadState.START
    var service: IService? = null
    var connTimeoutMs: Int = 6000
    var readTimeoutMs: Int = 6000
    var readBytes: Long = 0
    var totalBytes: Long = 0
}
