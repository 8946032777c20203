package com.cydetec.common.vr.net.api.request;

import com.cydetec.common.vr.net.api.response.SdkConfig;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The gateway's cold-start config. The query holds the same three values that RequestSigner signs
 * for this path, and Authorization carries the signature.
 */
public interface SdkApi {

    @GET("/sdk/startup/cold.json")
    Observable<SdkConfig> fetchConfig(@Header("user-agent") String userAgent,
                                      @Header("Authorization") String sign,
                                      @Query("app_scheme") String appScheme,
                                      @Query("vrsdk_version") String vrsdkVersion,
                                      @Query("os_platform") String osPlatform,
                                      @Header("App-Id") String appId);
}
