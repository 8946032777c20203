/*
 * Funnels outgoing commands and telemetry uploads from any thread onto one worker HandlerThread,
 * whose ServiceHandler makes every call on the keep-package socket singleton. Command results come
 * back through onSuccess and move to the main thread, where handleResult stores the server's
 * config, broadcasts the voice settings, restarts the ping loop and flushes the waiting uploads.
 * start must run first: until the worker's looper is ready, serviceHandler is null and send, stop,
 * reconnect and the delay-stop methods only log and return. The ping loop reposts itself on the
 * worker every interval seconds and, while the socket reports Failure, requests reconnects at
 * widening gaps taken from retryArray.
 */
package com.cydetec.common.vr.server;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.bean.ExtraDataBean;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.net.keep.ActionCommand;
import com.cydetec.common.vr.net.keep.BridgeCommand;
import com.cydetec.common.vr.net.keep.CommandListener;
import com.cydetec.common.vr.net.keep.CommandResult;
import com.cydetec.common.vr.net.keep.CommandType;
import com.cydetec.common.vr.net.keep.ConnectionState;
import com.cydetec.common.vr.net.keep.DigCommand;
import com.cydetec.common.vr.net.keep.ExceptionCommand;
import com.cydetec.common.vr.net.keep.JsCommand;
import com.cydetec.common.vr.net.keep.SystemInfoCommand;
import com.cydetec.common.vr.net.keep.VoiceQualityCommand;
import com.cydetec.common.vr.net.keep.VoiceVolumeCommand;
import com.cydetec.common.vr.util.BatteryUtil;
import com.cydetec.common.vr.util.MemoryUtil;
import com.cydetec.common.vr.util.MessageUtil;
import com.cydetec.common.vr.util.NetworkUtil;
import com.cydetec.common.vr.util.SpeedTester;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Bridges callers on any thread to the socket in com.cydetec.common.vr.net.keep. All socket calls
 * run on one worker thread, and command results are handled on the main thread. Uploads made while
 * the socket is not connected wait in mDelayMessages.
 */
public class WebSocketManager implements CommandListener {

    public static final String TAG = "b";
    /**
     * These codes are dispatched by ServiceHandler on the worker thread, while MSG_RESULT below is
     * handled only by MainHandler on the main thread.
     */
    public static final int MSG_SEND = 10000;
    public static final int MSG_STOP = 10001;
    public static final int MSG_UPLOAD = 10002;
    public static final int MSG_RESET = 10003;
    private static final int MSG_RESULT = 1;
    // Number of failed ping rounds to wait before each successive reconnect attempt
    private static final int[] retryArray = {1, 2, 4, 6, 8, 10};

    /**
     * Bound to the main looper in the constructor, so handleResult and every field it writes
     * (connectionId, lifeCycle, cdnFileLink, the voice flags) are updated on the main thread.
     */
    private Handler resultHandler;
    /**
     * Last payload accepted by send, set on the caller's thread before the message is queued, so
     * getSendData can return it before the worker has sent it.
     */
    private String sendData;

    /**
     * A copy-on-write list, so callers on any thread can append while flushDelayMessages reads and
     * removes. Entries are fully built MSG_UPLOAD messages that are later handed to serviceHandler
     * unchanged.
     */
    private List<Message> mDelayMessages;

    /**
     * Index into retryArray for the next reconnect gap. Each ping round that finds the socket
     * Connected resets it to 0, and each reconnect the ping loop requests advances it by one.
     */
    private volatile int retryCount;

    /**
     * Seconds taken from the server's ws config; delayStopNow waits one second more than this
     * before stopping.
     */
    private int lifeCycle;

    /**
     * Passed to SpeedTester.measureSpeed after each ping; it stays null until the first result
     * that carries a ws config.
     */
    private String cdnFileLink;

    /**
     * Built on the first delayStop call and kept, so cancelDelayStop can remove whatever posting
     * of it is pending.
     */
    private Runnable delayStopTask;
    private HandlerThread workerThread;
    private ServiceHandler serviceHandler;
    private String connectionId;
    private boolean voiceRateEnable;
    private boolean voiceVolumeEnable;
    private int voiceVolumeInterval;
    /**
     * Tag on every ping task posted by loopMessage, which lets handleResult drop all pending
     * rounds with removeCallbacksAndMessages before it starts a new loop.
     */
    private final Object pingLoopToken = new Object();

