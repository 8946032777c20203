/*
 * Holds the outcome of a connect attempt: a success flag, a message, the device MAC and the paired
 * and available device lists. Equality and hashing use only the success flag and MAC, so two
 * results with different messages or lists still compare equal, and toString leaves the lists out.
 */
package com.zalrevio.ykxjlib.bean;

import com.zalrevio.ykxjlib.manager.BleDevice;

import java.util.List;
import java.util.Objects;

/**
 * 连接结果
 */
public class BleBadgeConnectResult {
    public boolean isSuccess;
    public String msg;
    public String mac;
    public List<BleDevice> pairedList;
    public List<BleDevice> availableList;

    public BleBadgeConnectResult(boolean isSuccess, String msg, String mac, List<BleDevice> pairedList, List<BleDevice> availableList) {
        this.isSuccess = isSuccess;
        this.msg = msg;
        this.mac = mac;
        this.pairedList = pairedList;
        this.availableList = availableList;
    }

    @Override
    public String toString() {
        return "BleBadgeConnectResult{" +
                "isSuccess=" + isSuccess +
                ", msg='" + msg + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BleBadgeConnectResult result = (BleBadgeConnectResult) o;
        return isSuccess == result.isSuccess &&
                Objects.equals(mac, result.mac);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isSuccess, mac);
    }
}
