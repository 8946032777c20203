package com.cydetec.common.vr.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.vr.bean.HouseCardHelper;
import com.cydetec.common.vr.bean.SecondHandHouseCardBean;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.prompt.VrMsgRouter;
import com.cydetec.common.vr.prompt.VrSdk;
import com.cydetec.common.vr.util.JsonUtil;
import com.cydetec.common.vr.util.UserInfoHelper;
import com.calroto.vr.R;

/**
 * Full screen prompt with a countdown. It closes on timeout, on response, or on
 * FORCE_FINISH_ACTION.
 */
public class MsgScreenPromptActivity extends ChatUiBaseActivity implements View.OnClickListener {

    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_CONV_ID = "convId";
    private static final String KEY_MSG_ID = "msgId";
    private static final String KEY_HOUSE_INFO = "houseInfo";
    private static final String KEY_FROM_UCID = "fromUcid";
    private static final String KEY_AGENT_UCID = "agentUcid";
    private static final String KEY_MILLIS_IN_FUTURE = "millisInFuture";

    private String avatar;
    private String displayName;
    private String agentUcid;
    private String fromUcid;
    private String houseInfo;

    private long convId;
    private long msgId;

    private TextView countdownView;
    private TextView userNameView;
    private TextView titleView;
    private ImageView avatarView;
    private LinearLayout responseButton;
    private ForceFinishReceiver forceFinishReceiver;

    /**
     * The static fields are shared across instances. onDestroy resets them for the next prompt.
     */
    public static boolean isActive;

    public static long countdownMillis = 60 * 1000;
    public static long elapsedSeconds;

    public static final String FORCE_FINISH_ACTION = "receiver_MsgScreenPromptActivity_force_finish_action";

    private CountDownTimer countDownTimer;
    private boolean forceFinished;
    private String invitationId = "";
    private boolean isGrabOrder;  // 如果是抢单
    private boolean isProcessing = false;

