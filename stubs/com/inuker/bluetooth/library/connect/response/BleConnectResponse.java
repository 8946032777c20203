/* Stand-in for BluetoothKit (com.inuker.bluetooth:library, not served): see BluetoothClient. */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    /** code: Constants.REQUEST_*; profile is null unless the connect succeeded. */
    void onResponse(int code, BleGattProfile profile);
}
