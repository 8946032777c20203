package com.cydetec.common.vr.util;

import okhttp3.HttpUrl;

/**
 * The domain the SDK's cookies are set on for a page: its registrable domain ("a.b.example.com"
 * gives "example.com"), or the host itself for an IP address or a single-label host; null for a
 * URL that is not http(s).
 */
public class DomainUtil {
    public static String getCookieDomain(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        String domain = httpUrl.topPrivateDomain();
        return domain != null ? domain : httpUrl.host();
    }
}
