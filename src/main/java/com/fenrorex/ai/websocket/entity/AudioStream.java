package com.fenrorex.ai.websocket.entity;

/** An audio packet's body: the encoded audio. */
public class AudioStream {
    private String audiobuffer;

    public String getAudiobuffer() { return audiobuffer; }

    public void setAudiobuffer(String audiobuffer) { this.audiobuffer = audiobuffer; }
}
