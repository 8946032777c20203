/*
 * Runs a started, sticky Android service that drives recording and incoming-call handling from
 * intent actions. Each start command is routed by its action string in dispatchStartCommand to one
 * of two controllers built in onCreate, one for recording and one for calls. It then adjusts the
 * foreground notification, the recorder float view, or the ringing and vibration. Ring state lives
 * in static fields shared by all instances: a new call arms a sixty-second timeout on the static
 * handler, and the hang-up, stop and destroy paths cancel both the ringing and that pending
 * timeout.
 */
package com.zalrevio.ykxjlib.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.zalrevio.ykxjlib.recorder.RecordManager;
import com.zalrevio.ykxjlib.recorder.callback.IRecorder;
import com.zalrevio.ykxjlib.ui.view.RecorderFloatView;
import com.zalrevio.ykxjlib.util.Utils;
import com.zalrevio.ykxjlib.util.VibrateRingingMgr;
import com.zalrevio.ykxjlib.util.rom.FloatWindowManager;

import timber.log.Timber;

public class YKService extends Service {

    /**
     * Static so that the static close path can cancel ringing started from any service instance.
     */
    private static final VibrateRingingMgr vibrateRingingMgr = new VibrateRingingMgr();
    /**
     * Posted with a delay when a new call arrives so the ringing ends by itself; closeVibrateRing
     * removes it again.
     */
    private static final Runnable mCloseVibraRingRunnable = () -> closeVibrateRing();
    /**
     * Holds at most one pending close, because the new-call path removes the old runnable before
     * posting it again.
     */
    private static final Handler mHandler = new Handler();

    private XJController xjController;
    private TRTCController trtcController;
    private RecorderFloatView recorderFloatView;

    /**
     * The intent carries no action, so dispatchStartCommand only logs it; the call just brings the
     * service up, which runs onCreate the first time.
     */
    public static void init(Context context) {
        context.startService(new Intent(context, YKService.class));
    }

    /**
     * Stopping leads to onDestroy, which releases the controllers, the ringing and the float view.
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, YKService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("YKService is create");
        // Both controllers exist before any start command arrives, since onStartCommand follows
        // onCreate; dispatchStartCommand uses them without a null check.
        xjController = new XJController(this);
        trtcController = new TRTCController(this);
    }

    @Override
    public void onDestroy() {
        if (xjController != null) {
            xjController.destroy();
        }
        if (trtcController != null) {
            trtcController.destroy();
        }
        closeVibrateRing();
        // Removes the recorder float view if one is showing.
        stopForeg();
        Utils.stopCheckRecentMassageThread();
        super.onDestroy();
    }

    //前台录音
    private void startRecordForeground() {
        // The text depends on the recorder type: phone recording asks the user to keep the app
        // open, and any other type asks them to keep the recording pen connected. Without a
        // controller the phone wording is used.
        String text;
        if (xjController != null) {
            RecordManager recordManager = xjController.getRecordManager();
            text = recordManager.getRecordType() == IRecorder.RecodeType.PHONE
                    ? "正在进行录音，请不要关闭应用"
                    : "正在进行录音，请保持录音笔连接正常";
        } else {
            text = "正在进行录音，请不要关闭应用";
        }
        // Notification channels are required from Android 8.0 on; on older versions
        // NotificationCompat ignores the channel ID given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must match the channel ID passed to the builder below, or the notification is not
            // tied to this channel.
            String CHANNEL_ID = "SERVICE_NOTIFICATION";
            // 通知渠道的名称
            String CHANNEL_NAME = "后台录音服务";
            // 通知渠道的重要等级
            int IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, IMPORTANCE);
            // 关闭指示灯
            notificationChannel.enableLights(false);
            // 设置是否显示角标
            notificationChannel.setShowBadge(false);
            notificationChannel.enableVibration(false);
            //锁屏显示通知
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // Sound and vibration are switched off on the notification too, matching the channel, so
        // the ongoing recording notice stays silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "SERVICE_NOTIFICATION")
                .setContentTitle("录音中")
                .setContentText(text)
                .setAutoCancel(false)//点击后不移除
                .setOngoing(true)//常驻通知
                .setWhen(System.currentTimeMillis())
                .setDefaults(8)
                .setVibrate(new long[]{0})//分别表示:静止时长,振动时长,静止时长,振动时长....
                .setPriority(NotificationCompat.PRIORITY_MAX)//设置为高优先级
                .setSound(null);

        // Icons are looked up by name in the host app's mipmap resources; getIdentifier returns 0
        // when a name is absent, so a missing icon is simply not set.
        int largeIcon = getResources().getIdentifier("push_icon", "mipmap", getPackageName());
        if (largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), largeIcon));
        }
        int smallIcon = getResources().getIdentifier("push_small_icon", "mipmap", getPackageName());
        if (smallIcon != 0) {
            builder.setSmallIcon(smallIcon);
        }

        //创建通知
        Notification notification = builder.build();
        //前台服务
        startForeground(1, notification);

        // Removes any float view left from an earlier start, so at most one is shown at a time.
        stopForeg();
        // The float view needs overlay permission; without it only the notification appears.
        // Tapping the view opens the host app's launch activity.
        if (FloatWindowManager.getInstance().checkPermission(getApplicationContext())) {
            recorderFloatView = new RecorderFloatView(getApplicationContext());
            recorderFloatView.setFloatClickListener(() -> startActivity(getStartAppIntent(getApplicationContext())));
            recorderFloatView.show();
        }
    }

    //前台信息通知
    private void startCallingForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "SERVICE_CALL_NOTIFICATION";
            // 通知渠道的名称
            String CHANNEL_NAME = "您收到一条带看处理";
            // 通知渠道的重要等级
            int IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;
            // 初始化notification
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, IMPORTANCE);
            // 关闭指示灯
            notificationChannel.enableLights(false);
            // 设置是否显示角标
            notificationChannel.setShowBadge(false);
            notificationChannel.enableVibration(false);
            //锁屏显示通知
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // Both the content tap and the full-screen intent open the host app's launch activity.
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                getStartAppIntent(getApplicationContext()), 0);
        // Uses its own channel but the same notification ID 1 as startRecordForeground, so the
        // call notice and the recording notice replace each other in the foreground slot.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "SERVICE_CALL_NOTIFICATION")
                .setContentTitle("带看处理")
                .setContentText("您收到一条带看处理")
                .setAutoCancel(false)//点击后不移除
                .setOngoing(true)//常驻通知
                .setWhen(System.currentTimeMillis())//设置通知栏通知时间
                .setDefaults(8)
                .setContentIntent(pi)//设置通知栏点击后要启动的意图
                .setFullScreenIntent(pi, true) //设置点击通知栏启动的界面位全屏
                .setVibrate(new long[]{0})//分别表示:静止时长,振动时长,静止时长,振动时长....
                .setPriority(NotificationCompat.PRIORITY_MAX)//设置为高优先级
                .setSound(null);

        int largeIcon = getResources().getIdentifier("push_icon", "mipmap", getPackageName());
        if (largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), largeIcon));
        }
        int smallIcon = getResources().getIdentifier("push_small_icon", "mipmap", getPackageName());
        if (smallIcon != 0) {
            builder.setSmallIcon(smallIcon);
        }

        //创建通知
        Notification notification = builder.build();
        //前台服务
        startForeground(1, notification);
    }

    //移除悬浮窗
    private void stopForeg() {
        // Clearing the field lets the next recording create a fresh view and stops a second remove
        // on the same view.
        if (recorderFloatView != null) {
            recorderFloatView.remove();
            recorderFloatView = null;
        }
    }

    /**
     * Static so the timeout runnable can call it. It stops the ringing and drops any pending
     * timeout, so an earlier timer cannot fire later.
     */
    private static void closeVibrateRing() {
        vibrateRingingMgr.cancel();
        mHandler.removeCallbacks(mCloseVibraRingRunnable);
    }

