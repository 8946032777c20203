/*
 * Abstract source of the id, secret, share key, scheme and user-agent strings that RsVrSdk reads.
 */
package com.calroto.android.vrsdk;

public abstract class AppInfo {
    public abstract String appId();

    public abstract String appSecret();

    public abstract String wxShareKey();

    public abstract String scheme();

    public abstract String userAgent();
}
