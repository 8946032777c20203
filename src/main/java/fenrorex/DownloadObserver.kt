/*
 * Bridges one download's Rx stream to its DownloadListener and sets the info's state on subscribe,
 * completion and error. Subclasses supply onException, which runs before the listener hears of an
 * error.
 */
package fenrorex

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.lang.ref.SoftReference

abstract class DownloadObserver(private var downinfo: DownInfo) : ProgressListener, Observer<DownInfo> {
    /**
     * A soft reference, so a listener the memory manager reclaims simply stops getting callbacks.
     */
    private var listenerRef: SoftReference<DownloadListener>
    private var disposable: Disposable? = null

    /**
     * Byte progress is reported from writeBody instead.
     */
    override fun onProgress(readByte: Long, totalByte: Long, done: Boolean) {
    }

    override fun onComplete() {
        listenerRef.get()?.onCompleted(downinfo.id)
        downinfo.state = DownloadState.FINISH
    }

    override fun onError(t: Throwable) {
        t.printStackTrace()
        onException(t)
        listenerRef.get()?.onError(downinfo.id, t)
        downinfo.state = DownloadState.ERROR
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        Logger.info("onSubscribe ${disposable?.isDisposed}")
        listenerRef.get()?.onStarted(downinfo.id)
        downinfo.state = DownloadState.START
    }
    /**
     * Rebinds this running observer to another info with the same url, along with that info's
     * listener.
     */
    fun setDowninfo(downinfo: DownInfo){
        this.downinfo = downinfo
        downinfo.readBytes
        listenerRef = SoftReference(downinfo.listener)
    }

    abstract fun onException(t: Throwable)

    init {
        downinfo.readBytes
        listenerRef = SoftReference(downinfo.listener)
    }
    /**
     * Does nothing when not yet subscribed or already disposed. Errors from dispose are only
     * printed.
     */
    fun unsubscribe() {
        try {
            if (disposable?.isDisposed == false) {
                disposable?.dispose()
                Logger.info("download unsubscribe")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onNext(t: DownInfo) {
        listenerRef.get()?.onNext(downinfo.id,t)
    }

}
