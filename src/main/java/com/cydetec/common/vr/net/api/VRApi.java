/*
 * Declares three Retrofit endpoints, each returning an RxJava 1 Observable of an ApiResponse
 * wrapper. The paths are relative, so they resolve against the base URL of the Retrofit instance
 * that creates the proxy.
 */
package com.cydetec.common.vr.net.api;

import com.cydetec.common.vr.bean.ApiResponse;
import com.cydetec.common.vr.bean.SwitchInfo;
import com.cydetec.common.vr.bean.UpdateFlag;
import com.cydetec.common.vr.bean.VrMessageBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface VRApi {
    String CALLBACK_KEY = "callback";

    /**
     * FormUrlEncoded puts invitation_id in the form body, while source still travels in the query
     * string.
     */
    @FormUrlEncoded
    @POST("sdk/live/invite/accept.json")
    Observable<ApiResponse<UpdateFlag>> makeSureGrabOrder(@Field("invitation_id") String invitationId,
                                                          @Query("source") String source);

    /**
     * All three arguments become query parameters of this GET.
     */
    @GET("sdk/live/room/user/status.json")
    Observable<ApiResponse<SwitchInfo>> queryGrabOrderLiveStatus(@Query("room_id") String roomId,
                                                                 @Query("to_user_id") String toUserId,
                                                                 @Query("source") String source);

    @GET("sdk/live/room/status.json")
    Observable<ApiResponse<VrMessageBean>> queryVRLiveStatus(@Query("to_ucid") String toUcid,
                                                             @Query("source") String source);
}
