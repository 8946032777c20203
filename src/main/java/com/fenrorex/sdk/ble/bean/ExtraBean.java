/*
 * Plain mutable bean carrying a file name, a server URL and several sr-prefixed result values,
 * plus an external token. Fields start as null or 0, and every setter stores its argument
 * unchanged, so callers must supply consistent values themselves.
 */
package com.fenrorex.sdk.ble.bean;

public class ExtraBean {
    private String fileName;
    private String serverUrl;
    private String srDeviceNo;
    private String srResult;
    private String srAccuracy;
    /**
     * The three long fields are independent; nothing keeps srDuration equal to srEndDate minus
     * srBeginDate, or keeps the end after the begin.
     */
    private long srBeginDate;
    private long srEndDate;
    private long srDuration;
    private String externalToken;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getSrDeviceNo() {
        return srDeviceNo;
    }

    public void setSrDeviceNo(String srDeviceNo) {
        this.srDeviceNo = srDeviceNo;
    }

    public String getSrResult() {
        return srResult;
    }

    public void setSrResult(String srResult) {
        this.srResult = srResult;
    }

    public String getSrAccuracy() {
        return srAccuracy;
    }

    public void setSrAccuracy(String srAccuracy) {
        this.srAccuracy = srAccuracy;
    }

    public long getSrBeginDate() {
        return srBeginDate;
    }

    public void setSrBeginDate(long srBeginDate) {
        this.srBeginDate = srBeginDate;
    }

    public long getSrEndDate() {
        return srEndDate;
    }

    public void setSrEndDate(long srEndDate) {
        this.srEndDate = srEndDate;
    }

    public long getSrDuration() {
        return srDuration;
    }

    public void setSrDuration(long srDuration) {
        this.srDuration = srDuration;
    }

    public String getExternalToken() {
        return externalToken;
    }

    public void setExternalToken(String externalToken) {
        this.externalToken = externalToken;
    }

    /**
     * Lists every field except fileName, and prints externalToken in full, so any log of this
     * string contains the token.
     */
    @Override
    public String toString() {
        return "ExtraBean{" +
                "serverUrl='" + serverUrl + '\'' +
                ", srDeviceNo='" + srDeviceNo + '\'' +
                ", srResult='" + srResult + '\'' +
                ", srAccuracy='" + srAccuracy + '\'' +
                ", srBeginDate=" + srBeginDate +
                ", srEndDate=" + srEndDate +
                ", srDuration=" + srDuration +
                ", externalToken='" + externalToken + '\'' +
                '}';
    }
}
