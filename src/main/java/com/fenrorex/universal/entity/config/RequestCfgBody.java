/*
 * Mutable holder for a request's identification, device type, language and current code, plus a
 * list of RequestCfgItem entries and two int flags. All fields are read and written through plain
 * getters and setters with no validation.
 */
package com.fenrorex.universal.entity.config;

import java.util.List;

public class RequestCfgBody {
    private String identification;
    private int deviceType;
    private List<RequestCfgItem> requestList;
    private String currentCode;
    private String language;
    /**
     * from is set to 0 explicitly, the same value Java gives onlyMark and deviceType by default.
     * The String fields and requestList stay null until set.
     */
    private int from = 0;
    private int onlyMark;

    public String getCurrentCode() {
        return currentCode;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getFrom() {
        return from;
    }

    public String getIdentification() {
        return identification;
    }

    public String getLanguage() {
        return language;
    }

    public int getOnlyMark() {
        return onlyMark;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in this
     * body. setRequestList likewise keeps the caller's own list.
     */
    public List<RequestCfgItem> getRequestList() {
        return requestList;
    }

    public void setCurrentCode(String currentCode) {
        this.currentCode = currentCode;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOnlyMark(int onlyMark) {
        this.onlyMark = onlyMark;
    }

    public void setRequestList(List<RequestCfgItem> requestList) {
        this.requestList = requestList;
    }
}
