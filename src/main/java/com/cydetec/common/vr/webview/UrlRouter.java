package com.cydetec.common.vr.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cydetec.common.vr.bean.VRDigEventBean;
import com.cydetec.common.vr.bridge.ShareEntity;
import com.cydetec.common.vr.util.StaticDataHelper;

/**
 * What the VR page needs from the host app: user agent, static data, token and cookie, share,
 * action URLs, new web views, dig events and the exit notice. Implemented by the host channel
 * (VrServer) and, in the VR process, by base.VrSdk's bridge that relays to the main process.
 */
public interface UrlRouter {

    String getUserAgent(WebSettings webSettings);

    void share(Context context, ShareEntity shareEntity);

    /** hands a URL the SDK does not handle itself to the host */
    void openUrl(Context context, String url);

    void startWebView(Context context, String url);

    String getToken();

    /** the host's static data (app, device, user, token, scheme) as JSON */
    String getStaticDataSource();

    String getCookieString();

    void handleDigEvent(VRDigEventBean eventBean);

    void onExitVr();

    void attachWebView(WebView view);

    /** the user id of the static data, "" when there is none */
    default String getUserId() {
        StaticDataHelper.StaticData data = StaticDataHelper.getStaticData(getStaticDataSource());
        if (data == null || data.getUserInfo() == null || data.getUserInfo().getUserId() == null) {
            return "";
        }
        return data.getUserInfo().getUserId();
    }
}
