package com.cydetec.common.vr.cache.proxy;

import android.text.TextUtils;

import com.cydetec.common.vr.cache.util.MimeUtil;

import java.util.HashSet;

/**
 * The file extensions whose requests the proxy cache keeps. Extensions are compared without dots,
 * in lower case and trimmed, so ".OBJ" and "obj" are one rule.
 */
public class CacheFilterRules {
    private final HashSet<String> extensions = new HashSet<>();

    private static String normalize(String value) {
        return value.replace(".", "").toLowerCase().trim();
    }

    public CacheFilterRules addExtension(String extension) {
        if (!TextUtils.isEmpty(extension)) {
            extensions.add(normalize(extension));
        }
        return this;
    }

    public boolean matches(String url) {
        return !TextUtils.isEmpty(url) && extensions.contains(normalize(MimeUtil.getFileExtensionFromUrl(url)));
    }
}
