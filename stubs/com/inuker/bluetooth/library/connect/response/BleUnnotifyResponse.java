/* Stand-in for BluetoothKit (com.inuker.bluetooth:library, not served): see BluetoothClient. */
package com.inuker.bluetooth.library.connect.response;

public interface BleUnnotifyResponse {
    void onResponse(int code);
}