    private WebSocketManager() {
        // Private, so the single instance comes only from SingletonHolder; the main looper exists
        // on any thread, so construction can happen wherever getInstance is first called.
        resultHandler = new MainHandler(Looper.getMainLooper());
        mDelayMessages = new CopyOnWriteArrayList<>();
        retryCount = 0;
        lifeCycle = 0;
        cdnFileLink = null;
        delayStopTask = null;
    }

    public String getConnectionId() {
        return connectionId;
    }

    /**
     * Creates and starts the worker thread. serviceHandler is assigned inside onLooperPrepared on
     * that thread, and readyListener is called there right after, so callers should wait for
     * onReady before using the other entry points.
     */
    public void start(final Listener readyListener) {
        workerThread = new ListenerThread(TAG, new Listener() {
            @Override
            public void onReady() {
                // Runs on the worker thread once its looper exists, so every message this handler
                // receives is processed on that thread.
                serviceHandler = new ServiceHandler(workerThread.getLooper());

                if (readyListener != null) {
                    readyListener.onReady();
                }
            }
        });
        workerThread.start();
    }

    public String getSendData() {
        return sendData;
    }

    public void send(String data) {
        // When start has not finished, the payload is dropped, not queued; unlike the upload
        // methods, send never uses mDelayMessages.
        if (serviceHandler == null) {
            VrLogger.log("mServiceHandler == null");
            return;
        }
        sendData = data;
        Message message = Message.obtain();
        message.what = MSG_SEND;
        message.obj = data;
        serviceHandler.sendMessage(message);
    }


    /**
     * Asks the worker thread to close the socket; ServiceHandler skips the close if the session is
     * already Closed or Closing.
     */
    public void stop() {
        if (serviceHandler == null) {
            VrLogger.log("mServiceHandler == null");
            return;
        }
        Message message = Message.obtain();
        message.what = MSG_STOP;
        serviceHandler.sendMessage(message);
    }

    /**
     * Asks the worker to reconnect the socket; the ping loop also calls this after enough Failure
     * rounds.
     */
    public void reconnect() {
        if (serviceHandler == null) {
            VrLogger.log("mServiceHandler == null");
            return;
        }
        Message message = Message.obtain();
        message.what = MSG_RESET;
        serviceHandler.sendMessage(message);
    }

    /**
     * Schedules stop lifeCycle + 1 seconds ahead: with lifeCycle 0, before any config arrives,
     * that is 1 second; with 30 it is 31 seconds.
     */
    public void delayStopNow() {
        delayStop(lifeCycle + 1);
    }

    /**
     * Removes every pending posting of the stored stop task from the worker's queue; it does
     * nothing if delayStop was never called.
     */
    public void cancelDelayStop() {
        if (serviceHandler == null) {
            VrLogger.log("mServiceHandler == null");
            return;
        }
        if (delayStopTask != null) {
            serviceHandler.removeCallbacks(delayStopTask);
        }
    }

    /**
     * delay is in seconds: 5 posts the stop 5000 ms later on the worker thread.
     */
    public void delayStop(final int delay) {
        if (serviceHandler == null) {
            VrLogger.log("mServiceHandler == null");
            return;
        }
        VrLogger.log("delayStop delay: " + delay);

        // Only the first call builds the Runnable; later calls post that same instance again, so
        // its log line shows the delay from the first call.
        if (delayStopTask == null) {
            delayStopTask = new Runnable() {
                @Override
                public void run() {
                    VrLogger.log("delayStop delay: " + delay + "s ok");
                    stop();
                }
            };
        }
        // Each call adds another pending posting of the task, and cancelDelayStop removes them all
        // at once.
        serviceHandler.postDelayed(delayStopTask, delay * 1000);
    }

    /**
     * Reads the keep-package socket's session on the calling thread, so the state can change
     * before a message queued here is processed.
     */
    public boolean isConnected() {
        return com.cydetec.common.vr.net.keep.WebSocketManager.getInstance().getSession() == ConnectionState.Connected;
    }

