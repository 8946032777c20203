package com.cydetec.common.vr.cache.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeUtil {

    /**
     * Returns extracted from url file extension or empty string if url has no extension
     * url 中提取文件名后缀，如果 url 中无文件名后缀，返回空字符串
     */
    public static String getFileExtensionFromUrl(String url) {
        // Lowercased first so the extension matches MimeTypeMap entries whatever the URL's case.
        url = url.toLowerCase();
        if (!TextUtils.isEmpty(url)) {
            int fragment = url.lastIndexOf('#');
            // The fragment is cut first and then the query, so "a/b.JPG?x=1#y" gives "jpg". A
            // marker at index 0 is kept.
            if (fragment > 0) {
                url = url.substring(0, fragment);
            }

            int query = url.lastIndexOf('?');
            if (query > 0) {
                url = url.substring(0, query);
            }

            int filenamePos = url.lastIndexOf('/');
            // Only the last path segment is searched, so a dot in a directory name is not used:
            // "a.b/c" gives "".
            String filename = 0 <= filenamePos ? url.substring(filenamePos + 1) : url;

            if (!filename.isEmpty()) {
                int dotPos = filename.lastIndexOf('.');
                if (0 <= dotPos) {
                    return filename.substring(dotPos + 1);
                }
            }
        }

        return "";
    }

    /**
     * Get mime type from url
     * 获取 url 对应的 mime type
     */
    public static String getMimeTypeFromUrl(String url) {
        // Null when MimeTypeMap knows no type for the extension.
        final String suffix = getFileExtensionFromUrl(url);
        final String mime_t = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        return mime_t;
    }

    /**
     * Get mime type from file extension
     * 根据后缀获取 mime type
     */
    public static String getMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
