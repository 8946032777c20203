/*
 * Holds whether Bluetooth is on, set once at construction.
 */
package com.zalrevio.ykxjlib.bean;

public class BluetoothStatus {
    public boolean isOpened;

    public BluetoothStatus(boolean isOpened) {
        this.isOpened = isOpened;
    }
}
