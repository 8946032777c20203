/*
 * Plain holder for two strings, user_sig and sdk_app_id, each with a getter and setter; both start
 * null.
 */
package com.zalrevio.ykxjlib.bean.config;

public class RtcUserSigResponse {

    private String user_sig;
    private String sdk_app_id;

    public String getUser_sig() {
        return user_sig;
    }

    public void setUser_sig(String user_sig) {
        this.user_sig = user_sig;
    }

    public String getSdk_app_id() {
        return sdk_app_id;
    }

    public void setSdk_app_id(String sdk_app_id) {
        this.sdk_app_id = sdk_app_id;
    }
}
