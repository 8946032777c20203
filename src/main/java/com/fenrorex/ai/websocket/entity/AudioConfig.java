package com.fenrorex.ai.websocket.entity;

/** A session's config packet: language, state ("0" begin, "1" end), session and its signature. */
public class AudioConfig {
    private String lang;
    private String state;
    private int messageId;
    private String sign;
    private String appKey = "";
    private String encoding = "pcm";
    private String salt = String.valueOf(System.currentTimeMillis());
    private String securityKey = "";

    public String getLang() { return lang; }

    public void setLang(String lang) { this.lang = lang; }

    public String getState() { return state; }

    public void setState(String state) { this.state = state; }

    public int getMessageId() { return messageId; }

    public void setMessageId(int messageId) { this.messageId = messageId; }

    public String getSign() { return sign; }

    public void setSign(String sign) { this.sign = sign; }

    public String getAppKey() { return appKey; }

    public String getEncoding() { return encoding; }

    public String getSalt() { return salt; }

    public String getSecurityKey() { return securityKey; }
}
