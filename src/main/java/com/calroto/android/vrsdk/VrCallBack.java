/*
 * Defines the hooks a host app supplies to the VR SDK. Subclasses must return an access token and
 * an AppInfo. The other methods are optional: the void handlers do nothing by default, and
 * userInfo and payloadData return fixed defaults.
 */
package com.calroto.android.vrsdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class VrCallBack {


    @NonNull
    public abstract String accessToken();

    public void onExitVr() {

    }

    /**
     * 可自定义
     */
    public UserInfo userInfo() {
        // The default user has the fixed id "0001" and, as its name, the literal text "null", not
        // a null reference.
        return new UserInfo() {
            @Override
            public String userId() {
                return "0001";
            }

            @Override
            public String userName() {
                return "null";
            }
        };
    }

    @NonNull
    public abstract AppInfo appInfo();

    public void doShare(Context activity, String msg) {

    }

    public void onActionUrl(Context activity, String url) {


    }

    public void startWebView(Context activity, String url) {

    }

    @NonNull
    public String payloadData() {
        // By default there is no extra payload, so callers get an empty string.
        return "";
    }

    @NonNull
    public void requestLogin(Activity activity, String partnerInfo, int requestId) {

    }

    /**
     * CLASS retention keeps this annotation in the class file, but it cannot be read by reflection
     * at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface EventType {
        int EVENT_TRTC_CREATE_ROOM = 1000;
    }
}
