package fenrorex

import android.content.Context
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener
import com.inuker.bluetooth.library.connect.options.BleConnectOptions

/**
 * The BLE client of [BleManager]: BluetoothKit's client plus a reconnect to a known device with
 * the manager's connect options and its status listener.
 */
class BleConnection(context: Context) : BluetoothClient(context) {

    fun connect(mac: String, listener: BleConnectStatusListener) {
        val manager = BleManager.getInstance()
        registerConnectStatusListener(mac, listener)
        val options = BleConnectOptions.Builder()
            .setConnectRetry(manager.connectRetries)
            .setConnectTimeout(manager.connectTimeoutMs)
            .setServiceDiscoverRetry(manager.maxRetries)
            .setServiceDiscoverTimeout(manager.scanTimeoutMs)
            .build()
        connect(mac, options, ConnectStatusCallback(manager, mac))
    }
}
