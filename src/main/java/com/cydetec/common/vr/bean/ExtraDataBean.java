package com.cydetec.common.vr.bean;

import android.support.annotation.Keep;

/**
 * Extra part of a keep-alive upload (the page URL of a webview event).
 */
@Keep
public class ExtraDataBean {
    private String key;

    private ExtraDataBean(Builder builder) {
        key = builder.key;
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
