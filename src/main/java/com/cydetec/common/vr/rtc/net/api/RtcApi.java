/*
 * Declares the Retrofit endpoint that POSTs a form body, with user agent, app id, authorization
 * and access token headers, to the voice sign path; this is the same path and method that
 * RequestSigner.signVoiceRequest signs.
 */
package com.cydetec.common.vr.rtc.net.api;

import com.cydetec.common.vr.rtc.net.response.SignResponse;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface RtcApi {

    @POST("/sdk/live/voice/sign.json")
    Observable<SignResponse> sign(@Header("user-agent") String userAgent,
                                  @Header("App-Id") String appId,
                                  @Header("Authorization") String authorization,
                                  @Header("cydetec-access-token") String accessToken,
                                  @Body FormBody formBody);

}
