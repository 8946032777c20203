package com.fenrorex.universal.entity.language;

/** Recognition providers of a language: the default, the streaming one and alternatives ("id,id"). */
public class LangRecognize {
    private int provider = 0;
    private int streamProvider = 0;
    private String alternative = null;

    public int getProvider() { return provider; }

    public void setProvider(int provider) { this.provider = provider; }

    public int getStreamProvider() { return streamProvider; }

    public void setStreamProvider(int streamProvider) { this.streamProvider = streamProvider; }

    public String getAlternative() { return alternative; }

    public void setAlternative(String alternative) { this.alternative = alternative; }
}