    /**
     * Builds a webview ActionCommand with loadingStatus as the action and the url as the extra
     * key, and turns it into a string right away. When not connected, it is queued without the
     * 200-entry check the later record methods make.
     */
    public void recordWebViewEvent(int loadingStatus, String url) {
        Message message = android.os.Message.obtain();
        message.what = MSG_UPLOAD;
        message.obj = ActionCommand.newBuilder()
                .event("webview")
                .data(ActionCommand.ActionData.newBuilder()
                        .action(loadingStatus)
                        .extra(ExtraDataBean.newBuilder().key(url).build()).build())
                .build()
                .toString();

        if (!isConnected()) {
            mDelayMessages.add(message);
            VrLogger.log("webSocket not alive :" + mDelayMessages.size() + " is added to delayMessages");
            return;
        }

        serviceHandler.sendMessage(message);
    }

    /**
     * Sends a dig under the rtc event, using what as the digId.
     */
    public void recordDig(String what, Map<String, String> categories) {
        digAction("rtc", what, categories);
    }


    /**
     * Writes digId into the caller's map in place, so the map is changed after the call and any
     * digId already present is replaced. A null map is logged and the event is dropped.
     */
    public void digAction(String event, String digId, Map<String, String> values) {
        if (values == null) {
            VrLogger.log("webSocket digAction actions == null");
            return;
        }
        values.put("digId", digId);
        Message message = Message.obtain();
        message.what = MSG_UPLOAD;
        message.obj = DigCommand.newBuilder()
                .event(event)
                .data(new JSONObject(values))
                .build()
                .toString();

        if (!isConnected()) {
            mDelayMessages.add(message);
            VrLogger.log("webSocket not alive :" + mDelayMessages.size() + " is added to delayMessages");
            return;
        }

        serviceHandler.sendMessage(message);
    }

    /**
     * The message must already carry MSG_UPLOAD and a String payload, because it is queued or sent
     * unchanged and ServiceHandler casts obj according to what.
     */
    public void sendOrQueue(Message message) {

        if (!isConnected()) {
            mDelayMessages.add(message);
            VrLogger.log("webSocket not alive :" + mDelayMessages.size());
            return;
        }

        serviceHandler.sendMessage(message);
    }

    // Sends the queued messages in order, one per recursion step
    public void flushDelayMessages() {
        if (serviceHandler == null) {
            VrLogger.log("mServiceHandler == null.. no way");
            return;
        }

        // An empty queue ends the recursion.
        if (mDelayMessages.size() == 0) {
            return;
        }

        // Takes the oldest entry first, so uploads reach the worker in the order they were queued.
        // Entries that other threads append while this runs are picked up by later recursion
        // steps.
        Message message = mDelayMessages.get(0);
        serviceHandler.sendMessage(message);
        mDelayMessages.remove(message);

        flushDelayMessages();
    }

