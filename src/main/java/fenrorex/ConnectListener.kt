package fenrorex

import com.inuker.bluetooth.library.connect.response.BleConnectResponse
import com.inuker.bluetooth.library.model.BleGattProfile

/** BluetoothKit's connect response as a result code and its data (the GATT profile, if any). */
interface ConnectListener : BleConnectResponse {
    fun onResult(code: Int, data: Any)

    override fun onResponse(code: Int, profile: BleGattProfile?) = onResult(code, profile ?: Unit)
}
