/*
 * Read-only holder for five string settings with getters but no setters or constructor, so each
 * field stays null unless written by field access such as reflection.
 */
package com.zalrevio.ykxjlib.bean.config;

public class OssConfigBean {


    private String access_key_id;
    private String access_key_secret;
    private String security_token;
    private String expire;
    private String endpoint;

    public String getAccess_key_id() {
        return access_key_id;
    }

    public String getAccess_key_secret() {
        return access_key_secret;
    }

    public String getSecurity_token() {
        return security_token;
    }

    public String getExpire() {
        return expire;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * Joins all five fields into one line, each value in single quotes; a null field prints as the
     * text null, e.g. expire='null'.
     */
    @Override
    public String toString() {
        return "OssConfigBean{" +
                "access_key_id='" + access_key_id + '\'' +
                ", access_key_secret='" + access_key_secret + '\'' +
                ", security_token='" + security_token + '\'' +
                ", expire='" + expire + '\'' +
                ", endpoint='" + endpoint + '\'' +
                '}';
    }
}
