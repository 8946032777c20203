/*
 * Groups seven URL strings as public mutable fields that callers read and assign directly; none
 * has an initializer, so each stays null until assigned.
 */
package com.zalrevio.ykxjlib.bean.config;

public class UrlConfigBean {

    public String BASE_URL;
    public String H5_URL;
    public String API_URL;
    public String REQ_VR_URL;
    public String REQ_ONLINE_STATUS_URL;
    public String REQ_URL_STATUS;
    public String GET_OPEN_ZHXJ_STATUS_URL;

    /**
     * Prints all seven fields in declaration order, each in single quotes, with an unset one shown
     * as 'null'.
     */
    @Override
    public String toString() {
        return "UrlConfigBean{" +
                "BASE_URL='" + BASE_URL + '\'' +
                ", H5_URL='" + H5_URL + '\'' +
                ", API_URL='" + API_URL + '\'' +
                ", REQ_VR_URL='" + REQ_VR_URL + '\'' +
                ", REQ_ONLINE_STATUS_URL='" + REQ_ONLINE_STATUS_URL + '\'' +
                ", REQ_URL_STATUS='" + REQ_URL_STATUS + '\'' +
                ", GET_OPEN_ZHXJ_STATUS_URL='" + GET_OPEN_ZHXJ_STATUS_URL + '\'' +
                '}';
    }
}
