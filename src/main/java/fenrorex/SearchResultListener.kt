package fenrorex

import com.inuker.bluetooth.library.search.SearchResult
import com.inuker.bluetooth.library.search.response.SearchResponse

/** BluetoothKit's search response under the event names BleManager handles. */
interface SearchResultListener : SearchResponse {
    fun onSearchStart()
    fun onDeviceFound(device: SearchResult)
    fun onSearchStop()
    fun onSearchCancel()

    override fun onSearchStarted() = onSearchStart()
    override fun onDeviceFounded(device: SearchResult) = onDeviceFound(device)
    override fun onSearchStopped() = onSearchStop()
    override fun onSearchCanceled() = onSearchCancel()
}
