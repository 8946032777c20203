/*
 * Wraps the Tencent Cloud IM SDK to exchange one-to-one command messages tied to an RTC room.
 * login must run first: it initialises the SDK and logs in only after the connection succeeds,
 * while logout logs out and then uninitialises the SDK. Outgoing commands are built as
 * CommandMessage objects, turned into JSON with the shared Gson and sent as C2C text to an ID
 * formed from the org code and buyer ID. Incoming text is parsed back by SimpleMsgListener,
 * dropped unless it has an event and the listener's room ID, then passed to the matching handler.
 */
package com.zalrevio.ykxjlib.trtc;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.zalrevio.ykxjlib.bean.CommandMessage;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.util.Utils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import timber.log.Timber;

public class TIM {

    // 腾讯云 IM 的 SDKAppID
    private static final int SDK_APP_ID = 0;

    /**
     * Outcomes are only logged and the caller gets no signal back. The login itself runs inside
     * the connect callback, so it never happens if the connection fails.
     */
    public static void login(Context context, String userId, String userSig) {
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        //log输出级别
        config.setLogLevel(0);
        /*
         * 1. 创建 SDK 实例，初始化 SDK
         * 2. 添加相应的回调的监听，包括 SDK 初始化状态回调，消息相关回调
         */
        V2TIMManager.getInstance().initSDK(context, SDK_APP_ID, config, new V2TIMSDKListener() {
            // 监听与腾讯云服务器的连接状态，连接成功后登录
            @Override
            public void onConnecting() {
                // 正在连接到腾讯云服务器
                Timber.d("TIM-->正在连接到腾讯云服务器");
            }

            @Override
            public void onConnectSuccess() {
                Timber.d("TIM-->已经成功连接到腾讯云服务器");
                // userId and userSig are captured by the callback and used once the server
                // connection is up.
                V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Timber.d("TIM-->登录成功");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Timber.e("TIM-->登录失败 code = %s, error = %s", code, desc);
                    }
                });
            }

            @Override
            public void onConnectFailed(int code, String error) {
                Timber.e("TIM-->连接腾讯云服务器失败 code = %s, error = %s", code, error);
            }

            // Being kicked offline and an expired signature are only logged; nothing here logs in
            // again.
            @Override
            public void onKickedOffline() {
                Timber.d("TIM-->当前用户被踢下线");
            }

