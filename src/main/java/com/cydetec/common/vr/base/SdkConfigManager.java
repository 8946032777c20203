/*
 * Holds the most recent SDK configuration fetched through SdkConfigLoader, as a lazily created
 * process-wide singleton. fetchConfig caches each result and points ApiEndpoints at the configured
 * core HTTP address when one is present. It then forwards the outcome to the caller's callback,
 * and getConfig exposes the cached value to other code such as the websocket setup.
 */
package com.cydetec.common.vr.base;

import android.text.TextUtils;

import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.net.api.request.SdkConfigLoader;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.rtc.net.api.ApiEndpoints;

public class SdkConfigManager {

    /**
     * Null until a fetch succeeds, and reset to null whenever a fetch fails.
     */
    private SdkConfig config;

    private SdkConfigManager() {
    }

    public static SdkConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, which gives one lazily built
     * instance without explicit locking.
     */
    private static class InstanceHolder {
        private static SdkConfigManager instance = new SdkConfigManager();
    }

    public void fetchConfig(final SdkConfigLoader.ResultCallback<SdkConfig> cp) {
        SdkConfigLoader.fetchConfig(new SdkConfigLoader.ResultCallback<SdkConfig>() {
            @Override
            public void onSuccess(SdkConfig sdkConfig) {
                config = sdkConfig;
                if (config != null) {
                    VrLogger.log("fetchConfig: "+config);
                    String url = "";
                    SdkConfig.DataBean dataBean = config.getData();
                    if (dataBean != null) {
                        SdkConfig.DataBean.HttpBean httpBean = dataBean.getHttp();
                        if (httpBean != null) {
                            url = httpBean.getCore();
                        }
                    }

                    // The base URL is replaced only when data.http.core is present and non-empty;
                    // otherwise the previous endpoint stays in use.
                    if (!TextUtils.isEmpty(url)) {
                        ApiEndpoints.setBaseUrl(url);
                        String envUrl = ApiEndpoints.selectBaseUrl(false, VrSdkManager.debugLogEnabled);
                        VrLogger.log("getServerRelease: " + envUrl);
                    }
                }

                if (cp != null) {
                    cp.onSuccess(sdkConfig);
                }
            }

            @Override
            public void onError(Throwable e) {
                config = null;
                if (cp != null) {
                    cp.onError(e);
                }
            }
        });
    }

    public SdkConfig getConfig() {
        return config;
    }
}
