package com.cydetec.common.vr.net.api;

public class ApiUrls {
    public static final int ENV_PROD_1 = 1;
    public static final int ENV_TEST_1 = 2;
    public static final int ENV_TEST_2 = 3;
    public static final int ENV_PROD_2 = 4;

    public static final String SCHEME_HTTPS = "https://";
    public static final String TEST_HOST = "test3-client.vrsdk.example";
    public static final String PROD_HOST = "client.vrsdk.example";

    /**
     * Process-wide and mutable. While set (not null), getBaseUrl returns it for every serverEnv;
     * it must end in "/". RetrofitClient reads it on its next init.
     */
    private static String baseUrl;

    public static void setBaseUrl(String baseUrl) {
        ApiUrls.baseUrl = baseUrl;
    }

    /**
     * Environments 1 and 4 map to the production host, and 2 and 3 map to the test host. Both URLs
     * end in "/", as Retrofit requires of a base URL. Any other value throws. A URL set with
     * setBaseUrl wins over both.
     */
    public static String getBaseUrl(int serverEnv) {
        if (ApiUrls.baseUrl != null) {
            return ApiUrls.baseUrl;
        }
        String baseUrl;
        switch (serverEnv) {
            case ENV_PROD_1:
            case ENV_PROD_2:
                baseUrl = SCHEME_HTTPS + PROD_HOST + "/";
                break;
            case ENV_TEST_1:
            case ENV_TEST_2:
                baseUrl = SCHEME_HTTPS + TEST_HOST + "/";
                break;
            default:
                throw new RuntimeException("不合法的serverEnv，取值参考 IMUri.SERVER_ENV");
        }
        return baseUrl;
    }
}
