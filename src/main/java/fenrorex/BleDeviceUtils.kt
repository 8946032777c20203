package fenrorex

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice

object BleDeviceUtils {
    fun getRemoteDevice(mac: String): BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
}
