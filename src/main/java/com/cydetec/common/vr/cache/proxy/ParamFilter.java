/*
 * Detects and strips one marker query parameter, whose name is given at construction, from URLs.
 * hasParam decides on a lowercased, trimmed copy using Android's Uri parser. removeParam then does
 * plain text replacements on the unchanged URL, covering the parameter alone after the query
 * start, first among several, or after another parameter.
 */
package com.cydetec.common.vr.cache.proxy;

import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.common.vr.cache.CacheLog;

import java.util.HashSet;

public class ParamFilter {

    public static final String QUERY_START = "?";

    public static final String PARAM_SEPARATOR = "&";

    public static final String EMPTY_SUFFIX = "";

    public static final String EMPTY_PREFIX = "";

    public static final String CACHE_TAG = "realseeproxycache";

    private final String paramName;

    public ParamFilter(String key) {
        paramName = key;
    }

    /**
     * Dots are removed, then the value is lowercased and trimmed, so ".JPG " is stored as "jpg";
     * removeNormalized must apply identical steps or its removals would miss.
     */
    private static void addNormalized(HashSet<String> store, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        value = value.replace(".", "");
        value = value.toLowerCase(); // lower case normalization
        value = value.trim(); // remove heading and trailing spaces
        store.add(value);
    }

    private static void removeNormalized(HashSet<String> store, String value) {

        if (TextUtils.isEmpty(value)) {
            return;
        }

        // same logic with above normalized function
        value = value.replace(".", "");
        value = value.toLowerCase(); // lower case normalization
        value = value.trim(); // remove heading and trailing spaces

        store.remove(value);
    }


    public boolean hasParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Because the URL is lowercased first, a paramName containing uppercase letters is never
        // found.
        url = url.toLowerCase();
        url = url.trim();
        Uri uri = Uri.parse(url);
        String realseeproxycache_param = null;
        try {
            // Android's getQueryParameter throws for non-hierarchical URIs; that case is logged
            // and treated as absent. A bare key without a value returns an empty string, not null,
            // so it counts as present.
            realseeproxycache_param = uri.getQueryParameter(paramName);
        } catch (UnsupportedOperationException e) {
            CacheLog.d(String.format("UnsupportedOperationException error:%s  url: %s", e.getLocalizedMessage(), url));
        }
        return realseeproxycache_param != null;
    }

    /**
     * 去除 url 制定的参数 ,realseeproxycache如
     * <p>
     * 1. a=b&realseeproxycache
     * 2. a=b&realseeproxycache=&c=d
     * 3. realseeproxycache&c=d
     */
    public String removeParam(String url) {
        if (hasParam(url)) {
            if (url.endsWith(QUERY_START + paramName)) {
                url = url.replace(QUERY_START + paramName, EMPTY_PREFIX);
                return url;
            } else if (url.contains(QUERY_START + paramName)) {
                url = url.replace(paramName + "=" + PARAM_SEPARATOR, EMPTY_SUFFIX)
                        .replace(paramName + PARAM_SEPARATOR, EMPTY_SUFFIX);
                return url;
            } else if (url.contains(PARAM_SEPARATOR + paramName)) {
                url = url.replace(PARAM_SEPARATOR + paramName + "=", EMPTY_SUFFIX)
                        .replace(PARAM_SEPARATOR + paramName, EMPTY_SUFFIX);
                return url;
            }
        }
        return url;
    }
}