    /**
     * Holder idiom: INSTANCE is created when the holder class is first loaded, on the first call
     * here.
     */
    public static WebSocketManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Posts one ping round interval seconds ahead on the worker thread, tagged with pingLoopToken.
     * Each round posts the next, so one call keeps the loop going until a round stops reposting or
     * the token's callbacks are removed. count is the number of Failure rounds since the last
     * reconnect request.
     */
    public void loopMessage(final int interval, final int count) {
        try {
            serviceHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    ConnectionState webSocketStatus = com.cydetec.common.vr.net.keep.WebSocketManager.getInstance().getSession();
                    // These states end the loop with no repost; a new loop starts only when the
                    // next result brings a ws config.
                    if (webSocketStatus == ConnectionState.Init || webSocketStatus == ConnectionState.Closed || webSocketStatus == ConnectionState.Closing) {
                        VrLogger.log("loopMessage status ~ " + webSocketStatus);
                        return;
                    }

                    if (webSocketStatus == ConnectionState.Connected) {
                        // A live socket resets both the reconnect step and the count of failure
                        // rounds.
                        retryCount = 0;
                        int newCount = 0;
                        Message message = Message.obtain();
                        message.what = MSG_UPLOAD;
                        message.obj = SystemInfoCommand.newBuilder()
                                .event("ping")
                                .data(SystemInfoCommand.DataBean.newBuilder()
                                        .net_quality(SystemInfoCommand.DataBean.NetQualityBean.newBuilder()
                                                .score(SpeedTester.getSpeedKbps())
                                                .build())
                                        .net_type(SystemInfoCommand.DataBean.NetTypeBean.newBuilder()
                                                .type(NetworkUtil.getNetworkType(VrSdk.getApplicationContext() != null ? VrSdk.getApplicationContext() : VrSdkManager.getApplicationContext()))
                                                .build())
                                        .battery(SystemInfoCommand.DataBean.BatteryBean.newBuilder()
                                                .leave(BatteryUtil.getBatteryLevel())
                                                .build())
                                        .memory(SystemInfoCommand.DataBean.MemoryBean.newBuilder()
                                                .leave(MemoryUtil.getAvailableMemoryText())
                                                .used(MemoryUtil.getTotalPssMb())
                                                .build()
                                        ).build())
                                .build()
                                .toString();

                        // sendOrQueue checks the state again and queues the ping if the socket is
                        // no longer connected.
                        sendOrQueue(message);
                        // The measurement runs after the ping is built, so this round's ping
                        // carries the score read before it.
                        SpeedTester.measureSpeed(cdnFileLink);
                        loopMessage(interval, newCount);
                    } else if (webSocketStatus == ConnectionState.Failure) {
                        // Each reconnect needs retryArray[retryCount] Failure rounds in a row.
                        // With retryCount 0, the first Failure round takes count 0 to newCount 1
                        // and reconnects; the next reconnects come after 2, 4, 6, 8 and 10 rounds.
                        // After six reconnects retryCount is 6, this check fails and nothing is
                        // reposted. Any state other than those tested here also ends the loop.
                        if (retryArray.length > retryCount) {
                            int val = retryArray[retryCount];
                            int newCount = count + 1;
                            if (newCount == val) {
                                reconnect();
                                newCount = 0;
                                retryCount++;
                            }
                            loopMessage(interval, newCount);
                        }
                    }
                }
            }, pingLoopToken, SystemClock.uptimeMillis() + interval * 1000);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the socket's result to MainHandler, so handleResult runs on the main thread.
     */
    @Override
    public void onSuccess(CommandResult result) {
        Message message = Message.obtain();
        message.what = MSG_RESULT;
        message.obj = result;
        resultHandler.sendMessage(message);
    }

    /**
     * Empty: failures post no message, so the delay queue is not flushed for them.
     */
    @Override
    public void onFailure(CommandResult result) {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onConnected() {

    }

    /**
     * Runs on the main thread. A result with data replaces connectionId; one that also carries ws
     * config stores the settings, broadcasts the voice settings and restarts the ping loop. Every
     * MSG_RESULT then flushes the delay queue, with or without data.
     */
    private void handleResult(@NonNull Message msg) {
        switch (msg.what) {
            case MSG_RESULT:
                CommandResult result = (CommandResult) msg.obj;
                if (result.getData() != null) {
                    connectionId = result.getData().getConnection_id();
                    if (result.getData().getWs_config() != null) {
                        lifeCycle = result.getData().getWs_config().getApp_ws_life_cycle();
                        cdnFileLink = result.getData().getWs_config().getCdn_file_link();
                        voiceRateEnable = result.getData().getWs_config().isVoice_rate_enable();
                        voiceVolumeEnable = result.getData().getWs_config().isVoice_volume_enable();
                        voiceVolumeInterval = result.getData().getWs_config().getVoice_volume_interval();

                        sendConfigBroadcast();

                        // Replaces any running ping loop with one that starts at a fresh failure-round count of 0.
                        final int pingInterval = result.getData().getWs_config().getPing_interval();
                        // Posted to the worker, so the removal and the new first round happen on
                        // the thread that runs ping tasks, after any round already running there.
                        serviceHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                serviceHandler.removeCallbacksAndMessages(pingLoopToken);
                                loopMessage(pingInterval, 0);
                            }
                        });
                    }
                }
                // Needs serviceHandler to exist; otherwise the queue stays as it is and only a log
                // line is written.
                flushDelayMessages();
        }
    }

    /**
     * Picks its target by which context is present: VrSdk's with WebViewInProcessService.ACTION,
     * otherwise VrSdkManager's with WebViewServer.ACTION. If neither is present, nothing is sent.
     * The voice settings travel in a Message's Bundle under the value extra, and the key extra
     * holds the same code the Message was obtained with.
     */
    private void sendConfigBroadcast() {
        Context context = VrSdk.getApplicationContext();
        String action = WebViewInProcessService.ACTION;

        if (context == null) {
            context = VrSdkManager.getApplicationContext();
            action = WebViewServer.ACTION;
        }

        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("key", 100003);

        Message message = MessageUtil.obtainMessage(100003);
        Bundle bundle = new Bundle();
        bundle.putBoolean("VoiceRateEnable", voiceRateEnable);
        bundle.putInt("VoiceVolumeInterval", voiceVolumeInterval);
        bundle.putBoolean("VoiceVolumeEnable", voiceVolumeEnable);

        message.setData(bundle);

        // Message is Parcelable, so it can ride inside the Intent as an extra.
        intent.putExtra("value", message);
        if (context != null) {
            VrLogger.log("broadcast insertEvent: " + Thread.currentThread());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Holds the lazily created singleton returned by getInstance.
     */
    private static class SingletonHolder {
        private static WebSocketManager INSTANCE = new WebSocketManager();
    }

    /**
     * Runs on the worker thread, and the socket calls in this class are made only here. obj is
     * cast according to what: a String for MSG_SEND and MSG_UPLOAD, unused for MSG_STOP and
     * MSG_RESET.
     */
    private class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            VrLogger.log("webSocket handleMessage: " + msg.what + " :" + msg.obj);
            switch (msg.what) {
                case MSG_SEND:
                    String data = (String) msg.obj;
                    // This manager is passed as the CommandListener, so the command's result
                    // returns through onSuccess and then handleResult.
                    com.cydetec.common.vr.net.keep.WebSocketManager.getInstance().sendCommand(data, WebSocketManager.getInstance());
                    break;

                case MSG_STOP:
                    // The session is read twice; the close is skipped only when the socket is
                    // already Closed or Closing.
                    if (com.cydetec.common.vr.net.keep.WebSocketManager.getInstance().getSession() != ConnectionState.Closed
                            && com.cydetec.common.vr.net.keep.WebSocketManager.getInstance().getSession() != ConnectionState.Closing) {
                        com.cydetec.common.vr.net.keep.WebSocketManager.getInstance().close();
                    }
                    break;

                case MSG_UPLOAD:
                    String uploadMessage = (String) msg.obj;
                    com.cydetec.common.vr.net.keep.WebSocketManager.getInstance().sendMessage(uploadMessage);
                    break;

                case MSG_RESET:
                    com.cydetec.common.vr.net.keep.WebSocketManager.getInstance().reconnect();
                    break;
            }
        }
    }

    /**
     * Passes every message received on the main looper to handleResult.
     */
    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            handleResult(msg);
        }
    }

    /**
     * onLooperPrepared runs on the new thread before its loop starts, so the listener can build a
     * Handler from getLooper without waiting.
     */
    private class ListenerThread extends HandlerThread {
        private final Listener listener;

        public ListenerThread(String name, Listener listener) {
            super(name);
            this.listener = listener;
        }

        @Override
        protected void onLooperPrepared() {
            if (listener != null) {
                listener.onReady();
            }
        }
    }

    /**
     * A null or empty errorMessage becomes an empty string. When not connected, the record is
     * dropped if 200 messages are already waiting.
     */
    public void recordException(String event, String operation, String errorMessage) {
        errorMessage = TextUtils.isEmpty(errorMessage) ? "" : errorMessage;
        Message message = new Message();
        message.what = MSG_UPLOAD;
        message.obj = ExceptionCommand.newBuilder()
                .event(event)
                .data(ExceptionCommand.ExceptionData.newBuilder()
                        .action(operation)
                        .desc(errorMessage).build())
                .build()
                .toString();

        if (!isConnected()) {
            if (isDelayQueueFull()) {
                VrLogger.log("mDelayMessages too large cancel :" + message.obj);
                return;
            }
            mDelayMessages.add(message);
            VrLogger.log("webSocket not alive :" + mDelayMessages.size());
            return;
        }

        VrLogger.log("webSocket recordException what:" + message.what + " obj: " + message.obj);
        serviceHandler.sendMessage(message);
    }

    /**
     * Sends a jsbridge BridgeCommand with operation as its type. Like recordException, it is
     * dropped when disconnected and 200 messages are already waiting.
     */
    public void recordBridge(String operation, String desc) {
        Message message = new Message();
        message.what = MSG_UPLOAD;
        message.obj = BridgeCommand.newBuilder()
                .event("jsbridge")
                .data(BridgeCommand.BridgeData.newBuilder()
                        .type(operation)
                        .desc(desc).build())
                .build()
                .toString();

        if (!isConnected()) {
            if (isDelayQueueFull()) {
                VrLogger.log("mDelayMessages too large cancel :" + message.obj);
                return;
            }
            mDelayMessages.add(message);
            VrLogger.log("webSocket not alive :" + mDelayMessages.size());
            return;
        }

        VrLogger.log("webSocket recordBridge what:" + message.what + " obj: " + message.obj);
        serviceHandler.sendMessage(message);
    }

    /**
     * Reads the event and data query parameters from the uri. A missing or empty event becomes
     * jsupload and missing data becomes an empty string, so a uri with only data=x uploads event
     * jsupload with data x.
     */
    public void recordDigForJs(Uri uri) {
        if (uri == null) {
            return;
        }

        String event = uri.getQueryParameter("event");
        String data = uri.getQueryParameter("data");

        event = TextUtils.isEmpty(event) ? "jsupload" : event;
        data = TextUtils.isEmpty(data) ? "" : data;

        Message message = new Message();
        message.what = MSG_UPLOAD;
        message.obj = JsCommand.JsCommandBuilder.newBuilder()
                .event(event)
                .data(data)
                .build()
                .toString();

        if (!isConnected()) {
            if (isDelayQueueFull()) {
                VrLogger.log("mDelayMessages too large cancel :" + message.obj);
                return;
            }
            mDelayMessages.add(message);
            VrLogger.log("webSocket not alive :" + mDelayMessages.size());
            return;
        }

        VrLogger.log("webSocket recordDigForJs what:" + message.what + " obj: " + message.obj);
        serviceHandler.sendMessage(message);
    }

    /**
     * The 200-entry limit used by recordException, recordBridge, recordDigForJs and
     * uploadVoiceMessage; the other enqueuing methods add without checking it.
     */
    private boolean isDelayQueueFull() {
        return mDelayMessages != null && mDelayMessages.size() >= 200;
    }

    /**
     * Only UPLOAD_VOICE_RATE builds a rate command; any other code is sent as volume. Each kind is
     * dropped unless the server config enabled it, so both are off until the first result that
     * carries ws config.
     */
    public void uploadVoiceMessage(int command, String data, int roomId, String clientTime) {
        VrLogger.log("webSocket uploadMessage for rtc command:" + command + " data: " + data + " roomId: " + roomId);
        Message message = new Message();
        message.what = MSG_UPLOAD;

        if (command == CommandType.UPLOAD_VOICE_RATE.getCode()) {
            if (!voiceRateEnable) {
                return;
            }
            message.obj = VoiceQualityCommand.newBuilder()
                    .event("live_voice_rate")
                    .clientTime(clientTime)
                    .data(VoiceQualityCommand.VoiceQualityData.newBuilder()
                            .roomId(roomId)
                            .rate(data)
                            .build()
                    )
                    .build()
                    .toString();
        } else {
            if (!voiceVolumeEnable) {
                return;
            }
            message.obj = VoiceVolumeCommand.newBuilder()
                    .event("live_voice_volume")
                    .clientTime(clientTime)
                    .data(VoiceVolumeCommand.VoiceVolumeData.newBuilder()
                            .roomId(roomId)
                            .volume(data)
                            .build()
                    )
                    .build()
                    .toString();
        }

        if (!isConnected()) {
            if (isDelayQueueFull()) {
                VrLogger.log("mDelayMessages too large cancel :" + message.obj);
                return;
            }
            mDelayMessages.add(message);
            VrLogger.log("webSocket not alive :" + mDelayMessages.size());
            return;
        }

        VrLogger.log("webSocket recordBridge what:" + message.what + " obj: " + message.obj);
        serviceHandler.sendMessage(message);
    }


    /**
     * Callback that start uses to report that the worker thread's looper is ready.
     */
    public interface Listener {
        void onReady();
    }
}
