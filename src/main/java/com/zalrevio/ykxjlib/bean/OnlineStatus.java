package com.zalrevio.ykxjlib.bean;

/**
 * The seller's online status, as the backend's seller/online/status answers it and as the plug-in
 * hands it on to JS ({status}).
 */
public class OnlineStatus {
    private int status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
