package com.fenrorex.ai.websocket.entity;

/** The body of a reply packet: its content (an AudioResponse as JSON text). */
public class ReplyContent<T> {
    private T content;

    public T getContent() { return content; }

    public void setContent(T content) { this.content = content; }
}
