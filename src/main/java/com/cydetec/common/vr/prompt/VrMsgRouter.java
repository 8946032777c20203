/*
 * Routes incoming second-hand-house card messages toward an in-app prompt and reports each outcome
 * to analytics. handleSecondHandHouseMsg parses the card, runs it through an ordered chain of
 * rejection gates (screen prompt showing, prompt already enabled, busy call, current conversation,
 * expiry), and for surviving cards asks the server asynchronously whether the sender is live
 * before storing prompt data in the shared PromptManager. Every rejection in that method is
 * reported through trackRouteEvent with a numeric reason from the constants below, all built by
 * buildTrackParams. All state is static and shared across calls; init must run before
 * resetThrottle because it creates the Handler that method posts to.
 */
package com.cydetec.common.vr.prompt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.bean.ApiResponse;
import com.cydetec.common.vr.bean.ConvBean;
import com.cydetec.common.vr.bean.MsgBean;
import com.cydetec.common.vr.bean.PushPayloadBean;
import com.cydetec.common.vr.bean.RawMsgBean;
import com.cydetec.common.vr.bean.SecondHandHouseCardBean;
import com.cydetec.common.vr.bean.ShortUserInfo;
import com.cydetec.common.vr.bean.SwitchInfo;
import com.cydetec.common.vr.bean.UpdateFlag;
import com.cydetec.common.vr.bean.VrMessageBean;
import com.cydetec.common.vr.log.Tracker;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.net.RetrofitClient;
import com.cydetec.common.vr.net.api.VRApi;
import com.cydetec.common.vr.json.DataParseUtil;
import com.cydetec.common.vr.util.RouteConstants;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.cydetec.common.vr.util.UserInfoHelper;
import com.calroto.vr.R;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VrMsgRouter {

    /**
     * Created in init on the calling thread's Looper; resetThrottle posts to it, so calling
     * resetThrottle before init would throw a NullPointerException.
     */
    private static Handler mHandler;
    public static int sRouteMode = 1;
    /**
     * Cleared by the delayed task in resetThrottle three seconds after that method is called.
     */
    private static boolean sThrottled;
    /**
     * Shared prompt state: handleSecondHandHouseMsg and handleBusyCall read it as gates, while
     * saveRouteState enables it and resetGrabTooLate disables it.
     */
    public static final PromptManager sRouteState = new PromptManager();
    /**
     * Reset to false on every outcome of the live check and on the validity-window timeout path.
     */
    private static boolean sCallPending;

    /**
     * Bundle and Intent extra keys, all under one common prefix so they cannot clash with extras
     * set by other components.
     */
    public static final String KEY_CONV_ID = "com.cydetec.sdk.chatui.conv.conv_id";
    public static final String KEY_CONV_USER_ID = "com.cydetec.sdk.chatui.conv.conv_user_id";
    public static final String KEY_CONV_USER_NAME = "com.cydetec.sdk.chatui.conv.conv_user_name";
    public static final String KEY_CONV_SRC = "com.cydetec.sdk.chatui.conv.conv_src";
    public static final String KEY_WITHOUT_CONV = "com.cydetec.sdk.chatui.conv.without_conv";
    public static final String KEY_MSG_BODY = "com.cydetec.sdk.chatui.conv.msg_body";
    public static final String KEY_MSGS = "com.cydetec.sdk.chatui.conv.msgs";
    public static final String KEY_TO_CURRENT_CONV = "com.cydetec.sdk.chatui.conv.to_current_conv";
    public static final String KEY_SCROLL_TO_MSG_ID = "com.cydetec.sdk.chatui.conv.scroll_to_msg_id";
    public static final String KEY_PRESET_TEXT = "com.cydetec.sdk.chatui.conv.preset_text";
    public static final String KEY_CONV_TYPE = "com.cydetec.sdk.chatui.conv.conv_type";

    /**
     * Redirect keys; buildConvBundle fills the first two only when a redirect is requested.
     */
    public static final String KEY_REDIRECT_URL = "com.cydetec.sdk.chatui.conv.redirect_url";
    public static final String KEY_REDIRECT_SCHEME = "com.cydetec.sdk.chatui.conv.redirect_scheme";
    public static final String KEY_BACK_SCHEME = "com.cydetec.sdk.chatui.conv.back_scheme";
    public static final String KEY_IS_NEED_CONFIRM = "com.cydetec.sdk.chatui.conv.is_need_confirm";

    public static final int RESULT_OK = 0;

    /**
     * Values passed as the type or error_no field of route events; SOURCE_CARD is the type for
     * card messages and REASON_BUSY marks rejection because a call is active or busy.
     */
    public static final int MODE_DEFAULT = 1;
    public static final int SOURCE_CARD = 2;
    public static final int REASON_BUSY = 3;
    public static final int REASON_4 = 4;
    public static final int REASON_5 = 5;
    public static final int REASON_6 = 6;
    public static final int REASON_7 = 7;
    /**
     * Error codes delivered through ResultCallback by the network checks: 8 for a null response or
     * non-zero errno, 81 when the reply came after the timeout, 82 when the sender is not live, 83
     * when the request threw.
     */
    public static final int ERROR_NET = 8;
    public static final int ERROR_TIMEOUT = 81;
    public static final int ERROR_NOT_LIVE = 82;
    public static final int ERROR_EXCEPTION = 83;

    /**
     * Rejection reasons: 9 for a card older than 60 s with no window, 10 when the validity window
     * has passed, 11 for a raw message without extra data, 12 for non-numeric content.
     */
    public static final int REASON_EXPIRED = 9;
    public static final int REASON_TIMEOUT = 10;
    public static final int REASON_NO_DATA = 11;
    public static final int REASON_BAD_FORMAT = 12;

    /**
     * Added to a grab invitation's invalid reason so those errors land in the 100+ range, e.g.
     * reason 3 is reported as error_no 103.
     */
    public static final int OFFSET_GRAB = 100;
    public static final int MODE_102 = 102;
    public static final int MODE_103 = 103;
    /**
     * Reported when a prompt is already enabled, so a new card does not replace the pending one.
     */
    public static final int MODE_SPECIAL = 200;

    /**
     * Bundle key that launchActivity reads to decide whether the started activity is hidden from
     * recents.
     */
    private static final String FLAG_EXCLUDE_FROM_RECENTS = "flag_activity_exclude_from_recents";

    /**
     * Receives the outcome of an asynchronous check: loaded true with error -1 on success, or
     * false with one of the ERROR_* codes.
     */
    public interface ResultCallback {
        void onResult(boolean loaded, int error);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, normally the main thread.
     */
    public static void init() {
        mHandler = new Handler();
        setupRoute();
    }

    private static void log(String msg) {
        VrLogger.log(msg);
    }

    private static void setupRoute() {
    }

    /**
     * bu_unit and ucid are added only when static data exists; ucid is "" for an empty user id and
     * absent entirely when the profile is null. The type is sent as a decimal string under reason.
     */
    public static void reportPlayError(boolean isNative, int type) {
        Map<String, String> params = new HashMap<>();
        if (VrSdk.getStaticData() != null) {
            params.put("bu_unit", VrSdk.getStaticData().getScheme());
            StaticDataHelper.StaticData.UserProfile userInfo = VrSdk.getStaticData().getUserInfo();
            if (userInfo != null) {
                if (TextUtils.isEmpty(userInfo.getUserId())) {
                    params.put("ucid", "");
                } else {
                    params.put("ucid", userInfo.getUserId());
                }
            }
        }
        params.put("platform", "Android");
        params.put("is_native", isNative ? "1" : "0");
        params.put("reason", type + "");
        params.put("timestamp", System.currentTimeMillis() + "");
        Tracker.getInstance().track("31303", params);
    }

    /**
     * Same user fields as reportPlayError but with platform "app"; the double is concatenated as
     * text, so 1.5 becomes "1.5".
     */
    public static void reportStopDuration(double stopDuration, boolean isNative) {
        Map<String, String> params = new HashMap<>();
        if (VrSdk.getStaticData() != null) {
            params.put("bu_unit", VrSdk.getStaticData().getScheme());
            StaticDataHelper.StaticData.UserProfile userInfo = VrSdk.getStaticData().getUserInfo();
            if (userInfo != null) {
                if (TextUtils.isEmpty(userInfo.getUserId())) {
                    params.put("ucid", "");
                } else {
                    params.put("ucid", userInfo.getUserId());
                }
            }
        }
        params.put("platform", "app");
        params.put("stop_duration", stopDuration + "");
        params.put("is_native", isNative ? "1" : "0");
        Tracker.getInstance().track("31304", params);
    }

    /**
     * Optional fields use sentinels: type only when greater than 0, time and error_no only when 0
     * or more, source only when greater than 0, invitation_id only when non-empty. ucid,
     * agent_ucid, housedel_id and port are always put, even when null. Example: trackRouteEvent
     * passes time -1, so no time field; errorNo 0 with source 0 yields error_no "0" and no source.
     */
    private static Map<String, String> buildTrackParams(String ucid, String agentUcid, String roomId, int
            type, int time, String invitationId, String port, int errorNo, int source) {
        Map<String, String> params = new HashMap<>();
        params.put("ucid", ucid);
        params.put("agent_ucid", agentUcid);
        params.put("housedel_id", roomId);
        if (type > 0) {
            params.put("type", type + "");
        }
        if (time >= 0) {
            params.put("time", time + "");
        }
        params.put("biz_belong", "ershou");
        // bu_unit is "A+" only for one specific scheme; null static data or any other scheme
        // yields "link".
        if (VrSdk.getStaticData() == null) {
            params.put("bu_unit", "link");
        } else if (TextUtils.equals(VrSdk.getStaticData().getScheme(), "lianjiaalliance")) {
            params.put("bu_unit", "A+");
        } else {
            params.put("bu_unit", "link");
        }
        params.put("platform", "app");
        if (!TextUtils.isEmpty(invitationId)) {
            params.put("invitation_id", invitationId);
        }
        params.put("port", port);
        if (errorNo >= 0) {
            params.put("error_no", errorNo + "");
        }
        if (source > 0) {
            params.put("source", source + "");
        }
        return params;
    }

    /**
     * Fixes error_no to -1 (omitted) and source to 1.
     */
    public static void trackCardEvent(String eventId, String ucid, String agentUcid, String roomId, int type, int time, String
            invitationId, String port) {
        Map<String, String> params = buildTrackParams(ucid, agentUcid, roomId, type, time, invitationId, port, -1, 1);
        Tracker.getInstance().track(eventId, params);
    }

    /**
     * Like trackCardEvent but forwards the caller's source, which is dropped from the map when 0
     * or less.
     */
    public static void trackCardEventWithSource(String eventId, String ucid, String agentUcid, String roomId, int type, int time, String
            invitationId, String port, int source) {
        Map<String, String> params = buildTrackParams(ucid, agentUcid, roomId, type, time, invitationId, port, -1, source);
        Tracker.getInstance().track(eventId, params);
    }

    /**
     * Null or empty values become "" so every key except roomId is always present; roomId is
     * omitted when empty. errno is always "0". The url argument is stored under bridgeurl and
     * bridgeUrl under url.
     */
    public static void trackEvent(String eventId, String ucid, String roomId, String action, String err_msg, String url, String bridgeUrl) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(ucid)) {
            params.put("ucid", "");
        } else {
            params.put("ucid", ucid);
        }
        if (!TextUtils.isEmpty(roomId)) {
            params.put("roomId", roomId);
        }
        params.put("action", action);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("errno", "0");
        if (TextUtils.isEmpty(err_msg)) {
            params.put("errmsg", "");
        } else {
            params.put("errmsg", err_msg);
        }
        if (TextUtils.isEmpty(url)) {
            params.put("bridgeurl", "");
        } else {
            params.put("bridgeurl", url);
        }
        if (TextUtils.isEmpty(bridgeUrl)) {
            params.put("url", "");
        } else {
            params.put("url", bridgeUrl);
        }
        Tracker.getInstance().track(eventId, params);
    }

    /**
     * Falls back to the logged-in user's id when ucid is empty; any Exception from tracking is
     * caught and printed so it never reaches the caller.
     */
    public static void trackUserEvent(String roomId, String action, String ucid, String err_msg, String url, String bridgeUrl) {
        try {
            if (TextUtils.isEmpty(ucid)) {
                StaticDataHelper.StaticData staticData = VrSdk.getStaticData();
                if (staticData != null) {
                    StaticDataHelper.StaticData.UserProfile userInfo = staticData.getUserInfo();
                    if (userInfo != null) {
                        ucid = userInfo.getUserId();
                    }
                }
            }
            trackEvent("28935", ucid, roomId, action, err_msg, url, bridgeUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always passes an empty roomId, so trackEvent leaves roomId out of the map.
     */
    public static void trackHouseEvent(String action, String err_msg, String url, String bridgeUrl) {
        try {
            StaticDataHelper.StaticData staticData = VrSdk.getStaticData();
            String ucid = "";
            if (staticData != null) {
                StaticDataHelper.StaticData.UserProfile userInfo = staticData.getUserInfo();
                if (userInfo != null) {
                    ucid = userInfo.getUserId();
                }
            }
            trackEvent("28936", ucid, "", action, err_msg, url, bridgeUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes time -1, so route events never carry a time field; the caller's errorNo carries the
     * rejection reason.
     */
    public static void trackRouteEvent(String ucid, String agentUcid, String roomId, int type, String invitationId, String port, int
            errorNo, int source) {
        Map<String, String> params = buildTrackParams(ucid, agentUcid, roomId, type, -1, invitationId, port, errorNo, source);
        Tracker.getInstance().track("27305", params);
    }

    private static void handleOnlineDiakanMsgAsync(@NonNull ConvBean convBean, @NonNull MsgBean msgBean) {
    }

    /**
     * Gates run in a fixed order and the first match tracks its reason and returns: invalid grab
     * invitation, screen prompt showing, prompt already enabled, busy call, current conversation,
     * expiry, validity passed. Only a card that passes all of them reaches the asynchronous live
     * check, whose callback stores the prompt on success.
     */
    private static void handleSecondHandHouseMsg(@NonNull ConvBean convBean, @NonNull MsgBean msgBean) {
        log("handleSecondHandHouseOnlineDiakanMsg");

        // message type 310 carries the card inside the message attributes
        final boolean isGrabNotification = msgBean.getMsgType() == 310;
        // Type 310 reads the card from the attribute JSON; every other type parses the message
        // content directly as the card.
        SecondHandHouseCardBean secondHandHouseCardBean;
        if (isGrabNotification) {
            secondHandHouseCardBean = null;

            if (msgBean.getMsgAttr() != null) {
                log("handleSecondHandHouseOnlineDiakanMsg: msg.getMsgAttr(): " + msgBean.getMsgAttr());
                // The card lies at payload.server.sender.house; a null at any link leaves the card
                // null and takes the early return below.
                PushPayloadBean payloadBean = DataParseUtil.fromJson(msgBean.getMsgAttr(), PushPayloadBean.class);
                if (payloadBean != null && payloadBean.getServer() != null && payloadBean.getServer().getSender() != null) {
                    secondHandHouseCardBean = payloadBean.getServer().getSender().getHouse();
                }
            }
        } else {
            secondHandHouseCardBean = DataParseUtil.fromJson(msgBean.getMsgContent(), SecondHandHouseCardBean.class);
        }

        // An unparseable card is tracked with an empty house code, type SOURCE_CARD, errorNo 0 and
        // source 0, so the event carries error_no "0" and no source.
        if (secondHandHouseCardBean == null) {
            ShortUserInfo userInfo = UserInfoHelper.getUserInfo(convBean);
            trackRouteEvent(userInfo != null ? userInfo.ucid : "", VrSdk.getUserInfo().getUserId(), "", SOURCE_CARD, "", "", 0, 0);
            return;
        }
        log("handleSecondHandHouseOnlineDiakanMsg: secondHandHouseCardBean: " + secondHandHouseCardBean);


        String fromId = "";
        String nickName = null;
        String avatar = null;

        final boolean grabOrder = secondHandHouseCardBean.isGrabOrder();
        // The invitation id is read only for grab orders; other cards send a null id, which
        // buildTrackParams omits.
        String invitationId = grabOrder ? secondHandHouseCardBean.invitation.id : null;

        // The sender comes from the card fields for type 310, from the conversation's user info
        // otherwise; only the latter supplies an avatar.
        if (isGrabNotification) {
            fromId = secondHandHouseCardBean.from_user_id;
            nickName = secondHandHouseCardBean.from_user_name;
        } else {
            ShortUserInfo userInfo = UserInfoHelper.getUserInfo(convBean);
            if (userInfo != null) {
                avatar = userInfo.avatar;
                fromId = userInfo.ucid;
                nickName = UserInfoHelper.getDisplayName(userInfo);
            }
        }

        // An invalid grab invitation clears a matching pending prompt, then is reported twice: as
        // a card event whose source is the invalid reason, and as a route event with error_no
        // OFFSET_GRAB plus that reason.
        if (grabOrder && secondHandHouseCardBean.invitation.isInvalid()) {
            resetGrabTooLate(secondHandHouseCardBean);
            int source = secondHandHouseCardBean.invitation
                    .getInvalidReason();
            trackCardEventWithSource("26067", fromId, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean
                    .houseCode, SOURCE_CARD, -1, invitationId, secondHandHouseCardBean.port, source);
            trackRouteEvent(fromId, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean.houseCode, SOURCE_CARD,
                    invitationId, secondHandHouseCardBean.port, OFFSET_GRAB + source, source);
        } else {
            trackCardEvent("26067", fromId, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean.houseCode,
                    SOURCE_CARD, -1, invitationId, secondHandHouseCardBean.port);
            if (sRouteState.isMsgScreenShowing()) {
                // 1. 报屏
                trackRouteEvent(fromId, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean.houseCode, SOURCE_CARD,
                        invitationId, secondHandHouseCardBean.port, 1, 1);
                return;
            }

            if (sRouteState.isPromptEnabled()) {
                trackRouteEvent(fromId, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean.houseCode, SOURCE_CARD,
                        invitationId, secondHandHouseCardBean.port, MODE_SPECIAL, 1);
                return;
            }

            // 2. 忙线
            Object busy_call;
            // Compared against Boolean.TRUE, so a null or non-Boolean route result counts as not
            // busy.
            boolean isBusyCallState = Boolean.TRUE.equals(RouteConstants.routeUri(RouteConstants.ImRoutes.IS_BUSY_CALL_STATE_URL));
            // The current-conversation check runs only when there is no active call, no busy state
            // and no secondary flag; any of those three reports REASON_BUSY instead.
            if (!VrSdkManager.isCalling() && !isBusyCallState && !VrSdkManager.isSecondaryFlag()) {
                busy_call = RouteConstants.routeUri(RouteConstants.ImRoutes.GET_CURRENT_CONV_ID_URL);
                // 6. 当前会话
                if (null != busy_call && msgBean.getConvId() == (long) busy_call && !grabOrder) {
                    trackRouteEvent(fromId, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean.houseCode,
                            SOURCE_CARD, invitationId, secondHandHouseCardBean.port, 2, 1);
                    return;
                }
            } else {
                trackRouteEvent(fromId, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean.houseCode, SOURCE_CARD, invitationId,
                        secondHandHouseCardBean.port, REASON_BUSY, 1);
                return;
            }

            long now = System.currentTimeMillis();
            // Zero for both means the card has no window of its own: it is accepted only if sent
            // within the last 60 s, and then gets a window ending 60 s from now. Example: sent 30
            // s ago is accepted; sent 90 s ago reports REASON_EXPIRED.
            if (secondHandHouseCardBean.validTime == 0 && secondHandHouseCardBean.timeoutTime == 0) {
                if (now - msgBean.getSendTime() > 60 * 1000) {
                    // 7. 卡片过期
                    trackRouteEvent(fromId, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean.houseCode,
                            SOURCE_CARD, invitationId, secondHandHouseCardBean.port, REASON_EXPIRED, 1);
                    return;
                } else {
                    secondHandHouseCardBean.validTime = now + 60 * 1000;
                    secondHandHouseCardBean.timeoutTime = 60 * 1000;
                }
            }

            // validTime is an absolute time in milliseconds compared with now, while timeoutTime
            // is a duration handed to the live checks as their limit.
            if (now < secondHandHouseCardBean.validTime) {
                final String finalInvitationId = invitationId;
                final String finalFromId = fromId;
                final SecondHandHouseCardBean finalSecondHandHouseCardBean = secondHandHouseCardBean;
                final String avatar1 = avatar;
                final String nickName1 = nickName;
                // Runs on the main thread because the checks observe there. For type 310 the
                // re-serialized card is stored, since that message's content does not hold the
                // card; failures report the check's error code.
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onResult(boolean success, int error) {
                        if (success) {
                            log("handleSecondHandHouseOnlineDiakanMsg success");
                            if (isGrabNotification) {
                                saveRouteState(avatar1, nickName1, convBean.convId, msgBean.getMsgId(),
                                        DataParseUtil.toJson(finalSecondHandHouseCardBean), VrSdk.mApplicationContext,
                                        finalFromId, finalSecondHandHouseCardBean.houseCode);
                            } else {
                                saveRouteState(avatar1, nickName1, convBean.convId, msgBean.getMsgId(), msgBean.getMsgContent(), VrSdk
                                        .mApplicationContext, finalFromId, finalSecondHandHouseCardBean.houseCode);
                            }
                            sCallPending = false;
                        } else {
                            sCallPending = false;
                            trackRouteEvent(finalFromId, VrSdk.getUserInfo().getUserId(), finalSecondHandHouseCardBean.houseCode,
                                    SOURCE_CARD, finalInvitationId, finalSecondHandHouseCardBean.port, error, 1);
                        }
                    }
                };
                // Grab orders are checked by room and sender; other cards by sender only.
                if (grabOrder) {
                    checkGrabOrderLive(secondHandHouseCardBean.room_id, fromId, secondHandHouseCardBean.timeoutTime, callback);
                } else {
                    checkVRLive(fromId, secondHandHouseCardBean.timeoutTime, callback);
                }
            } else {
                // The window has already closed before any request, so REASON_TIMEOUT is reported
                // without a network call.
                sCallPending = false;
                trackRouteEvent(fromId, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean.houseCode, SOURCE_CARD,
                        invitationId, secondHandHouseCardBean.port, REASON_TIMEOUT, 1);
            }
        }
    }

    /**
     * Acts only when a prompt is enabled for the same invitation id: it disables that prompt and
     * shows a long toast, so the user sees the grab was taken.
     */
    private static void resetGrabTooLate(SecondHandHouseCardBean secondHandHouseCardBean) {
        if (sRouteState.isPromptEnabled() && TextUtils.equals(secondHandHouseCardBean.invitation.id, sRouteState.getHouseCard().invitation.id)) {
            sRouteState.setPromptEnabled(false);
            Toast.makeText(VrSdk.mApplicationContext, VrSdk.getApplicationContext().getString(R.string.cl_graborder_too_late), Toast
                    .LENGTH_LONG).show();
        }
    }

    /**
     * Returns without calling the callback for non-grab cards. The request runs on the io
     * scheduler and reports on the main thread: ERROR_NET for a null response or non-zero errno,
     * ERROR_NOT_LIVE for null data or needUpdate false, (true, -1) when needUpdate is true,
     * ERROR_EXCEPTION on a thrown error.
     */
    public static void makeSureGrabOrder2(SecondHandHouseCardBean secondHandHouseCardBean, @NonNull final ResultCallback callback) {
        if (!secondHandHouseCardBean.isGrabOrder()) {
            return;
        }

        final String invitationId = secondHandHouseCardBean.invitation.id;
        RetrofitClient.getInstance()
                .createService(VRApi.class)
                .makeSureGrabOrder(invitationId, "callback")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object data) {
                        // The subscriber is a raw Action1, so the payload is cast unchecked to the
                        // expected response type.
                        onResponse((ApiResponse<UpdateFlag>) data);
                    }

                    public void onResponse(ApiResponse<UpdateFlag> response) {
                        if (response == null || response.errno != 0) {
                            callback.onResult(false, ERROR_NET);
                        } else {
                            log("makeSureGrabOrder:" + DataParseUtil.toJson(response.data));
                            if (response.data == null) {
                                callback.onResult(false, ERROR_NOT_LIVE);
                            } else {
                                UpdateFlag usrSwitch = response.data;
                                if (usrSwitch.needUpdate) {
                                    callback.onResult(usrSwitch.needUpdate, -1);
                                } else {
                                    callback.onResult(usrSwitch.needUpdate, ERROR_NOT_LIVE);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        log("makeSureGrabOrder error:" + throwable.getMessage());
                        callback.onResult(false, ERROR_EXCEPTION);
                    }
                })
        ;
    }

    /**
     * start is taken before the request, and elapsed time is measured when the reply arrives. A
     * live reply arriving after timeout still reports ERROR_TIMEOUT, e.g. timeout 60000 with a
     * reply at 61000 ms gives 81. Live means data with non-empty content.
     */
    private static void checkVRLive(String ucid, final long timeout, @NonNull final ResultCallback callback) {
        log("queryVRLiveStatus");
        VRApi service = RetrofitClient.getInstance().createService(VRApi.class);

        final long start = System.currentTimeMillis();

        service
                .queryVRLiveStatus(ucid,"callback")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object data) {
                        onResponse((ApiResponse<VrMessageBean>) data);
                    }

                    public void onResponse(ApiResponse<VrMessageBean> response) {
                        if (response == null || response.errno != 0) {
                            callback.onResult(false, ERROR_NET);
                        } else {
                            log("queryVRLiveStatus:" + DataParseUtil.toJson(response.data));
                            long now = System.currentTimeMillis();
                            // The timeout applies only to successful replies; a null response or
                            // non-zero errno is ERROR_NET however long it took.
                            if (now - start < timeout) {
                                if (response.data == null || TextUtils.isEmpty(response.data.content)) {
                                    callback.onResult(false, ERROR_NOT_LIVE);
                                } else {
                                    callback.onResult(true, -1);
                                }
                            } else {
                                callback.onResult(false, ERROR_TIMEOUT);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        log("queryVRLiveStatus error:" + throwable.getMessage());
                        callback.onResult(false, ERROR_EXCEPTION);
                    }
                })
        ;
    }

    /**
     * Same timing rule as checkVRLive, but live is decided by the returned switch: on gives (true,
     * -1), off or null data gives ERROR_NOT_LIVE.
     */
    private static void checkGrabOrderLive(String houseDelId, String ucid, final long timeout, @NonNull final ResultCallback callback) {
        log("queryGrabOrderLiveStatus");
        VRApi service = RetrofitClient.getInstance().createService(VRApi.class);

        final long start = System.currentTimeMillis();

        service
                .queryGrabOrderLiveStatus(houseDelId, ucid, "callback")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {


                    @Override
                    public void call(Object data) {
                        onResponse((ApiResponse<SwitchInfo>) data);
                    }

                    public void onResponse(ApiResponse<SwitchInfo> response) {
                        if (response == null || response.errno != 0) {
                            callback.onResult(false, ERROR_NET);
                        } else {
                            log("queryGrabOrderLiveStatus:" + DataParseUtil.toJson(response.data));
                            long now = System.currentTimeMillis();
                            if (now - start < timeout) {
                                if (response.data == null) {
                                    callback.onResult(false, ERROR_NOT_LIVE);
                                } else {
                                    SwitchInfo usrSwitch = response.data;
                                    if (usrSwitch.isSwitchOn()) {
                                        callback.onResult(usrSwitch.isSwitchOn(), -1);
                                    } else {
                                        callback.onResult(usrSwitch.isSwitchOn(), ERROR_NOT_LIVE);
                                    }
                                }
                            } else {
                                callback.onResult(false, ERROR_TIMEOUT);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        log("queryGrabOrderLiveStatus error:" + throwable.getMessage());
                        callback.onResult(false, ERROR_EXCEPTION);
                    }
                })
        ;
    }

    /**
     * Returns true when the raw message must be dropped, after tracking the reason with type 1 and
     * source -1, which omits source. Order: missing extra gives REASON_NO_DATA, then screen
     * showing, prompt enabled, non-numeric content, busy, current conversation; false means none
     * applied.
     */
    private static boolean handleBusyCall(RawMsgBean rawMsg, SecondHandHouseCardBean secondHandHouseCardBean, String
            invitationId) {
        if (rawMsg == null || TextUtils.isEmpty(rawMsg.extra)) {
            trackRouteEvent(secondHandHouseCardBean.from_user_id, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean
                    .houseCode, 1, invitationId, secondHandHouseCardBean.port, REASON_NO_DATA, -1);
            return true;
        }
        if (sRouteState.isMsgScreenShowing()) {
            // 1. 报屏
            trackRouteEvent(secondHandHouseCardBean.from_user_id, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean
                    .houseCode, 1, invitationId, secondHandHouseCardBean.port, 1, -1);
            return true;
        }
        if (sRouteState.isPromptEnabled()) {
            trackRouteEvent(secondHandHouseCardBean.from_user_id, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean
                    .houseCode, 1, invitationId, secondHandHouseCardBean.port, MODE_SPECIAL, -1);
            return true;
        }
        try {
            // Parsed only to validate the format; the value is discarded, and grab orders with
            // non-numeric content continue to the busy checks.
            Long.parseLong(rawMsg.content);
        } catch (NumberFormatException e) {
            if (!secondHandHouseCardBean.isGrabOrder()) {
                trackRouteEvent(secondHandHouseCardBean.from_user_id, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean
                        .houseCode, 1, invitationId, secondHandHouseCardBean.port, REASON_BAD_FORMAT, -1);
                return true;
            }
        }
        // 2. 忙线
        Object busy_call;
        boolean isHangUp = VrSdkManager.isCalling();

        // Defaults to false; a failing route call or a non-Boolean result is caught, logged and
        // treated as not busy.
        Boolean isBusyCall = false;
        try {
            busy_call = RouteConstants.routeUri(RouteConstants.ImRoutes.IS_BUSY_CALL_STATE_URL);
            if (busy_call != null) {
                isBusyCall = (Boolean) busy_call;
            }

        } catch (Exception e) {
            log("isBusyCallState: " + e.getLocalizedMessage());
        }

        if (isHangUp ||
                isBusyCall ||
                VrSdkManager.isSecondaryFlag()
                ) {
            trackRouteEvent(secondHandHouseCardBean.from_user_id, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean
                    .houseCode, 1, invitationId, secondHandHouseCardBean.port, REASON_BUSY, -1);
            return true;
        }
        // rawMsg.time is compared with the current conversation id; grab orders bypass this gate
        // as in handleSecondHandHouseMsg.
        busy_call = RouteConstants.routeUri(RouteConstants.ImRoutes.GET_CURRENT_CONV_ID_URL);
        // 6. 当前会话
        if (null != busy_call && rawMsg.time == (long) busy_call && !secondHandHouseCardBean.isGrabOrder()) {
            trackRouteEvent(secondHandHouseCardBean.from_user_id, VrSdk.getUserInfo().getUserId(), secondHandHouseCardBean
                    .houseCode, 1, invitationId, secondHandHouseCardBean.port, 2, -1);
            return true;
        }
        return false;
    }

    /**
     * The prompt data is set before the prompt is enabled, so a reader that checks isPromptEnabled
     * and then getHouseCard, as resetGrabTooLate does, sees the new card.
     */
    private static void saveRouteState(String avatar, String nickName, long convID, long msgID, String houseInfo,
                                       Context context, String fromId, String houseCode) {
        PromptManager.PromptData promptData = new PromptManager.PromptData().setAvatar(avatar).setDisplayName(nickName)
                .setConvId(convID).setMsgId(msgID).setHouseInfo(houseInfo).setFromUcid(fromId).setHouseCode(houseCode);
        sRouteState.setPromptData(promptData);
        sRouteState.setPromptEnabled(true);
    }

    /**
     * Targets cls inside the app's own package. FLAG_ACTIVITY_NEW_TASK is needed when context is
     * not an Activity, such as the application context. paramBundle must be non-null, and any
     * start failure is caught and printed.
     */
    public static void launchActivity(Context context, Class<?> cls, Bundle paramBundle) {
        log("startActivity MsgScreenPromptActivity");
        Intent intent = new Intent();
        if (paramBundle.getBoolean(FLAG_EXCLUDE_FROM_RECENTS)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(paramBundle);
        try {
            intent.setComponent(new ComponentName(context.getPackageName(), cls.getName()));
            context.startActivity(intent);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    private static void logRouterStart() {
        VrLogger.log("MainRouterUtil.start: " + RouteConstants.MainRoutes.MAIN_PAGE_URL + " with context: " + VrSdk.mApplicationContext);
    }

    /**
     * Clears the throttle three seconds later on mHandler's thread; init must have run first.
     */
    private static void resetThrottle() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sThrottled = false;
            }
        }, 3000);
    }

    /**
     * The scheme picks the URL; an unlisted scheme keeps the first default. Static data and its
     * scheme must be non-null, since switching on a null String throws. The card's schemeUrl is
     * appended as the encoded key_url query parameter, and the result is only logged.
     */
    public static void logOpenWebView(SecondHandHouseCardBean secondHandHouseCardBean) {
        String scheme = VrSdk.getStaticData().getScheme();
        String url = "lianjialink://vr/common/webview";
        switch (scheme) {
            case "lianjialink":
                url = "lianjialink://vr/common/webview";
                break;
            case "lianjiaalliance":
                url = "lianjiaalliance://vr/common/webview";
                break;
            case "lianjiaatom":
                url = "lianjiaatom://vr/common/webview";
                break;
        }
        VrLogger.log("MainRouterUtil.start: " + Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("key_url", secondHandHouseCardBean.schemeUrl)
                .build()
                .toString()
        );
    }

    /**
     * KEY_CONV_ID is always written; the two redirect keys are written only when needRedirect is
     * true, storing fromId and houseCode as given.
     */
    private static Bundle buildConvBundle(long convID, String fromId, String houseCode, boolean needRedirect) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_CONV_ID, convID);
        if (needRedirect) {
            bundle.putString(KEY_REDIRECT_URL, fromId);
            bundle.putString(KEY_REDIRECT_SCHEME, houseCode);
        }
        return bundle;
    }

    /**
     * Uses the raw message's time as the conversation id and its sender and receiver as the
     * redirect values.
     */
    private static void openConv(RawMsgBean msgBean, boolean needRedirect) {
        buildConvBundle(msgBean.time, msgBean.sender, msgBean.receiver, needRedirect);
    }

    /**
     * A null card gives a null redirect URL while redirect is still requested, so KEY_REDIRECT_URL
     * is present but null.
     */
    public static void openConvWithBean(Context context, long convID, SecondHandHouseCardBean secondHandHouseCardBean) {
        // pass even null
        buildConvBundle(convID, secondHandHouseCardBean == null ? null : secondHandHouseCardBean.schemeUrl, null, true);
    }

    /**
     * Returns the shared instance itself, so callers see and change the same state the router
     * gates on.
     */
    public static PromptManager getRouteState() {
        return sRouteState;
    }

}
