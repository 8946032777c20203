package com.cydetec.common.vr.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.common.vr.bridge.ShareEntity;

/**
 * The text message of a share that brings none: the title and the page link, the link marked
 * with the sharing app's scheme as its source.
 */
public class UrlBuilder {
    private final Context context;

    public UrlBuilder(Context context) {
        this.context = context;
    }

    public String build(ShareEntity entity, String scheme) {
        String url = entity.getRequestUrlValue();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(scheme)) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("source", scheme).build().toString();
        }
        String title = entity.getTitle();
        if (TextUtils.isEmpty(title)) {
            return url == null ? "" : url;
        }
        return TextUtils.isEmpty(url) ? title : title + " " + url;
    }
}
