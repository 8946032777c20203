/*
 * Shows a full-screen incoming-call screen that can appear over the lock screen and wake the
 * display, then reports the user's choice through an IPhoneCallBack built from the MessageInfo
 * passed by start(). onCreate sets the window flags, stores a weak static reference to the
 * activity, wires the listeners, and then reads the intent data. Refusing calls refused(0). If no
 * choice is made within 60 seconds, refused(1) is called. Answering first requests audio and
 * camera permission, and the permission result decides between answer() and deniedPermission().
 * The static isActive() and close() let other code check or finish the screen that is currently
 * shown.
 */
package com.zalrevio.ykxjlib.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.widget.LinearLayout;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.interf.IPhoneCallBack;
import com.zalrevio.ykxjlib.interf.impl.VRLivePhoneCallHandle;
import com.zalrevio.ykxjlib.service.TRTCController;
import com.zalrevio.ykxjlib.trtc.TRTC;
import com.zalrevio.ykxjlib.ui.view.CallHandleView;
import com.zalrevio.ykxjlib.ui.view.CallUpperView;
import com.zalrevio.ykxjlib.util.Constants;
import com.zalrevio.ykxjlib.util.StatusUtils;
import com.zalrevio.ykxjlib.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class LiveCallActivity extends AppCompatActivity {

    private LinearLayout rootView;
    private CallUpperView upperView;
    private CallHandleView handleView;
    private final CompositeDisposable disposable = new CompositeDisposable();
    private IPhoneCallBack iPhoneCallBack;
    private MessageInfo messageInfo;

    public static void start(Context context, MessageInfo messageInfo) {
        // A notice whose id equals Constants.previousNoticeId does not open the screen. A null
        // previous id never matches, so that case always launches.
        if (Constants.previousNoticeId != null && Constants.previousNoticeId.equals(messageInfo.getNoticeId())) {
            return;
        }
        Intent intent = new Intent(context, LiveCallActivity.class);
        intent.putExtra("extra_message_info", messageInfo);
        // NEW_TASK lets this be started from a context that is not an activity, such as a service
        // or receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each flag is a separate bit, so adding them gives the same mask as OR-ing them. They are
        // set before super.onCreate so the window can show over the keyguard from its first frame.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD +
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED + WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                + WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                + WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        StatusUtils.transparencyBar(this);
        StatusUtils.setLightStatusBar(this, true, true);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        turnOnScreen();
        setContentView(R.layout.ykxj_activity_live_call);

        // The reference is set before the views and listeners, so isActive() reports true for the
        // whole life of the screen until onDestroy clears it.
        instance = new WeakReference<>(this);

        // setListener runs before initData, which creates iPhoneCallBack. The listeners and the
        // 60-second timer read it only when they fire later, and by then initData has already
        // assigned it.
        initView();
        setListener();
        initData();


    }

    @Override
    protected void onResume() {
        super.onResume();
        disposable.add(Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {

                }));
        // messageInfo is read in initData during onCreate, so it is already set when onResume
        // runs.
        TRTC.getInstance().setBusyStatus(messageInfo);
    }

    @TargetApi(19)
    @SuppressLint({"InvalidWakeLockTag"})
    public void turnOnScreen() {
        try {
            // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock switch the screen on. Any exception,
            // such as a missing wake-lock permission, is swallowed so the call screen still opens.
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wl.acquire(10 * 60 * 1000L /*10 minutes*/);
            wl.release();
        } catch (Exception ignored) {

        }

    }


    /**
     * Back does nothing, so the screen can only be left by refusing, answering, the timeout, or
     * close().
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Clearing the disposables cancels the pending 60-second timer, so refused(1) is not sent
        // after the screen is gone.
        TRTCController.closeVibrateRing();
        disposable.clear();
        instance = null;
        super.onDestroy();
    }

    private void initView() {
        rootView = findViewById(R.id.root_view);
        upperView = findViewById(R.id.upper_view);
        handleView = findViewById(R.id.handle_view);
    }

    private void setListener() {
        handleView.setOnHandleListener(new CallHandleView.OnHandleListener() {
            @Override
            public void onRefused() {
                iPhoneCallBack.refused(0);
                finish();
            }

            @Override
            public void onAnswer() {
                ActivityCompat.requestPermissions(LiveCallActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                        100);
            }
        });
        // Code 1 marks a timeout, while code 0 marks a refusal by the user. The timer is counted
        // from setListener in onCreate, not from onResume.
        disposable.add(Observable.timer(60, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    Timber.d("setListener() called%s", aLong);
                    iPhoneCallBack.refused(1);
                    finish();
                }));
    }

    private void initData() {
        messageInfo = getIntent().getParcelableExtra("extra_message_info");

        iPhoneCallBack = new VRLivePhoneCallHandle(this, messageInfo, 10);

        upperView.setName(messageInfo.getBuyerName());
        upperView.setPortrait(messageInfo.getBuyerAvatar());

        // Posting delays the blur until rootView has been laid out and has a size.
        rootView.post(() -> Utils.blurBackground(messageInfo.getBuyerAvatar(), rootView));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100, the one used by onAnswer and the re-request below, is handled.
        // The state of each permission is read again with checkSelfPermission rather than taken
        // from grantResults.
        if (requestCode == 100 && permissions.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            List<String> neverAskPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        neverAskPermissions.add(permission);
                    } else {
                        deniedPermissions.add(permission);
                    }
                }
            }
            // Example: audio granted and camera refused once gives a rationale of true, so camera
            // goes into neverAskPermissions and only camera is asked again. If camera was refused
            // with a rationale of false, it goes into deniedPermissions and the screen reports the
            // denial and closes.
            if (deniedPermissions.isEmpty() && neverAskPermissions.isEmpty()) {
                iPhoneCallBack.answer();
                finish();
            } else {
                if (!deniedPermissions.isEmpty()) {
                    iPhoneCallBack.deniedPermission();
                    finish();
                } else {
                    // The re-request reuses code 100, so its result comes back through this same
                    // method.
                    ActivityCompat.requestPermissions(this, neverAskPermissions.toArray(new String[0]), 100);
                }
            }
        }
    }

    @Override
    public Resources getResources() {
        //还原字体大小
        Resources resources = super.getResources();
        try {
            // Every lookup overwrites the configuration with a default one, so user settings such
            // as font scale are not applied to this screen. If updating fails, the resources are
            // returned unchanged.
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            return resources;
        } catch (Exception e) {
            return resources;
        }
    }

    /**
     * The static reference is weak, so holding it does not keep a finished activity in memory.
     */
    private static WeakReference<LiveCallActivity> instance;

    public static boolean isActive() {
        // The activity counts as active only if the reference exists, its target has not been
        // collected, and the activity has not reached isDestroyed.
        return instance != null && instance.get() != null && !instance.get().isDestroyed();
    }

    public static void close() {
        // close() does nothing when no screen has been recorded or the activity has been
        // collected.
        if (instance != null && instance.get() != null) {
            instance.get().finish();
        }
    }
}
