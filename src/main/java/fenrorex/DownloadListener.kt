/*
 * Callbacks for one download's lifecycle, each keyed by the download's id.
 */
package fenrorex

interface DownloadListener {
    fun onStarted(id: Long)
    fun onProgress(id: Long, readBytes: Long, totalBytes: Long)
    fun onStoped(id: Long)
    fun onCompleted(id: Long)
    fun onError(id: Long, e: Throwable)
    fun onNext(id: Long, info: DownInfo)
}
