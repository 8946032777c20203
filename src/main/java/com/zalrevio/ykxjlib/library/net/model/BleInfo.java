/*
 * Carries one value, a Bluetooth name, as a public string field.
 */
package com.zalrevio.ykxjlib.library.net.model;

/**
 * 蓝牙参数
 */
public class BleInfo {

    public String bluetooth_name; //蓝牙名称
}
