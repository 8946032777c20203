/*
 * Builds signed query requests for the call backend and passes the results to callbacks, to a
 * service start or to the log. Most request methods fill a parameter map and pass it to
 * sortParams, which orders the keys and adds a millisecond timestamp under "_". They then pass it
 * to generateAuthTokenHeaderMap, which hashes the ordered pairs into an Autho-Token header. The
 * same sorted map is then sent, so the server receives exactly the values that were signed.
 * Responses arrive through RxJava subscriptions composed with RxUtils.rxSchedulerHelper. Failures
 * are logged, reported to the callback as a negative value, or forwarded to sendLog.
 */
package com.zalrevio.ykxjlib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.zalrevio.ykxjlib.bean.CallCheckResult;
import com.zalrevio.ykxjlib.bean.IsOpenZhxj;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.db.entity.TRTCAudioRecordInfo;
import com.zalrevio.ykxjlib.library.net.HttpHelper;
import com.zalrevio.ykxjlib.library.net.model.LogRequest;
import com.zalrevio.ykxjlib.library.net.utils.RxUtils;
import com.zalrevio.ykxjlib.recorder.CheckRecentMassageThread;
import com.zalrevio.ykxjlib.service.YKService;
import com.zalrevio.ykxjlib.trtc.TRTC;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NetWorkUtils {
    @SuppressLint("CheckResult")
    public static void hangup(boolean isConnect, MessageInfo bean,int type) {
        // The room id source depends on isConnect: the string wsRoomId when true, or the numeric
        // rtcRoomId rendered as text when false.
        Map<String, String> params = new HashMap<>();
        params.put("noticeId", bean.getNoticeId());
        if (isConnect) {
            params.put("roomId", bean.getWsRoomId());
        } else {
            params.put("roomId", String.valueOf(bean.getRtcRoomId()));
        }
        params.put("type", String.valueOf(type));
        // Sorting must come before signing, because the header hash is computed over the sorted
        // map's iteration order, and that same map object, with its "_" timestamp, is the one
        // sent.
        Map<String, String> sortParams = NetWorkUtils.sortParams(params);
        Map<String, String> headMap = NetWorkUtils.generateAuthTokenHeaderMap(sortParams);
        // The response is only logged, so callers get no result or error signal from a hangup.
        HttpHelper.get()
                .hangup(headMap, sortParams)
                .compose(RxUtils.rxSchedulerHelper())
                .subscribe(bbbBaseResponse -> Timber.d("accept() called with: responseWrap = [" + bbbBaseResponse + "]"),
                        throwable -> Timber.e(throwable, "hangup failed"));
    }

    @SuppressLint("CheckResult")
    public static void requestRecentMessage(Context context, CheckRecentMassageThread.IPullNewVrRecord callBack) {
        StartParams startParams = PrefsMgr.getStartParams(context);
        Map<String, String> params = new HashMap<>();
        params.put("sellerId", startParams.getSellId());
        // The org code is sent under the deviceToken key.
        params.put("deviceToken", startParams.getOrgCode());
        Map<String, String> sortParams = NetWorkUtils.sortParams(params);
        Map<String, String> headMap = NetWorkUtils.generateAuthTokenHeaderMap(sortParams);
        HttpHelper.get()
                .requestRecentMessage(headMap, sortParams)
                .compose(RxUtils.rxSchedulerHelper())
                .subscribe(messageInfoResponseWrap -> {
                    // A non-success response and a thrown error both report hasNew(false); only a
                    // success reports true and then starts YKService.
                    if (!messageInfoResponseWrap.isSuccess()) {
                        if (callBack != null) {
                            callBack.hasNew(false);
                        }
                        return;
                    }
                    // The callback hears true before the service is started, and the callback is
                    // optional in every branch.
                    if (callBack != null) {
                        callBack.hasNew(true);
                    }
                    // The returned data is handed to YKService with action action_new_call under
                    // the extra_message_info key.
                    Intent intent = new Intent(context, YKService.class);
                    intent.setAction("action_new_call");
                    intent.putExtra("extra_message_info", messageInfoResponseWrap.getData());
                    context.startService(intent);
                }, throwable -> {
                    if (callBack != null) {
                        callBack.hasNew(false);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public static void getSellerOnlineStatus(StartParams startParams, ValueCallback<Integer> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("org_code", startParams.getOrgCode());
        params.put("project_id", startParams.getPid());
        params.put("seller_id", startParams.getSellId());

        Map<String, String> sortParams = NetWorkUtils.sortParams(params);
        Map<String, String> headMap = NetWorkUtils.generateAuthTokenHeaderMap(sortParams);
        HttpHelper.get()
                .getSellerOnlineStatus(headMap, sortParams)
                .compose(RxUtils.rxSchedulerHelper())
                .subscribe(onlineStatusBaseResponse -> {
                    // The callback fires only when both the response and its data are present; on
                    // a missing body or an error it is never called, so callers must not wait on
                    // it.
                    if (onlineStatusBaseResponse != null && onlineStatusBaseResponse.getData() != null) {
                        if (callback != null) {
                            callback.onReceiveValue(onlineStatusBaseResponse.getData().getStatus());
                        }
                    }
                }, throwable -> Timber.e(throwable, "getSellerOnlineStatus failed"));
    }

    @SuppressLint("CheckResult")
    public static void checkCallValid(MessageInfo messageInfo, ValueCallback<Boolean> callback) {
        // Before startup the method returns without calling the callback at all, unlike the
        // failure paths below, which report false.
        if(!Utils.isStarUp){
            Timber.d("starUp is false! not can checkCallValid");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("noticeId", messageInfo.getNoticeId());
        Map<String, String> sortParams = NetWorkUtils.sortParams(params);
        Map<String, String> headMap = NetWorkUtils.generateAuthTokenHeaderMap(sortParams);
        HttpHelper.get()
                .checkCallValid(headMap, sortParams)
                .compose(RxUtils.rxSchedulerHelper())
                .subscribe(response -> {
                    // Past the startup check, every path delivers exactly one value: the server's
                    // validity flag, or false for a missing body or an error.
                    if (response != null && response.getData() != null) {
                        CallCheckResult callResult = response.getData();
                        if (!callResult.isValid()) {
                            Timber.e("本次通话无效");
                        }
                        if (callback != null) {
                            callback.onReceiveValue(callResult.isValid());
                        }
                    } else {
                        if (callback != null) {
                            callback.onReceiveValue(false);
                        }
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.onReceiveValue(false);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public static void reportDuration(TRTCAudioRecordInfo audioRecordInfo, MessageInfo messageInfo) {
        // Negative end times are never uploaded, while zero and positive values are sent.
        if (audioRecordInfo.getEndTime() < 0) {
            Timber.d("Up--endTime < 0, dont upLoad");
            return;
        }
        Timber.d("Up--start upLoad Duration: endTime = %s, endType = %s", audioRecordInfo.getEndTime(), audioRecordInfo.getEndType());
        Map<String, String> params = new HashMap<>();
        params.put("noticeId", messageInfo.getNoticeId());
        params.put("sellerId", messageInfo.getSellerId());
        params.put("endTime", String.valueOf(audioRecordInfo.getEndTime()));
        params.put("endType", String.valueOf(audioRecordInfo.getEndType()));
        Map<String, String> sortParams = NetWorkUtils.sortParams(params);
        Map<String, String> headMap = NetWorkUtils.generateAuthTokenHeaderMap(sortParams);
        HttpHelper.get()
                .reportDuration(headMap, sortParams)
                .compose(RxUtils.rxSchedulerHelper())
                .subscribe(response -> {
                    try {
                        // The response data is parsed as a JSON string; a code of 0 only logs
                        // success, and any other code or a parse failure changes nothing.
                        JSONObject jsonObject = new JSONObject(response.getData());
                        if (jsonObject.optInt("code") == 0) {
                            Timber.d("Up--upLoad Duration is success!!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, throwable -> {
                    // A failed upload is reported through sendLog, which issues a separate log
                    // request rather than retrying.
                    sendLog("Up--upLoad Duration is Error");
                });
    }

    @SuppressLint("CheckResult")
    public static void getIsOpenXhxj(StartParams startParams, ValueCallback<IsOpenZhxj> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("org_code", startParams.getOrgCode());
        params.put("project_id", startParams.getPid());
        Map<String, String> sortParams = NetWorkUtils.sortParams(params);
        // This request carries no Autho-Token header; only the sorted parameters, including the
        // "_" timestamp, are sent.
        HttpHelper.get().getIsOpenXhxj(sortParams)
                .compose(RxUtils.rxSchedulerHelper())
                .subscribe(response->{
                    // As in getSellerOnlineStatus, the callback is skipped when no data arrives or
                    // the call fails.
                    if (response != null && response.getData() != null) {
                        if (callback != null) {
                            callback.onReceiveValue(response.getData());
                        }
                    }
                }, throwable -> Timber.e(throwable, "getIsOpenXhxj failed"));
    }

    @SuppressLint("CheckResult")
    public static void requestUserId(String userId,String projectId,String orgCode, TRTC.OnUserSigCallback calleExtendDto) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("project_id", projectId);

        Map<String, String> sortParams = NetWorkUtils.sortParams(params);
        Map<String, String> headMap = NetWorkUtils.generateAuthTokenHeaderMap(sortParams);
        // orgcode is added after the token is computed, so it travels as a header but is not part
        // of the signed string.
        headMap.put("orgcode",orgCode);
        HttpHelper.get().requestUserSig(headMap, sortParams)
                .compose(RxUtils.rxSchedulerHelper())
                .subscribe(trtcUserSig -> {
                    // calleExtendDto must be non-null, because it is called here without a check.
                    calleExtendDto.onUserSig(trtcUserSig);
                    Timber.d("accept() called with: trtcUserSig = [" + trtcUserSig.toString() + "]");
                }, throwable -> Timber.e(throwable, "requestUserSig failed"));
    }

    public static void sendLog(String text) {
        // Logs without a message id by passing an empty one.
        sendLog("", text);
    }
    
    @SuppressLint("CheckResult")
    public static void sendLog(String messageId, String text) {
        // Log requests are neither sorted nor signed, and their outcome is ignored apart from
        // logging a failure.
        LogRequest logRequest = LogRequest.parseFrom(messageId, text);
        HttpHelper.get().setRecordLog(logRequest).compose(RxUtils.rxSchedulerHelper()).subscribe(baseResponse -> {
        }, throwable -> Timber.e(throwable, "sendLog failed"));
    }

    /**
     * md5加密
     */
    public static String to32Md5(String orginStr) throws NoSuchAlgorithmException {
        // Each digest byte is masked to 0..255 and written as two hex digits, with a leading zero
        // for values under 0x10; for example, byte 0x0A becomes "0a" and -1 becomes "ff". The
        // 16-byte MD5 therefore always yields 32 lowercase characters. getBytes uses the platform
        // default charset.
        StringBuilder buf = new StringBuilder();
        final byte[] digest = MessageDigest.getInstance("MD5").digest(orginStr.getBytes());
        for (byte jj : digest) {
            int i = jj & 0xFF;
            if (i < 0x10) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(i));
        }
        return buf.toString();
    }

    /**
     * url字典序排列
     */
    public static Map<String, String> sortParams(Map<String, String> map) {
        // The comparator is plain String.compareTo, which orders by code point, so uppercase keys
        // sort before "_" and lowercase keys after it. For example, {type, noticeId} plus "_"
        // iterate as _, noticeId, type.
        Map<String, String> sortMap = new TreeMap<>(new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        sortMap.putAll(map);
        // The timestamp is put after the caller's entries, so it overrides any caller value for
        // "_" and makes each signed request differ by time; the returned map is therefore never
        // empty.
        sortMap.put("_", String.valueOf(System.currentTimeMillis()));
        return sortMap;
    }

    /**
     * 产生AUTH_TOKEN
     */
    public static Map<String, String> generateAuthTokenHeaderMap(Map<String, String> encryptedParams) {
        StringBuilder paramStrBuilder = new StringBuilder();
        Map<String, String> headMap = new HashMap<>();
        // Pairs are joined in the map's iteration order, so the caller must pass the sorted map to
        // get a reproducible token; null values are appended as the text null.
        for (Map.Entry<String, String> item : encryptedParams.entrySet()) {
            paramStrBuilder.append(item.getKey()).append("=");
            paramStrBuilder.append(item.getValue()).append("&");
        }
        // The trailing & is swapped for & plus a fixed constant. For example, {_=5, noticeId=7}
        // first builds "_=5&noticeId=7&", then ends with & followed by that constant before
        // hashing. The map needs at least one entry, which sortParams guarantees.
        paramStrBuilder.replace(paramStrBuilder.length() - 1, paramStrBuilder.length(), "&YOUR_AUTH_TOKEN_SALT");
        try {
            // If MD5 is unavailable, the exception is only printed and an empty header map is
            // returned, so the request goes out without a token.
            final String auth_token = NetWorkUtils.to32Md5(paramStrBuilder.toString()).toLowerCase();
            headMap.put("Autho-Token", auth_token);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return headMap;
    }
}
