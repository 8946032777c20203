/*
 * Handles the user's response to an incoming call for one session. Answering checks microphone
 * permission, and camera permission too unless modeType is 0, then asks Utils.checkCallValid
 * whether the call still holds. A valid mode-0 call is posted on EventBus as its MessageInfo, any
 * other mode opens LivePageActivity, and an invalid call shows a toast and clears the busy status.
 * Refusing or denying permission clears the busy status and hangs up through TRTCController.
 */
package com.zalrevio.ykxjlib.interf.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.interf.IPhoneCallBack;
import com.zalrevio.ykxjlib.library.event.EventBus;
import com.zalrevio.ykxjlib.service.TRTCController;
import com.zalrevio.ykxjlib.trtc.TRTC;
import com.zalrevio.ykxjlib.ui.activity.LivePageActivity;
import com.zalrevio.ykxjlib.util.ToastUtils;
import com.zalrevio.ykxjlib.util.Utils;

import timber.log.Timber;

public class VRLivePhoneCallHandle implements IPhoneCallBack {

    private final Context context;
    private final MessageInfo messageInfo;
    private final int modeType;

    public VRLivePhoneCallHandle(Context context, MessageInfo messageInfo, int modeType) {
        this.context = context;
        this.messageInfo = messageInfo;
        this.modeType = modeType;
        // Notifications are cleared as soon as a handler is built.
        Utils.clearNotification(context);
    }

    @Override
    public void refused(int hangupType) {
        // The hang-up code is not used; every refusal takes the same path.
        hangUp();
    }

    @Override
    public void answer() {
        // A missing permission only logs and returns, so the call is neither answered nor hung up.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            Timber.e("RECORD_AUDIO permission is denied");
            return;
        }
        if (modeType != 0) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {

                Timber.e("CAMERA permission is denied,Live mode need it;");
                return;
            }
        }
        // The result arrives in the callback; the busy status is cleared only when the call is no
        // longer valid.
        Utils.checkCallValid(context, messageInfo, isValid -> {
            if (isValid) {
                if (modeType == 0)
                    EventBus.getDefault().post(messageInfo);
                else {
                    startLivepage();
                }
            } else {
                ToastUtils.show(context, "客户已挂断");
                TRTC.getInstance().setUnBusyStatus();
            }
        });
    }


    private void startLivepage() {
        LivePageActivity.start(context, messageInfo);
    }

    @Override
    public void deniedPermission() {
        hangUp();
    }

    private void hangUp() {
        // Busy status is cleared before the hang-up is sent, with the same modeType the call was
        // opened with.
        TRTC.getInstance().setUnBusyStatus();
        TRTCController.hangup(context, messageInfo, modeType);
    }
}
