/*
 * Routes call messages to a call screen or rejects them. Caller-side static methods put a
 * MessageInfo into an intent for YKService; the service's instance unpacks it in newCall or
 * hangup. For a new call of type 0 (VR) or 10 (live), the call is hung up if a recording is
 * running and ignored if its screen is already active. Otherwise an activity opens when the app is
 * in the foreground, and an overlay view is shown when it is not. Calls of other types are
 * ignored.
 */
package com.zalrevio.ykxjlib.service;

import android.content.Context;
import android.content.Intent;

import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.recorder.RecordManager;
import com.zalrevio.ykxjlib.ui.activity.LiveCallActivity;
import com.zalrevio.ykxjlib.ui.activity.VRCallActivity;
import com.zalrevio.ykxjlib.ui.view.LiveCallView;
import com.zalrevio.ykxjlib.ui.view.VRCallView;
import com.zalrevio.ykxjlib.util.NetWorkUtils;
import com.zalrevio.ykxjlib.util.Utils;

import timber.log.Timber;

/**
 * The static methods only send intents to YKService, where an instance handles them. The static
 * context is set by the constructor and cleared by destroy(); closeVibrateRing, also called while
 * no YKService runs, sends from the application.
 */
public class TRTCController {

    private static Context context;

    /**
     * The reason travels as an intent extra; the instance side treats reason 0 as a VR hangup.
     */
    public static void hangup(Context context, MessageInfo messageInfo, int reason) {
        Intent intent = new Intent(context, YKService.class);
        intent.setAction("action_hangup");
        intent.putExtra("extra_message_info", messageInfo);
        intent.putExtra("extra_hangup_type", reason);
        context.startService(intent);
    }

    public static void newCall(Context context, String phone) {
        // The page knows the call only by the caller's phone: a VR call (type 0) from that number.
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setBuyerPhone(phone);
        Intent intent = new Intent(context, YKService.class);
        intent.setAction("action_new_call");
        intent.putExtra("extra_message_info", messageInfo);
        context.startService(intent);
    }

    TRTCController(Context context) {
        TRTCController.context = context;
    }

    void destroy() {
        context = null;
    }

    /**
     * A missing reason extra defaults to 0 and so counts as a VR hangup; a missing message extra
     * is passed on as null.
     */
    void hangup(Intent intent) {
        MessageInfo messageInfo = intent.getParcelableExtra("extra_message_info");
        int reason = intent.getIntExtra("extra_hangup_type", 0);
        // isVR is derived from the reason: 0 gives true, and 10, as sent for a rejected live call,
        // gives false.
        hangup(reason == 0, messageInfo, reason);
    }

    void newCall(Intent intent) {
        MessageInfo messageInfo = intent.getParcelableExtra("extra_message_info");
        if (messageInfo == null) {
            Timber.e("messageInfo is null");
            return;
        }
        launchActivity(messageInfo);
    }

    public static void closeVibrateRing() {
        Intent intent = new Intent(AppInitImpl.getApplication(), YKService.class);
        intent.setAction("extra_stop_ringvibrator");
        AppInitImpl.getApplication().startService(intent);
    }

    private void launchActivity(MessageInfo messageInfo) {
        // For VR the recording check comes before the active-screen check. A VR call during a
        // recording is therefore hung up even while its screen is open, whereas a live call in
        // that case is only ignored.
        if (messageInfo.getCallType() == 0) {

            if(RecordManager.getInstance().isRecording()){
                hangup(true,messageInfo,0);
                return;
            }

            if (VRCallActivity.isActive()) {
                return;
            }

            // Uses the static context set by the constructor; in the foreground an activity
            // starts, otherwise an overlay view is shown.
            if (Utils.isAppRunningForeground(context)) {
                VRCallActivity.start(context, messageInfo);
            } else {
                new VRCallView(context, messageInfo).showVRView();
            }

        } else if (messageInfo.getCallType() == 10) {

            if (LiveCallActivity.isActive()) {
                return;
            }

            // A live call that arrives during a recording is rejected with reason 10 and isVR
            // false.
            if (RecordManager.getInstance().isRecording()) {
                hangup(false, messageInfo, 10);
                return;
            }

            if (Utils.isAppRunningForeground(context)) {
                LiveCallActivity.start(context
                        , messageInfo
                );
            } else {
                new LiveCallView(
                        context
                        , messageInfo
                ).showVRView();
            }
        }
    }

    /**
     * Both rejection paths end here; the flag and the reason are forwarded to NetWorkUtils
     * unchanged.
     */
    private void hangup(boolean isVR, MessageInfo messageInfo, int reason) {
        NetWorkUtils.hangup(isVR, messageInfo, reason);
    }
}
