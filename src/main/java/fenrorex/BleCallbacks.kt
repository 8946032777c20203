package fenrorex

import com.inuker.bluetooth.library.connect.response.BleNotifyResponse
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse
import com.inuker.bluetooth.library.connect.response.BleWriteResponse

/** BluetoothKit's responses under the names BleService uses for them. */
typealias NotifyCallback = BleNotifyResponse
typealias UnnotifyCallback = BleUnnotifyResponse
typealias WriteCallback = BleWriteResponse
