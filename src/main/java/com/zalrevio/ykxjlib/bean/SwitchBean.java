package com.zalrevio.ykxjlib.bean;

/**
 * Event posted by TRTC when the call mode switches (code 1) or the remote side leaves (code -1).
 */
public class SwitchBean {
    private final int code;

    public SwitchBean(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
