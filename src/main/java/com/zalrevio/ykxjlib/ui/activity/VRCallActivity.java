/*
 * Full-screen incoming VR call screen: it wakes the device, shows over the lock screen, displays
 * the caller's name and portrait from the MessageInfo extra, and routes the user's choice to a
 * VRLivePhoneCallHandle. Refusing calls refused(0), while answering first requests the
 * record-audio permission, and the permission result leads to answer, deniedPermission or another
 * request; with no choice after 60 seconds refused(1) is called. Each of these endings also
 * finishes the activity. A static weak reference lets other code ask isActive() or close() the
 * current instance, and onDestroy clears it along with the timers and the ring.
 */
package com.zalrevio.ykxjlib.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.HideBean;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.interf.IPhoneCallBack;
import com.zalrevio.ykxjlib.interf.impl.VRLivePhoneCallHandle;
import com.zalrevio.ykxjlib.library.event.EventBus;
import com.zalrevio.ykxjlib.service.TRTCController;
import com.zalrevio.ykxjlib.trtc.TRTC;
import com.zalrevio.ykxjlib.ui.view.CallHandleView;
import com.zalrevio.ykxjlib.ui.view.CallUpperView;
import com.zalrevio.ykxjlib.util.StatusUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * 描述：VR来电页面
 */
public class VRCallActivity extends AppCompatActivity {

    private final static String KEY_MESSAGE_INFO = "extra_message_info";
    /**
     * Weak so the static field does not keep a finished activity in memory; set in onCreate and
     * cleared in onDestroy.
     */
    private static WeakReference<VRCallActivity> instance;

    /**
     * NEW_TASK is required when the context is not an activity, such as a service; the screen is
     * also kept out of recents and opens without animation.
     */
    public static void start(@NonNull Context context, @NonNull MessageInfo messageInfo) {
        Intent intent = new Intent(context, VRCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        );
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_MESSAGE_INFO, messageInfo);
        context.startActivity(intent);
    }
    private final CompositeDisposable disposable = new CompositeDisposable();
    private CallUpperView upperView; //顶部信息
    private IPhoneCallBack iPhoneCallBack;
    private CallHandleView handleView;
    private MessageInfo messageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets the window show over the keyguard, dismiss it, turn the screen on and keep it on
        // while the call rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        StatusUtils.transparencyBar(this);
        StatusUtils.setLightStatusBar(this,true,true);

        turnOnScreen();

        setContentView(R.layout.ykxj_activity_vr_call);

        instance = new WeakReference<>(this);

        // initView must come first because setListener and initData use the views; initData also
        // sets messageInfo and iPhoneCallBack, which setBusyStatus and the timer callbacks read.
        initView();
        setListener();
        initData();

        disposable.add(Observable.timer(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {

                }));
        TRTC.getInstance().setBusyStatus(messageInfo);
        // Posted once here and again from onResume each time the screen comes back.
        EventBus.getDefault().post(new HideBean());
    }

    /**
     * The wake lock turns the screen on at acquisition through ACQUIRE_CAUSES_WAKEUP and is
     * released straight away, so the ten-minute timeout never comes into play; keeping the screen
     * on is left to the window flag. Any exception is swallowed.
     */
    @SuppressLint("InvalidWakeLockTag")
    public void turnOnScreen() {
        try {
            PowerManager pm = ((PowerManager) this.getSystemService(Context.POWER_SERVICE));
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wl.acquire(10 * 60 * 1000L /*10 minutes*/);
            wl.release();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Stops vibration and ringing, then disposes both timers so the 60-second auto-refuse
        // cannot fire after the screen is gone.
        TRTCController.closeVibrateRing();
        disposable.clear();
        instance = null;
        super.onDestroy();
    }

    private void initView() {
        upperView = findViewById(R.id.upper_view);
        handleView = findViewById(R.id.handle_view);
    }

    private void setListener() {
        handleView.setOnHandleListener(new CallHandleView.OnHandleListener() {
            @Override
            public void onRefused() {
                // Code 0 marks a refusal by the user, while the timeout passes 1.
                iPhoneCallBack.refused(0);
                finish();
            }

            @Override
            public void onAnswer() {
                // 录音权限
                ActivityCompat.requestPermissions(VRCallActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO}, 100);
            }

        });

        // 60 秒未接听则自动拒绝
        disposable.add(Observable.timer(60, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    Timber.d("setListener() called %s", aLong);
                    iPhoneCallBack.refused(1);
                    finish();
                }));
    }

    private void initData() {
        // A missing extra leaves messageInfo null, and the first setName call then throws
        // NullPointerException.
        messageInfo = getIntent().getParcelableExtra(KEY_MESSAGE_INFO);
        upperView.setName(messageInfo.getBuyerName());
        upperView.setPortrait(messageInfo.getBuyerAvatar());
        iPhoneCallBack = new VRLivePhoneCallHandle(this, messageInfo, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (messageInfo != null) {
            EventBus.getDefault().post(new HideBean());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 covers both the request from onAnswer and the repeat request below; an
        // empty permissions array, which Android returns for an interrupted request, is ignored.
        if (requestCode == 100 && permissions.length > 0) {
            List<String> noGrantedPermissionArr = new ArrayList<>();
            List<String> deniedPermissionArr = new ArrayList<>();
            for (String cPermission : permissions) {
                // Each permission is re-checked against its current state instead of reading
                // grantResults; a denial for which no rationale would be shown is treated as
                // final, and one with a rationale may be asked again.
                if (ContextCompat.checkSelfPermission(VRCallActivity.this, cPermission)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(VRCallActivity.this, cPermission)) {
                        // 用户点拒绝的地方,不再告诉我
                        deniedPermissionArr.add(cPermission);
                    } else {
                        // 拒绝但是没有勾选不再提示
                        noGrantedPermissionArr.add(cPermission);
                    }
                }
            }
            // For example, with RECORD_AUDIO granted both lists stay empty and the call is
            // answered. Denied with "don't ask again", it ends in deniedPermissionArr and the
            // screen closes. Denied plainly, it is requested again, and this repeats until the
            // user grants it, denies it for good, or the 60-second timer refuses.
            if (noGrantedPermissionArr.isEmpty() && deniedPermissionArr.isEmpty()) {
                // 同意所有权限
                iPhoneCallBack.answer();
                finish();
            } else {
                if (!deniedPermissionArr.isEmpty()) {
                    iPhoneCallBack.deniedPermission();
                    finish();
                } else {
                    // 弹窗提示用户再次授权
                    String[] permissionArr = noGrantedPermissionArr.toArray(new String[]{});
                    ActivityCompat.requestPermissions(VRCallActivity.this, permissionArr, 100);
                }

            }
        }
    }

    /**
     * True only while a held instance exists and has not been destroyed; the reference can also be
     * cleared by garbage collection.
     */
    public static boolean isActive() {
        return instance != null && instance.get() != null && !instance.get().isDestroyed();
    }

    /**
     * Resets the configuration to defaults on every call, so settings such as font scale return to
     * 1 for this screen; any failure is ignored and the resources are returned either way.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        try {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Exception ignored) {
            //异常捕获
        }
        return resources;
    }

    /**
     * Finishes the current instance if one is held, and does nothing otherwise.
     */
    public static void close() {
        if (instance != null && instance.get() != null) {
            instance.get().finish();
        }
    }

    /**
     * Back presses are swallowed, so the call screen ends only through answer, refusal, the
     * timeout or close().
     */
    @Override
    public void onBackPressed() {

    }
}
