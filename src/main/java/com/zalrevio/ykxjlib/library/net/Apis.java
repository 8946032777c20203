/*
 * Declares the remote endpoints as a Retrofit service interface: each method becomes one HTTP
 * request, and its annotations set the verb, the path, and where the arguments go. Request objects
 * are serialized by the converter, while a RequestBody argument is sent as given. @FieldMap maps
 * become a form-encoded body, and @QueryMap maps become the query string. Every path begins with
 * "/", so Retrofit resolves it from the host root of the base URL rather than appending it to any
 * path the base URL carries. Methods with a @HeaderMap take per-call headers on top of whatever
 * the client itself adds.
 */
package com.zalrevio.ykxjlib.library.net;

import com.zalrevio.ykxjlib.bean.CallCheckResult;
import com.zalrevio.ykxjlib.bean.IsOpenZhxj;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.OSSConfig;
import com.zalrevio.ykxjlib.bean.OnlineStatus;
import com.zalrevio.ykxjlib.bean.ScanLoginTokenResult;
import com.zalrevio.ykxjlib.bean.TRTCUserSig;
import com.zalrevio.ykxjlib.library.net.model.BaseResponse;
import com.zalrevio.ykxjlib.library.net.model.BleConfig;
import com.zalrevio.ykxjlib.library.net.model.BleConfigRequest;
import com.zalrevio.ykxjlib.library.net.model.BleInfo;
import com.zalrevio.ykxjlib.library.net.model.GetBleNameRequest;
import com.zalrevio.ykxjlib.library.net.model.LogRequest;
import com.zalrevio.ykxjlib.library.net.model.OssConfigRequest;
import com.zalrevio.ykxjlib.library.net.model.OssConfigWrapper;
import com.zalrevio.ykxjlib.library.net.model.UpdateBleNameRequest;
import com.zalrevio.ykxjlib.library.net.model.VrCallNumRequest;
import com.zalrevio.ykxjlib.library.net.model.VrCallNumResult;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Return types are RxJava 2 Observables, so no request is sent until the Observable is subscribed.
 * Most results are wrapped in BaseResponse, with the payload type as its parameter. The raw
 * BaseResponse form is used where no payload type is declared. requestUserSig is the only method
 * whose JSON is parsed straight into its own type, without that wrapper.
 */
public interface Apis {

    /**
     * 查询短信数量
     */
    @POST("/bff-xsdj-app/api/v1/vrrecord/getVrCallMsgPhoneNum")
    Observable<BaseResponse<VrCallNumResult>> getVrCallMsgPhoneNum(@Body VrCallNumRequest request);

    /**
     * 记录日志
     */
    @POST("/bff-xsdj-app/api/v1/app/log")
    Observable<BaseResponse> setRecordLog(@Body LogRequest request);

    /**
     * 获取蓝牙配置
     */
    @POST("/bff-xsdj-app/api/v1/workcard/getReceiveCardConfig")
    Observable<BaseResponse<BleConfig>> getReceiveCardConfig(@Body BleConfigRequest request);

    /**
     * 下载配置
     */
    @POST("/bff-xsdj-app/api/v1/app/getOSSConfig/secret")
    Observable<BaseResponse<OssConfigWrapper>> getOSSConfig(@Body OssConfigRequest request);


    /**
     * 获取Oss直传Sts
     */
    @GET("/xsdj-vrol/option/getOssUploadSts")
    Observable<BaseResponse<OSSConfig>> getOssUploadSts(
            @HeaderMap Map<String, String> headerMap,
            @QueryMap Map<String, String> map
    );

    /**
     * 上传文件到OSS服务器计数
     */
    @POST("/bff-xsdj-app/api/v1/vrrecord/addAudioRecord")
    Observable<BaseResponse> postAudioInfo(@Body RequestBody json);

    /**
     * 上传视频轨迹
     */
    @POST("/bff-xsdj-app/api/v1/vrrecord/addAudioRecordTrack")
    Observable<BaseResponse> postVRTrack(@Body RequestBody json);

    /*通话校验*/
    @GET("/xsdj-vrol/call/check")
    Observable<BaseResponse<CallCheckResult>> checkCallValid(
            @HeaderMap Map<String, String> headerMap,
            @QueryMap Map<String, String> params
    );

    /**
     * 查询销售在线状态
     */
    @FormUrlEncoded
    @POST("/bff-xsdj-spa/zhxj/seller/online/status")
    Observable<BaseResponse<OnlineStatus>> getSellerOnlineStatus(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> params
    );

    /**
     * Sends its fields as a form-encoded POST with per-call headers. The reply's payload is read
     * as a plain String inside BaseResponse, so any structure in it is left to the caller to
     * parse.
     */
    @FormUrlEncoded
    @POST("/xsdj-vrol/call/ovEndedCommit")
    Observable<BaseResponse<String>> reportDuration(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> params
    );

    /**
     * 是否已开通zhxj
     */
    @FormUrlEncoded
    @POST("/bff-xsdj-spa/zhxj/auth")
    Observable<BaseResponse<IsOpenZhxj>> getIsOpenXhxj(
            @FieldMap Map<String, String> params
    );

    /**
     * 结束视讯
     */
    @FormUrlEncoded
    @POST("/xsdj-vrol/call/hangup")
    Observable<BaseResponse> hangup(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> params
    );

    /**
     * 最近一条消息
     */
    @FormUrlEncoded
    @POST("/xsdj-vrol/call/getRecentRecord")
    Observable<BaseResponse<MessageInfo>> requestRecentMessage(
            @HeaderMap Map<String, String> headerMap,
            @FieldMap Map<String, String> params
    );

    /**
     * 获取蓝牙名称
     */
    @POST("/bff-xsdj-app/api/v1/workcard/getPjtRecvCardBluetoothInfo")
    Observable<BaseResponse<BleInfo>> getBleName(@Body GetBleNameRequest request);

    /**
     * 设置蓝牙名称
     */
    @POST("/bff-xsdj-app/api/v1/workcard/updatePjtRecvCardBluetoothInfo")
    Observable<BaseResponse<Object>> setBleName(@Body UpdateBleNameRequest request);

    /**
     * 获取TRTC用户sig
     */
    @GET("/xsdj-vrol/call/getUserSig")
    Observable<TRTCUserSig> requestUserSig(
        @HeaderMap Map<String, String> headerMap,
        @QueryMap Map<String, String> params
    );

    //*****************************  小程序登录代码 *******************************

    /**
     * 扫码登录-获取二维码token
     */
    @POST("/bff-xsdj-app/api/v1/user/getQrCodeApplyToken")
    Observable<BaseResponse<ScanLoginTokenResult>> getQrCodeApplyToken(@Body RequestBody json);

    /**
     * 确认登陆授权
     */
    @POST("/bff-xsdj-app/api/v1/user/qrCodeAuthLogin")
    Observable<BaseResponse<ScanLoginTokenResult>> qrCodeAuthLogin(@Body RequestBody json);

}