    private Intent getStartAppIntent(Context context) {
        // Returns null when the package has no launch activity. NEW_TASK is needed because the
        // activity is started from a non-activity context.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        return intent;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dispatchStartCommand(intent);
        // START_STICKY asks the system to recreate the service after it is killed; the intent then
        // delivered is null, which dispatchStartCommand only logs.
        return Service.START_STICKY;
    }

    private void dispatchStartCommand(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "action_start":
                    // Recording starts before the notification is built, because
                    // startRecordForeground reads the record type from the controller's
                    // RecordManager.
                    xjController.startRecording(intent);
                    startRecordForeground();
                    break;
                case "action_stop":
                    xjController.stopRecording();
                    // Passing true also removes the notification when the service leaves the
                    // foreground state.
                    stopForeground(true);
                    stopForeg();
                    break;
                case "action_new_call":
                    trtcController.newCall(intent);
                    vibrateRingingMgr.play(this);
                    // Resetting the timer gives a second new call a full sixty seconds instead of
                    // ending at the first call's deadline.
                    mHandler.removeCallbacks(mCloseVibraRingRunnable);
                    mHandler.postDelayed(mCloseVibraRingRunnable, 60_000);
                    break;
                case "action_hangup":
                    trtcController.hangup(intent);
                    closeVibrateRing();
                    break;
                case "action_call":
                    startCallingForeground();
                    break;
                case "action_call_handle":
                    // Leaves the foreground state only when no recording is running, so an active
                    // recording keeps its notification.
                    if (!RecordManager.getInstance().isRecording()) {
                        stopForeground(true);
                    }
                    break;
                // Plays without arming the timeout, so this ringing lasts until a stop or hang-up
                // action or onDestroy.
                case "extra_start_ringvibrator":
                    vibrateRingingMgr.play(this);
                    break;
                case "extra_stop_ringvibrator":
                    closeVibrateRing();
                    mHandler.removeCallbacks(mCloseVibraRingRunnable);
                    break;
            }
        } else {
            Timber.d("intent si null || action is null");
        }
    }

}
