/*
 * Pairs a device's detail bean with a message from a detail lookup.
 */
package com.zalrevio.ykxjlib.bean;

/**
 * 获取某设备的基本信息结果
 */
public class GetDeviceDetailResult {
    public BleBadgeDetailBean bean;
    public String msg;

    public GetDeviceDetailResult(BleBadgeDetailBean bean, String msg) {
        this.bean = bean;
        this.msg = msg;
    }
}
