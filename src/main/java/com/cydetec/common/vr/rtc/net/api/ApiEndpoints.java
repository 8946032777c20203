/*
 * Keeps one base URL in a static field shared by the whole process. It starts at KE_BASE_URL, and
 * setBaseUrl replaces it. Every getter returns whatever value was set last, so a change affects
 * every request built after it.
 */
package com.cydetec.common.vr.rtc.net.api;

public class ApiEndpoints {

    public static final String TEST_BASE_URL = "http://test-client.example";
    public static final String KE_BASE_URL = "https://app-gateway.example";
    public static final String KE_BACKUP_URL = "https://app-gateway.example";
    public static final String JP_BASE_URL = "https://app-gateway-jp.example";
    public static final String DEV_BASE_URL = "http://dev-api.example";

    private static String baseUrl = KE_BASE_URL;

    public static void setBaseUrl(String baseUrl){
        ApiEndpoints.baseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Both flags are ignored, so this returns the same value as getBaseUrl. Test and oauth callers
     * therefore follow setBaseUrl like everyone else.
     */
    public static String selectBaseUrl(boolean oauth, boolean isTestEnv){
        return baseUrl;
    }

    /**
     * 获取默认调用时使用的BaseUrl
     */
    public static String defaultBaseUrl(Boolean oauth){
        // The current baseUrl (KE_BASE_URL until setBaseUrl), so a set gateway serves the cold
        // config too.
        return baseUrl;
    }
}
