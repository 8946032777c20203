/*
 * Full-screen host for a LivePage view. start and startWithVR put a MessageInfo, and in
 * startWithVR's case a VR duration, into the intent. onCreate builds the LivePage from those
 * extras behind a transparent status bar with dark icons. It does not extend BaseActivity, but it
 * repeats its slide transitions and its font-scale override itself. The back key is ignored.
 */
package com.zalrevio.ykxjlib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.ui.page.LivePage;
import com.zalrevio.ykxjlib.util.StatusUtils;

import java.lang.ref.WeakReference;

public class LiveActivity extends AppCompatActivity {
    /**
     * get() is called right after assignment while this activity is running, so LivePage receives
     * this activity.
     */
    private WeakReference<LiveActivity> webActivityReference;
    public static void start(Context mContext, MessageInfo messageInfo){
        Intent intent = new Intent(mContext, LiveActivity.class);
        intent.putExtra("extra_message_info", messageInfo);
        mContext.startActivity(intent);
    }
    /**
     * vrDuration is stored as a long extra. The plain start method leaves it out, so onCreate
     * reads the default 0.
     */
    public static void startWithVR(Context mContext, MessageInfo messageInfo,long vrDuration){
        Intent intent = new Intent(mContext, LiveActivity.class);
        intent.putExtra("extra_message_info", messageInfo);
        intent.putExtra("extra_vr_duration",vrDuration);
        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 向上进入动画
        overridePendingTransition(R.anim.ykxj_down_to_up, R.anim.ykxj_up_to_center);
        StatusUtils.transparencyBar(this);
        StatusUtils.setLightStatusBar(this,true, true);
        super.onCreate(savedInstanceState);
        webActivityReference = new WeakReference<>(this);
        LivePage title = new LivePage(webActivityReference.get());
        // Example: a page opened through start() reads no "extra_vr_duration", so LivePage is
        // given 0.
        title.setMessageInfo(getIntent().getParcelableExtra("extra_message_info"),getIntent().getLongExtra("extra_vr_duration",0));
        title.setVisibility(View.VISIBLE);
        setContentView(title,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }
    /**
     * 向下退出动画
     */
    @Override
    public void finish() {
        super.finish();
        // 向下退出动画
        overridePendingTransition(R.anim.ykxj_up_to_center, R.anim.ykxj_up_to_down);
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * 屏蔽系统字体缩放
     */
    @Override
    public Resources getResources() {
        // Same approach as BaseActivity: each call resets the configuration so fontScale is 1.0,
        // and any exception leaves the resources as they are.
        Resources res = super.getResources();
        try{
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config,res.getDisplayMetrics());
        }catch (Exception e){

        }
        return res;
    }
}
