package com.fenrorex.universal.entity.language;

public class LangSynthesis {
    private int provider = 0;

    public int getProvider() { return provider; }

    public void setProvider(int provider) { this.provider = provider; }
}
