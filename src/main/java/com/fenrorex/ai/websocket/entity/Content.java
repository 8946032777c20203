package com.fenrorex.ai.websocket.entity;

/** The body of a request packet. */
public class Content<T> {
    private T body;

    public T getBody() { return body; }

    public void setBody(T body) { this.body = body; }
}
