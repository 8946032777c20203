package com.cydetec.common.vr.bean;

import com.cydetec.common.vr.net.result.ApiResult;

/**
 * Answer of the VR backend: errno 0 with the payload in data.
 */
public class ApiResponse<T> extends ApiResult {
    public T data;
}
