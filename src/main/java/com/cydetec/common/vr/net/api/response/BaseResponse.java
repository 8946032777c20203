package com.cydetec.common.vr.net.api.response;

import android.support.annotation.Keep;

/**
 * Common head of the gateway's answers; code 0 is success.
 */
@Keep
public class BaseResponse {
    protected String request_id;
    protected int code;
    protected String status;
    protected int cost;

    public int getCode() {
        return code;
    }
}