            @Override
            public void onUserSigExpired() {
                Timber.d("TIM-->登录票据已经过期");
            }
        });
    }

    public static void logout() {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Timber.e("TIM-->登出失败 code = %s, error = %s", code, desc);
            }

            @Override
            public void onSuccess() {
                Timber.d("TIM-->登出成功");
                // The SDK is uninitialised only after logout succeeds, so a failed logout leaves
                // it initialised.
                V2TIMManager.getInstance().unInitSDK();
            }
        });
    }

    /**
     * Every outgoing command passes through here. The receiver ID is the org code and buyer ID
     * joined by a hyphen, e.g. org code A1 and buyer ID 42 give A1-42. The listener may be null.
     */
    private static void sendC2CTextMessage(MessageInfo info, CommandMessage message, OnMsgSendListener listener) {
        String text = Utils.gson.toJson(message);
        String userId = String.format("%s-%s", info.getOrgCode(), info.getBuyerId());
        Timber.d("TIM-->text = %s", text);
        Timber.d("TIM-->userId = %s", userId);
        V2TIMManager.getInstance().sendC2CTextMessage(text, userId, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Timber.e("TIM-->发送消息失败 code = %s, error = %s", code, desc);
                if (null != listener) {
                    listener.onError();
                }
            }

            @Override
            public void onSuccess(V2TIMMessage data) {
                // On success the sent text is read back from the returned message for the log.
                Timber.d("TIM-->发送消息成功 %s", data.getTextElem().getText());
                if (null != listener) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * A concrete class with empty methods, so callers override only the outcome they care about.
     */
    public static class OnMsgSendListener {
        public void onSuccess() {

        }

        public void onError() {

        }
    }

    /**
     * Sends without reporting the outcome.
     */
    public static void requestModeChange(MessageInfo info, String mode) {
        requestModeChange(info, mode, null);
    }

    /**
     * Builds a requestModeChange command with the room ID and the mode; on the receiving side it
     * reaches processRequestModeChange.
     */
    public static void requestModeChange(MessageInfo info, String mode, OnMsgSendListener listener) {
        CommandMessage message = new CommandMessage();
        message.setEvent("requestModeChange");
        message.setRtcRoomId(info.getRtcRoomId());
        CommandMessage.Payload payload = new CommandMessage.Payload();
        payload.setMode(mode);
        message.setPayload(payload);
        sendC2CTextMessage(info, message, listener);
    }

    public static void responseModeChange(MessageInfo info, String mode, String result) {
        responseModeChange(info, mode, result, null);
    }

    /**
     * The result travels together with the mode, so the requester's processResponseModeChange
     * receives both.
     */
    public static void responseModeChange(MessageInfo info, String mode, String result, OnMsgSendListener listener) {
        CommandMessage message = new CommandMessage();
        message.setEvent("responseModeChange");
        message.setRtcRoomId(info.getRtcRoomId());
        CommandMessage.Payload payload = new CommandMessage.Payload();
        payload.setMode(mode);
        payload.setResult(result);
        message.setPayload(payload);
        sendC2CTextMessage(info, message, listener);
    }

    /**
     * Carries only the event and the room ID, with no payload and no outcome listener.
     */
    public static void replyRTCInRoom(MessageInfo info) {
        CommandMessage message = new CommandMessage();
        message.setEvent("RTCInRoom");
        message.setRtcRoomId(info.getRtcRoomId());
        sendC2CTextMessage(info, message, null);
    }

    public static void addSimpleMsgListener(SimpleMsgListener listener) {
        V2TIMManager.getInstance().addSimpleMsgListener(listener);
    }

    public static void removeSimpleMsgListener(SimpleMsgListener listener) {
        V2TIMManager.getInstance().removeSimpleMsgListener(listener);
    }

    public static abstract class SimpleMsgListener extends V2TIMSimpleMsgListener {

        /**
         * Stays 0 until set. Messages whose room ID differs are dropped as history, so it must
         * hold the current room before messages arrive.
         */
        private int rtcRoomId;

        public void setRtcRoomId(int rtcRoomId) {
            this.rtcRoomId = rtcRoomId;
        }

        public abstract void processRequestModeChange(String mode);

        public abstract void processResponseModeChange(String mode, String result);

        public abstract void fetchRTCInRoom();

        /**
         * Optional handler with an empty default, unlike the three abstract ones.
         */
        public void restoreVR() {
        }

        /**
         * Custom and group messages are final no-ops, so subclasses only ever receive one-to-one
         * text commands.
         */
        @Override
        public final void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {

        }

        @Override
        public final void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
            // Text must be a JSON CommandMessage with an event; anything else is ignored.
            CommandMessage message;
            try {
                message = Utils.gson.fromJson(text, CommandMessage.class);
            } catch (JsonParseException e) {
                Timber.d("TIM-->非命令消息，不处理");
                return;
            }
            // Gson returns null for empty input, and valid JSON without an event field gives a
            // null event; both count as plain text, not commands.
            if (null == message || null == message.getEvent()) {
                Timber.d("TIM-->非命令消息，不处理");
                return;
            }
            // For example, a listener set to room 7 ignores a message for room 5.
            if (rtcRoomId != message.getRtcRoomId()) {
                Timber.d("历史消息，不处理");
                return;
            }
            Timber.e("TIM------------->onRecvC2CTextMessage: %s", text);
            // The payload is read for the two mode events, so those must carry one; fetchRTCInRoom
            // and restoreVR do not use it.
            CommandMessage.Payload payload = message.getPayload();
            // Events not listed fall through and nothing happens.
            switch (message.getEvent()) {
                case "requestModeChange":
                    processRequestModeChange(payload.getMode());
                    break;
                case "responseModeChange":
                    processResponseModeChange(payload.getMode(), payload.getResult());
                    break;
                case "fetchRTCInRoom":
                    fetchRTCInRoom();
                    break;
                case "restoreVR":
                    restoreVR();
                    break;
            }
        }

        @Override
        public final void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {

        }

        @Override
        public final void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {

        }

    }

}
