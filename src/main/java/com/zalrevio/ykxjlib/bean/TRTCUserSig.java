/*
 * Holds a result code, a data string and an app id. isValid reports whether all three pass its
 * checks.
 */
package com.zalrevio.ykxjlib.bean;

import android.text.TextUtils;

public class TRTCUserSig {
    private int code;
    private String data;
    private String sdkAppId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public void setSdkAppId(String sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    @Override
    public String toString() {
        return "TRTCUserSig{" +
                "code=" + code +
                ", data='" + data + '\'' +
                ", sdkAppId='" + sdkAppId + '\'' +
                '}';
    }

    /**
     * Requires non-empty data, non-empty sdkAppId and code exactly 0. For example, code 0 with
     * sdkAppId null gives false.
     */
    public boolean isValid() {
        return (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(sdkAppId) && code == 0);
    }
}
