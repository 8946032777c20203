/*
 * Acts as the counterpart of WebViewInProcessService: a ServerInProcess that binds to that service
 * as a client and relays work to it. Local broadcasts on its ACTION string become Messages for
 * that service, and a close-activity broadcast becomes message 200032. Once connected, it sends
 * the JS bridge URL under 99999. Binder callers reach sendForResult, which dispatches keys above
 * 200000 through MessageDispatcher and answers 100001 with a JSON string built by VrSdkManager.
 */
package com.cydetec.common.vr.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.client.ClientContracts;
import com.cydetec.common.vr.client.MessageDispatcher;
import com.cydetec.common.vr.client.ServiceClient;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.rtc.report.ReportUtils;
import com.cydetec.common.vr.util.MessageUtil;

public class WebViewServer extends ServerInProcess implements ClientContracts.ClientListener {
    public static final String ACTION = WebViewServer.class.getCanonicalName();
    /**
     * Set in onCreate and cleared in onDestroy. The close receiver checks it for null, so a close
     * broadcast after release is dropped.
     */
    private ClientContracts.ServiceClientApi serviceClient = null;

    @Override
    public void onCreate() {
        super.onCreate();
        VrLogger.log("WebViewServer onCreate");
        serviceClient = new ServiceClient(this) {
            @Override
            public void onMessage(Message msg) {
                // Only key 100003 from the bound service is handled; its Bundle goes to
                // ReportUtils.readVoiceConfig.
                if (msg.what == 100003) {
                    ReportUtils.readVoiceConfig(msg.getData());
                }
            }
        }.initialize(WebViewInProcessService.class, this).setRebindOnDisconnect(false);
        // Registered after serviceClient is set, so any close broadcast from here on finds a
        // client to send through.
        registerCloseReceiver();
    }

    private void registerCloseReceiver() {
        // Removes any previous close receiver, so repeated registration leaves exactly one.
        unregisterCloseReceiver();
        closeReceiver = new CloseActivityReceiver();
        IntentFilter filter = new IntentFilter();
        String CLOSE_VR_ACTIVITY_ACTION = "com.rs.vr.close_activity";
        filter.addAction(CLOSE_VR_ACTIVITY_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    private void unregisterCloseReceiver() {
        if (closeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

    @Override
    protected String getAction() {
        return ACTION;
    }

    @Override
    public void onDestroy() {
        // Releases the client, lets super.onDestroy remove the action receiver, then removes the
        // close receiver.
        serviceClient.release(true);
        serviceClient = null;
        super.onDestroy();
        unregisterCloseReceiver();
    }

    private CloseActivityReceiver closeReceiver;

    private class CloseActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WebViewServer.this.serviceClient != null) {
                // Sends the action string as the message's string value under key 200032, the key
                // WebViewInProcessService.receive checks for.
                Message message = MessageUtil.buildMessage(200032, "com.rs.vr.close_activity");
                serviceClient.sendMessage2(message);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The "value" extra is read as a String here; key 200034 reads the same extra again as a
        // Parcelable Message.
        int key = intent.getIntExtra("key", 0);
        String value = intent.getStringExtra("value");
        if (key == 100000) {
            // Key 100000 wraps the string under "value", which is where
            // WebViewInProcessService.receive reads it for 100000.
            Message message = Message.obtain();
            message.what = key;
            Bundle bundle = new Bundle();
            bundle.putString("value", value);
            message.setData(bundle);
            serviceClient.sendMessage2(message);
        } else if (key == 200034) {
            try {
                Message msg = intent.getParcelableExtra("value");
                send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (key == 100002) {
            Message message = Message.obtain();
            message.what = key;
            Bundle bundle = new Bundle();
            // Copies every intent extra, so WebViewInProcessService can pass the whole Bundle to
            // handleCommandBundle.
            bundle.putAll(intent.getExtras());
            message.setData(bundle);
            serviceClient.sendMessage2(message);
        }
    }

    @Override
    public void receive(Message msg) {
        if (msg != null) {
            int key = msg.what;
        }
    }

    @Override
    public Message sendForResult(Message msg) {
        VrLogger.log("onReceiveMessageWithReturn: " + msg.what);
        if (msg != null) {
            // Only keys strictly above 200000 go to the dispatcher: 200034 is dispatched, while
            // 200000 falls through to null. The callback broadcasts any message it yields to the
            // registered listeners through send.
            if (msg.what > 200000) {
                return MessageDispatcher.dispatch(msg, new com.cydetec.common.vr.base.MessageDispatcher.MessageCallback() {
                    @Override
                    public void onMessage(Message message) {
                        WebViewServer.this.send(message);
                    }
                }, this);
            } else if (msg.what == 100001) {
                // For 100001, the message's string is taken as a URL, turned into a JSON string
                // and returned under the same key 100001.
                String importantParamUrl = MessageUtil.getStringValue(msg);
                String jsonString = VrSdkManager.buildImportantParamJson(importantParamUrl);
                Message importantParam = MessageUtil.buildMessage(100001, jsonString);
                return importantParam;
            }
        }
        // Any other key gets null.
        return null;
    }

    @Override
    public void onServiceConnected(boolean reconnected) {
        VrLogger.log("connected WebViewInProcessService ~");
        // Each time the connection is reported, the JS bridge URL goes to WebViewInProcessService
        // as key 99999. There it becomes VrSdk static data before the VR cache is initialised.
        if (serviceClient != null) {
            String msgValue = VrSdkManager.getJsBridgeUrl();
            Message message99999 = MessageUtil.buildMessage(99999, msgValue);
            serviceClient.sendMessage2(message99999);
        }
    }

    @Override
    public void onServiceDisconnected(boolean reconnected) {
        VrLogger.log("disconnected WebViewInProcessService ~");
    }

    @Override
    public void onBinderDied() {
        VrLogger.log("died WebViewInProcessService ~");
    }

}
