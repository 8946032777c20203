/*
 * Mutable holder of app, user, device and network fields. Its setters each return this so they can
 * be chained, and toJsonString turns the fields into one JSON object. The seven fields that start
 * as "" appear in the JSON even if never set. appId, accessToken and scheme start null and are
 * omitted by putOpt until set. @Keep asks code shrinkers to retain the class.
 */
package com.calroto.android.vrsdk;

import android.support.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
class StaticData {
    private String appId;
    private String accessToken;
    private UserInfo userInfo;
    private String scheme;
    private String appName = "";
    private String appVersion = "";
    private String deviceId = "";
    private String network = "";
    private String packageName = "";
    private String sysModel = "";
    private String sysVersion = "";

    public StaticData setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public StaticData setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public StaticData setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public StaticData setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public StaticData setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public StaticData setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public StaticData setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public StaticData setNetwork(String network) {
        this.network = network;
        return this;
    }

    public StaticData setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public StaticData setSysModel(String sysModel) {
        this.sysModel = sysModel;
        return this;
    }

    public StaticData setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
        return this;
    }

    /**
     * Builds the object key by key, with userInfo nested as its own object. userInfo must be set
     * first, since its toJsonObj is called directly. On JSONException the method returns the
     * initial "{}".
     */
    String toJsonString() {
        String str = "{}";
        try {
            JSONObject jsonObject = new JSONObject()
                    .putOpt("appId", appId)
                    .putOpt("accessToken", accessToken)
                    .putOpt("userInfo", userInfo.toJsonObj())
                    .putOpt("scheme", scheme)
                    .putOpt("appName", appName)
                    .putOpt("appVersion", appVersion)
                    .putOpt("deviceId", deviceId)
                    .putOpt("network", network)
                    .putOpt("packageName", packageName)
                    .putOpt("sysModel", sysModel)
                    .putOpt("sysVersion", sysVersion);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }
}
