package com.fenrorex.ai.websocket.entity;

/** One packet of the AI audio channel: command, flags, session and body. */
public class Packet<T> {
    private byte cmd;
    private byte flags;
    private int sessionId;
    private T body;

    public byte getCmd() { return cmd; }

    public void setCmd(byte cmd) { this.cmd = cmd; }

    public byte getFlags() { return flags; }

    public void setFlags(byte flags) { this.flags = flags; }

    public int getSessionId() { return sessionId; }

    public void setSessionId(int sessionId) { this.sessionId = sessionId; }

    public T getBody() { return body; }

    public void setBody(T body) { this.body = body; }
}
