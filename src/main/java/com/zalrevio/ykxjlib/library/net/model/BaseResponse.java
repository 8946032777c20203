package com.zalrevio.ykxjlib.library.net.model;

/**
 * The backend's reply envelope {code, msg, data}. Code 0 is success, as the backend answers it
 * (NetWorkUtils also reads code 0 as success from the raw JSON).
 */
public class BaseResponse<T> {
    private int code = -1;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
