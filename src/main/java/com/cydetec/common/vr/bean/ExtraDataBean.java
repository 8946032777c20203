package com.cydetec.common.vr.bean;

/**
 * Extra data of a keep-alive command (the key it concerns).
 */
public class ExtraDataBean {
    private final String key;

    private ExtraDataBean(Builder builder) {
        key = builder.key;
    }

    public String getKey() {
        return key;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String key;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public ExtraDataBean build() {
            return new ExtraDataBean(this);
        }
    }
}
