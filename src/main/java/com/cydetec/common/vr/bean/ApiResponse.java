package com.cydetec.common.vr.bean;

/**
 * Envelope of the VR backend's answers: errno 0 on success, with the payload in data.
 */
public class ApiResponse<T> {
    public int errno;
    public String error;
    public T data;
}
