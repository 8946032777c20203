package com.zalrevio.ykxjlib.interf.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.interf.IMessageInfoCallback;
import com.zalrevio.ykxjlib.interf.IYunkeXiaoJiangPresenter;
import com.zalrevio.ykxjlib.library.event.EventBus;
import com.zalrevio.ykxjlib.library.event.Subscribe;
import com.zalrevio.ykxjlib.library.event.ThreadMode;
import com.zalrevio.ykxjlib.service.YKService;
import com.zalrevio.ykxjlib.ui.activity.CheckLoginFullScreenFloatWindowActivity;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.Utils;

/**
 * The plug-in's start: stores the start parameters from JS, points the URLs at their environment,
 * starts the service, and hands answered VR calls (MessageInfo posted on the EventBus by
 * VRLivePhoneCallHandle) to the plug-in, which opens the VR page. Only the latest presenter
 * listens for those calls.
 */
public class YunkeXiaoJiangPresenter implements IYunkeXiaoJiangPresenter {

    private static YunkeXiaoJiangPresenter sListening;

    private final Activity activity;
    private final IMessageInfoCallback messageInfoCallback;

    public YunkeXiaoJiangPresenter(Activity activity, IMessageInfoCallback messageInfoCallback) {
        this.activity = activity;
        this.messageInfoCallback = messageInfoCallback;
    }

    @Override
    public void startUp(StartParams startParams) {
        PrefsMgr.saveStartParams(activity, startParams);
        Utils.initUrl(activity);
        Utils.isStarUp = true;
        listen();
        YKService.init(activity);
    }

    @Override
    public void destroy() {
        stopListening();
    }

    @Override
    public void resume() {
        if (!Utils.isStarUp) {
            return;
        }
        listen();
        YKService.init(activity);
    }

    /**
     * A scanned code is taken as a login code of the backend: it is confirmed on
     * CheckLoginFullScreenFloatWindowActivity, which applies for its token (HTTP) and shows the
     * backend's notice when the code is not one. Nothing is handled before start-up.
     */
    @Override
    public void handleQRCodeResult(String resultString, QRCodeHandleCallBack callBack) {
        if (TextUtils.isEmpty(resultString) || !Utils.isStarUp) {
            callBack.isHandle(false);
            return;
        }
        CheckLoginFullScreenFloatWindowActivity.start(activity, resultString);
        callBack.isHandle(true);
    }

    @Override
    public void aSycStartUp(String signId, StartUpCallBack callBack) {
        StartParams startParams = PrefsMgr.getStartParams(activity);
        if (startParams == null || TextUtils.isEmpty(startParams.getOrgCode())) {
            callBack.onResult(false);
            return;
        }
        startUp(startParams);
        callBack.onResult(true);
    }

    /** Logged out: the service stops and stays stopped until the next startUp. */
    @Override
    public void stopCleanInfo() {
        Utils.isStarUp = false;
        stopListening();
        YKService.stop(activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVRMessageInfo(MessageInfo messageInfo) {
        messageInfoCallback.forVRMessageInfo(messageInfo);
    }

    private void listen() {
        synchronized (YunkeXiaoJiangPresenter.class) {
            if (sListening != null) {
                EventBus.getDefault().unregister(sListening);
            }
            sListening = this;
            EventBus.getDefault().register(this);
        }
    }

    private void stopListening() {
        synchronized (YunkeXiaoJiangPresenter.class) {
            if (sListening == this) {
                EventBus.getDefault().unregister(this);
                sListening = null;
            }
        }
    }
}
