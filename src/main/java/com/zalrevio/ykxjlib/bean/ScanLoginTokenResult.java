package com.zalrevio.ykxjlib.bean;

/**
 * Reply of the QR-code login calls: the token request (url_uuid, who asks) and the allow/cancel
 * answer (status 1 = handled, else notice_msg tells why).
 */
public class ScanLoginTokenResult {
    private int status;
    private String url_uuid;
    private String notice_msg;
    private String header_url;
    private String user_name;

    public int getStatus() {
        return status;
    }

    public String getUrl_uuid() {
        return url_uuid;
    }

    public String getNotice_msg() {
        return notice_msg;
    }

    public String getHeader_url() {
        return header_url;
    }

    public String getUser_name() {
        return user_name;
    }
}
