/*
 * Groups an org code, a device id and a new Bluetooth name, and the constructor copies each
 * argument into the public field of the same name.
 */
package com.zalrevio.ykxjlib.library.net.model;

/**
 * 更新蓝牙名
 */
public class UpdateBleNameRequest {

    public String org_code;
    public String device_id;
    public String bluetooth_name;

    public UpdateBleNameRequest(String org_code, String device_id, String bluetooth_name) {
        this.org_code = org_code;
        this.device_id = device_id;
        this.bluetooth_name = bluetooth_name;
    }
}
