/*
 * Pairs an org code with a device id, and the constructor sets both public fields exactly as
 * given.
 */
package com.zalrevio.ykxjlib.library.net.model;

/**
 * 获取蓝牙名字
 */
public class GetBleNameRequest {

    public GetBleNameRequest(String org_code, String device_id) {
        this.org_code = org_code;
        this.device_id = device_id;
    }

    public String org_code;
    public String device_id;

}
