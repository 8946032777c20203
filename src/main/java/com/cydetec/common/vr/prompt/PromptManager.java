/*
 * Runs an on-screen prompt that setPromptEnabled switches on and off. Enabling starts a one-minute
 * countdown, listens for the FINISH_ACTION broadcast, vibrates in a loop and launches
 * MsgScreenPromptActivity with the fields from setPromptData. Disabling stops the timer, the
 * receiver, the vibration, the audio and the screen, and both directions finish by routing the new
 * state. The countdown expiring or the finish broadcast arriving calls setPromptEnabled(false)
 * again. setPromptData must be called before enabling, because showMsgScreen reads promptData
 * without a null check.
 */
package com.cydetec.common.vr.prompt;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;

import com.cydetec.common.vr.activity.MsgScreenPromptActivity;
import com.cydetec.common.vr.bean.SecondHandHouseCardBean;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.util.BroadcastUtil;
import com.cydetec.common.vr.json.DataParseUtil;
import com.cydetec.common.vr.util.RouteConstants;
import com.cydetec.common.vr.util.SoundPlayer;

public class PromptManager {

    /**
     * This is the length of each countdown started on enable, and the value remainingMillis is
     * reset to.
     */
    private final long timeoutMillis = 60 * 1000;
    /**
     * Updated on every tick and passed to the activity in showMsgScreen. stopCountdown resets it
     * to the full minute.
     */
    private long remainingMillis = 60 * 1000;
    private boolean promptEnabled;

    private CountDownTimer countDownTimer;
    private SecondHandHouseCardBean houseCard;
    private PromptData promptData;

    public static final String FINISH_ACTION = "receiver_dk_prompter_force_finish_action";
    private static final String EXCLUDE_FROM_RECENTS_FLAG = "flag_activity_exclude_from_recents";

    /**
     * This single object is both registered on enable and unregistered on disable.
     */
    private FinishReceiver finishReceiver = new FinishReceiver();

    PromptManager() {
    }

    public boolean isPromptEnabled() {
        return promptEnabled;
    }

    public boolean isMsgScreenShowing() {
        return MsgScreenPromptActivity.isActive;
    }

    public PromptData getPromptData() {
        return promptData;
    }

    public SecondHandHouseCardBean getHouseCard() {
        return houseCard;
    }

    public void setPromptEnabled(boolean enabled) {
        // Ignoring a repeated value keeps the receiver from being registered twice, or
        // unregistered while it is not registered, which Android rejects with an exception.
        if (enabled == promptEnabled) {
            return;
        }
        VrLogger.d("%s 开启提醒 %s", "dk_prompt", enabled);
        try {
            // The flag changes before any side effect. If a later step throws, the flag keeps its
            // new value, the remaining steps and the broadcast are skipped, and the catch only
            // logs the error.
            promptEnabled = enabled;
            if (promptEnabled) {
                // 开始提醒
                // 开启定时器
                startCountdown(timeoutMillis);
                onPromptStarted();
                registerFinishReceiver();
                // 开始震动提醒
                startVibration();
                onPromptReady();
                // 弹出全屏界面
                showMsgScreen();
            } else {
                // 结束提醒
                // 停止计时
                stopCountdown();
                // 清除通知
                clearNotification();
                // Passes the same receiver instance that registerFinishReceiver registered.
                VrSdk.getApplicationContext().unregisterReceiver(finishReceiver);
                // 停止震动
                stopVibration();
                // 停止音频
                stopAudioPlayer();
                // 取消全屏界面
                dismissMsgScreen();
            }
            // 广播提醒状态
            broadcastPromptState(enabled);
        } catch (Exception e) {
            e.printStackTrace();
            VrLogger.d(e, "%s 带看提醒 error", "dk_prompt");
        }
    }

    public void setPromptData(PromptData promptData) {
        this.promptData = promptData;
        // houseCard is parsed again from the house-info JSON each time data is set.
        houseCard = DataParseUtil.fromJson(promptData.getHouseInfo(), SecondHandHouseCardBean.class);
    }

    private void onPromptStarted() {
    }

    void registerFinishReceiver() {
        IntentFilter finishIntentFilter = new IntentFilter();
        finishIntentFilter.addAction(PromptManager.FINISH_ACTION);

        VrSdk.getApplicationContext().registerReceiver(finishReceiver, finishIntentFilter);
    }

    private void clearNotification() {
        RouteConstants.routeUri(RouteConstants.ImRoutes.UNREGISTER_IM_NOTICE_LISTENER_URL);
    }

    public void startVibration() {
        Vibrator mVibrator = (Vibrator) VrSdk.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Off and on times in milliseconds: wait 1 s, vibrate 1 s, wait 1 s, vibrate 1 s. A repeat
        // index of 0 loops the pattern from the start until stopVibration cancels it.
        long[] pattern = {1000, 1000, 1000, 1000};
        mVibrator.vibrate(pattern, 0);
    }

