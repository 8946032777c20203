/*
 * Holds a Bluetooth device's MAC address and name, and treats the pair as usable only when a MAC
 * is present.
 */
package com.zalrevio.ykxjlib.db.entity;

import android.text.TextUtils;

/**
 * @Description: 蓝牙录音的数据
 * @Package com.zalrevio.ykxjlib.db.entity
 */
public class BleRecordInfoOnTime {

    private String macAdress = "";

    private String diveceName = "";

    public String getMacAdress() {
        return macAdress;
    }

    public void setMacAdress(String macAdress) {
        this.macAdress = macAdress;
    }

    public String getDiveceName() {
        return diveceName;
    }

    public void setDiveceName(String diveceName) {
        this.diveceName = diveceName;
    }

    /**
     * Only the MAC is checked. TextUtils.isEmpty returns true for both null and "", so either one
     * makes this false, whatever the device name holds.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(macAdress);
    }



}
