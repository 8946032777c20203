package com.fenrorex.ai.websocket.entity;

/** A recognition reply: code, message, text so far, language, whether final or completed. */
public class AudioResponse {
    private int code;
    private String msg;
    private String transcript;
    private String lang;
    private String completed;
    private int isFinal;
    private int messageId;

    public int getCode() { return code; }

    public String getMsg() { return msg; }

    public String getTranscript() { return transcript; }

    public String getLang() { return lang; }

    public String getCompleted() { return completed; }

    public int getIsFinal() { return isFinal; }

    public int getMessageId() { return messageId; }
}
