/*
 * Turns string-keyed requests from the VR layer into calls on the VrCallBack held by RsVrSdk. Each
 * request reads the callback again, then picks a branch by key. Hook keys unpack an Object[]
 * argument, and value keys build a result from the callback and device data. The user-agent string
 * and the static-data JSON are both built here.
 */
package com.calroto.android.vrsdk;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;

import com.cydetec.common.vr.json.DataParseUtil;
import com.cydetec.common.vr.bridge.ShareEntity;

class VrClient extends AbstractVrClient {
    /**
     * Only get_user_agent, get_static_data, getToken and extData return a value. Hook keys forward to
     * the callback and return null. getCookie, digEvent and unknown keys return null. With
     * no callback registered, every key returns null.
     */
    @Override
    protected Object onTransact(String string, Object obj) {
        VrLog.d("onTransact callback is null key = %s value = %s", string, obj);
        // The callback is read on every call, so a callback registered or replaced later affects
        // the next request.
        VrCallBack callBack = RsVrSdk.getCallBack();
        if (callBack == null) {
            VrLog.d("onTransact callback is null key = %s value = %s", string, obj);
            return null;
        }
        // A switch on a String throws NullPointerException if the key is null.
        switch (string) {
            case "get_user_agent":
                return getUserAgent((WebSettings) obj, callBack);
            case "get_static_data":
                return getStaticData(callBack);
            // obj must be an Object[] holding a Context at [0] and a ShareEntity at [1]. The
            // entity is turned into JSON before it reaches the callback.
            case "doShare":
                callBack.doShare((Context) ((Object[]) obj)[0],
                        DataParseUtil.toJson((ShareEntity) ((Object[]) obj)[1]));
                break;
            case "doActionUrl":
                // Index [1] is passed as its toString(), so any non-null object is accepted.
                callBack.onActionUrl((Context) ((Object[]) obj)[0],
                        ((Object[]) obj)[1].toString());

                break;
            case "startWebView":
                callBack.startWebView((Context) ((Object[]) obj)[0],
                        ((Object[]) obj)[1].toString());

                break;
            case "requestLogin":
                // Index [2] is parsed from its string form. For example, "7" becomes 7, while a
                // non-numeric value throws NumberFormatException.
                callBack.requestLogin((Activity) ((Object[]) obj)[0],
                        ((Object[]) obj)[1].toString(),
                        Integer.parseInt(((Object[]) obj)[2].toString()));

                break;
            case "extData":
                return callBack.payloadData();
            case "getToken":
                return callBack.accessToken();
            case "getCookie":
                break;
            case "digEvent":
                break;
            case "exitVr":
                callBack.onExitVr();
                break;
        }
        return null;
    }


    /**
     * Appends the app's identifiers to the WebView's default user agent. For example, default
     * "UA", custom "X", scheme "s" and appId "a" give "UA X scheme-s vrsdk_app_id-a Cydetec".
     */
    private Object getUserAgent(WebSettings obj, VrCallBack callBack) {
        String defaultUA = ((WebSettings) obj).getUserAgentString();

        // appInfo() is called three times in this method, so one call's result is not reused.
        String cusergentUA = callBack.appInfo().userAgent();

        //普通拼接user-agent
        StringBuilder sb = new StringBuilder()
                .append(defaultUA)
                .append(" ")
                //客户区分字段
                .append(cusergentUA)
                .append(" ")
                .append("scheme-")
                .append(callBack.appInfo().scheme())
                .append(" vrsdk_app_id-")
                .append(callBack.appInfo().appId())

                .append(" Cydetec");
        return sb.toString();
    }


    /**
     * 获取静态信息 app版本号 包名
     */
    private String getStaticData(VrCallBack callBack) {
        // Collects device and app facts and callback values into one JSON string. The network is
        // reported as "4G" only when getNetWorkType returns 1, and any other value is reported as
        // "WIFI".
        return new StaticData()
                .setAppName(DeviceUtil.getAppName(RsVrSdk.getContext()))
                .setAppVersion(DeviceUtil.getVersionName(RsVrSdk.getContext()))
                .setNetwork(DeviceUtil.getNetWorkType(RsVrSdk.getContext()) == 1 ? "4G" : "WIFI")
                .setSysModel(DeviceUtil.getSysModel(RsVrSdk.getContext()))
                .setSysVersion("Android " + DeviceUtil.getSysVersion(RsVrSdk.getContext()))
                .setPackageName(DeviceUtil.getPackageName(RsVrSdk.getContext()))
                .setAccessToken(callBack.accessToken())
                .setAppId(callBack.appInfo().appId())
                .setUserInfo(callBack.userInfo())
                .setScheme(callBack.appInfo().scheme())
                .toJsonString();
    }

}
