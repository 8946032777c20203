package com.cydetec.common.vr.util;

import android.text.TextUtils;

/**
 * Cover and logo addresses given without a scheme ("//cdn.example/a.png") are loaded over https.
 */
public class UrlUtils {
    public static boolean needConvert(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("//");
    }

    public static String convert(String url) {
        return "https:" + url;
    }
}
