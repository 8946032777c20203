/*
 * Reports a device scan's start, stop and cancellation, and the list of devices found.
 */
package fenrorex

import com.inuker.bluetooth.library.search.SearchResult

interface SearchCallback {

    fun start()

    fun stop()

    fun devices(list: List<SearchResult>?)

    fun cancel()
}
