/*
 * Holds one response entry: a file URL string, an md5 string and an int type, each stored and
 * returned as given. The strings stay null until set, and type defaults to 0.
 */
package com.fenrorex.universal.entity.config;

public class RespondCfgItem {
    private String fileUrl;
    private String md5;
    private int type;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getMd5() {
        return md5;
    }

    public int getType() {
        return type;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setType(int type) {
        this.type = type;
    }
}