    @Override
    public void finish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            super.finish();
        }

        // A forced finish leaves the promptShowing flag as it is. Only a normal finish clears it.
        if (VrMsgRouter.getRouteState().isPromptEnabled() && !forceFinished) {
            VrMsgRouter.getRouteState().setPromptEnabled(false);
        }
    }

    /**
     * Keys must match parseExtras. millisInFuture becomes the countdown length.
     */
    public static Bundle buildArguments(String avatar, @Nullable String displayName,
                                        long convId, long msgId, String houseInfo, String fromUcid, String agentUcid, long millisInFuture) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_AVATAR, avatar);
        bundle.putString(KEY_DISPLAY_NAME, displayName);
        bundle.putLong(KEY_CONV_ID, convId);
        bundle.putLong(KEY_MSG_ID, msgId);
        bundle.putString(KEY_HOUSE_INFO, houseInfo);
        bundle.putString(KEY_FROM_UCID, fromUcid);
        bundle.putString(KEY_AGENT_UCID, agentUcid);
        bundle.putLong(KEY_MILLIS_IN_FUTURE, millisInFuture);
        return bundle;
    }

    private boolean parseExtras(@Nullable Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        avatar = bundle.getString(KEY_AVATAR);
        displayName = bundle.getString(KEY_DISPLAY_NAME);
        houseInfo = bundle.getString(KEY_HOUSE_INFO);

        // -1 marks a missing id. convId, msgId and houseInfo are all required, otherwise onCreate
        // finishes at once.
        convId = bundle.getLong(KEY_CONV_ID, -1);
        msgId = bundle.getLong(KEY_MSG_ID, -1);

        // 上报需要的基本信息
        fromUcid = bundle.getString(KEY_FROM_UCID);
        agentUcid = bundle.getString(KEY_AGENT_UCID);
        // This overwrites the shared static value. If the key is absent it reads 0, and the
        // countdown ends right away.
        countdownMillis = bundle.getLong(KEY_MILLIS_IN_FUTURE);
        return convId != -1 && msgId != -1 && houseInfo != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        // setTheme must before super.onCreate()
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 0 turns off the window enter and exit animations.
        getWindow().setWindowAnimations(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cl_activity_msg_screen_prompt);  // 设置布局
        // On failure, the timer and the receiver are never created. onDestroy null-checks both.
        if (!parseExtras(getIntent().getExtras())) {
            VrLogger.d("%s checkExtraFailed", "dk_prompt");
            finish();
            return;
        }
        initViews();
        // Only set after the extras are valid.
        isActive = true;// 设置全局状态,false or true
        VrMsgRouter.getRouteState().onPromptReady();

        forceFinishReceiver = new ForceFinishReceiver();
        registerForceFinishReceiver();
    }

    private void registerForceFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FORCE_FINISH_ACTION);
        registerReceiver(forceFinishReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Restores the defaults so the next prompt does not inherit this one's countdown.
        isActive = false;
        elapsedSeconds = 0;
        countdownMillis = 60 * 1000;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (forceFinishReceiver != null) {
            unregisterReceiver(forceFinishReceiver);
        }
        super.onDestroy();
    }

    private void initViews() {
        avatarView = findView(R.id.iv_avatar);
        userNameView = findView(R.id.tv_user_name);
        titleView = findView(R.id.tv_title);
        countdownView = findView(R.id.tv_countdown);
        responseButton = findView(R.id.ll_response_immediately);

        if (!TextUtils.isEmpty(avatar)) {
            UserInfoHelper.loadAvatar(this, avatar, avatarView,
                    R.dimen.cl_chatui_dimen_50dp, R.dimen.cl_chatui_dimen_50dp, false);
        }
        if (!TextUtils.isEmpty(displayName)) {
            userNameView.setText(displayName);
        }

        showRequestText();
        responseButton.setOnClickListener(this);

        VrLogger.d("%s screen 开始计时 %s", "dk_prompt", countdownMillis);
        // Ticks once per second. For example, 45 500 ms left shows "00:45", and 9 s left shows
        // "00:9" because there is no padding. elapsedSeconds stores the remaining seconds.
        countDownTimer = new CountDownTimer(countdownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownView.setText("00" + ":" + (millisUntilFinished / 1000));
                elapsedSeconds = millisUntilFinished / 1000;
            }

            @Override
            public void onFinish() {
                VrLogger.d("%s screen 计时结束", "dk_prompt");
                finish();
            }
        };
        countDownTimer.start();
        // houseInfo is parsed again here. A null bean skips tracking, but the timer is already
        // running.
        SecondHandHouseCardBean bean = JsonUtil.fromJson(houseInfo, SecondHandHouseCardBean.class);
        if (bean == null) {
            return;
        }

        isGrabOrder = bean.isGrabOrder();
        if (isGrabOrder) {
            // For grab orders, invitation must be non-null.
            invitationId = bean.invitation.id;
        }

        VrMsgRouter.trackCardEvent("26059", fromUcid, agentUcid,
                bean.houseCode, 0, -1, invitationId, bean.port);
    }

    private void showRequestText() {
        titleView.setText(R.string.cl_chatui_request_online_daikan);
        loadCardImage();
    }

    private void loadCardImage() {
        SecondHandHouseCardBean bean = JsonUtil.fromJson(houseInfo, SecondHandHouseCardBean.class);
        if (bean == null) {
            return;
        }
        HouseCardHelper.bindCard(this, new HouseCardHelper.HouseCardViewHolder(this), bean, null, null, getDefaultImageRes());
    }

    @DrawableRes
    private int getDefaultImageRes() {
        return R.drawable.cl_chatui_card_default_image_long;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored. Only a response, the timeout or the broadcast closes the prompt.
        return;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_response_immediately) {
            onResponseClicked();
        }
    }

    private void onResponseClicked() {
        // Blocks repeat taps while a grab request or a chat open is in progress.
        if (isProcessing) {
            Toast.makeText(VrSdk.mApplicationContext, getString(R.string.cl_graborder_wait_please), Toast.LENGTH_SHORT).show();
            return;
        }
        final SecondHandHouseCardBean houseCardBean = JsonUtil.fromJson(houseInfo, SecondHandHouseCardBean.class);
        if (houseCardBean == null) {
            return;
        }
        // This shadows the field. Non-grab orders report null here rather than "".
        String invitationId = null;
        if (houseCardBean.isGrabOrder()) {
            invitationId = houseCardBean.invitation.id;
        }

        // 上报点击立即响应
        VrMsgRouter.trackCardEvent("26060", fromUcid, agentUcid,
                houseCardBean.houseCode, 0, (int) elapsedSeconds, invitationId, houseCardBean.port);

        if (houseCardBean.isGrabOrder()) {
            // Set before the asynchronous call and cleared only in its callback. Both outcomes
            // close the prompt.
            isProcessing = true;
            VrMsgRouter.makeSureGrabOrder2(houseCardBean, new VrMsgRouter.ResultCallback() {
                @Override
                public void onResult(boolean success, int failureCode) {
                    if (!success) {  // 抢单失败
                        Toast.makeText(VrSdk.mApplicationContext, getString(R.string.cl_graborder_too_late), Toast.LENGTH_LONG).show();
                        finish();
                    } else {  // 抢单成功
                        VrMsgRouter.logOpenWebView(houseCardBean);
                        VrLogger.d("%s screen 点击进入 vr", "dk_prompt");
                        finish();
                    }
                    isProcessing = false;
                }
            });
        } else {  // 预约跳转 chatUI
            // enterChat runs synchronously and clears the flag itself.
            isProcessing = true;
            enterChat(houseCardBean);
        }
    }


    private void enterChat(SecondHandHouseCardBean houseCardBean) {
        VrMsgRouter.openConvWithBean(this, convId, houseCardBean);
        VrLogger.d("%s screen 进入 chat", "dk_prompt");

        finish();
        isProcessing = false;
    }

    @Override
    protected int getThemeRes() {
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    /**
     * Sets forceFinished before finish(), so finish leaves the route state's prompt flag
     * untouched.
     */
    private class ForceFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            VrLogger.d("%s screen 收到关闭广播", "dk_prompt");
            String action = intent.getAction();
            // Only this action is registered. The check also covers direct calls.
            if (FORCE_FINISH_ACTION.equals(action)) {
                forceFinished = true;
                finish();
            }
        }
    }
}
