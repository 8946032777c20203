/* Stand-in for BluetoothKit (com.inuker.bluetooth:library, not served): see BluetoothClient. */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    /** status: Constants.STATUS_CONNECTED or STATUS_DISCONNECTED. */
    public abstract void onConnectStatusChanged(String mac, int status);
}