    public void stopVibration() {
        Vibrator mVibrator = (Vibrator) VrSdk.mApplicationContext.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.cancel();
    }

    public void stopAudioPlayer() {
        SoundPlayer.getInstance().stopPlaying();
    }

    // 入参单位毫秒
    public void startCountdown(long time) {
        VrLogger.d("%s start countdown %s", "dk_prompt", time);
        // Cancelling first means only one timer ticks at a time, even when the countdown is
        // restarted.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Ticks once per second, which updates remainingMillis.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                VrLogger.d("%s prompter 计时结束 screen show %s", "dk_prompt", isMsgScreenShowing());
                // Time running out ends the prompt only while the full-screen activity is not
                // showing. If it is showing, the prompt stays enabled.
                if (!isMsgScreenShowing()) {
                    setPromptEnabled(false);
                }
            }
        };
        countDownTimer.start();
    }

    public void stopCountdown() {
        VrLogger.d("%s prompter 停止计时", "dk_prompt");
        // This reset makes the next showMsgScreen pass a full 60 000 ms.
        remainingMillis = timeoutMillis;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void broadcastPromptState(boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("data", enable);
        // The state travels under the "data" key of the routed bundle.
        RouteConstants.route(RouteConstants.ImRoutes.SET_VR_SCREEN_PROMPT_URL, bundle);
    }

    public void onPromptReady() {

    }

    public void showMsgScreen() {
        VrLogger.d("%s show msg screen", "dk_prompt");
        // The current user's id is sent along with the sender's id, the conversation and message
        // ids, the house info and the time left.
        String ucid = VrSdk.getUserInfo().getUserId();

        Bundle b = MsgScreenPromptActivity.buildArguments(promptData.getAvatar(), promptData.getDisplayName(),
                promptData.getConvId(), promptData.getMsgId(), promptData.getHouseInfo(),
                promptData.getFromUcid(), ucid, remainingMillis);
        launchActivity(VrSdk.getApplicationContext(), MsgScreenPromptActivity.class, b);
    }

    public void dismissMsgScreen() {
        VrLogger.d("%s dismiss msg screen", "dk_prompt");
        // The activity is closed through a broadcast action string, not a direct reference to it.
        BroadcastUtil.sendBroadcast(VrSdk.mApplicationContext, "receiver_MsgScreenPromptActivity_force_finish_action", "");
    }

    private void launchActivity(Context context, Class<?> cls, Bundle b) {
        Intent intent = new Intent();
        // The exclude-from-recents flag is added only when the bundle carries that boolean as
        // true.
        if (b.getBoolean(EXCLUDE_FROM_RECENTS_FLAG)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(b);
        try {
            // An explicit component built from the context's package and the class name targets
            // that one activity. Start failures are printed and swallowed.
            ComponentName componentName = new ComponentName(context.getPackageName(), cls.getName());
            intent.setComponent(componentName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VrLogger.d("%s prompter 收到结束广播", "dk_prompt");
            String action = intent.getAction();
            // Only FINISH_ACTION ends the prompt, which matches the single action in the
            // registered filter.
            if (FINISH_ACTION.equals(action)) {
                setPromptEnabled(false);
            }
        }
    }

    /**
     * Setters return this so they can be chained. showMsgScreen forwards every field except
     * houseCode, which is read only through its getter.
     */
    public static class PromptData {
        private String avatar;
        private String displayName;
        private long convId;
        private long msgId;
        private String houseInfo;
        private String fromUcid;
        private String houseCode;

        public PromptData() {
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDisplayName() {
            return displayName;
        }

        public long getConvId() {
            return convId;
        }

        public long getMsgId() {
            return msgId;
        }

        public String getHouseInfo() {
            return houseInfo;
        }

        public String getFromUcid() {
            return fromUcid;
        }

        public String getHouseCode() {
            return houseCode;
        }

        public PromptData setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public PromptData setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public PromptData setConvId(long convId) {
            this.convId = convId;
            return this;
        }

        public PromptData setMsgId(long msgId) {
            this.msgId = msgId;
            return this;
        }

        public PromptData setHouseInfo(String houseInfo) {
            this.houseInfo = houseInfo;
            return this;
        }

        public PromptData setFromUcid(String fromUcid) {
            this.fromUcid = fromUcid;
            return this;
        }

        public PromptData setHouseCode(String houseCode) {
            this.houseCode = houseCode;
            return this;
        }

        @Override
        public String toString() {
            return "PromptData{" +
                    "avatar='" + avatar + '\'' +
                    ", displayName='" + displayName + '\'' +
                    ", convId=" + convId +
                    ", msgId=" + msgId +
                    ", houseInfo='" + houseInfo + '\'' +
                    ", fromUcid='" + fromUcid + '\'' +
                    ", houseCode='" + houseCode + '\'' +
                    '}';
        }
    }

}
