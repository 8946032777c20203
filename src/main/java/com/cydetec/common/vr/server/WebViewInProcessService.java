package com.cydetec.common.vr.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.cache.CacheManager;
import com.cydetec.common.vr.client.ClientContracts;
import com.cydetec.common.vr.client.ServiceClient;
import com.cydetec.common.vr.client.VrActivityForResult;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.net.keep.CommandType;
import com.cydetec.common.vr.util.ContextHolder;
import com.cydetec.common.vr.util.MessageUtil;

import java.util.Map;

/**
 * Counterpart of WebViewServer. It takes config and commands from it over the binder or by
 * broadcast, and passes voice and dig data on to WebSocketManager.
 */
public class WebViewInProcessService extends ServerInProcess implements ClientContracts.ClientListener {
    public static final String ACTION = WebViewInProcessService.class.getCanonicalName();

    @Override
    protected String getAction() {
        return ACTION;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing key reads as 0, which matches no branch, so the intent is ignored.
        int key = intent.getIntExtra("key", 0);
        if (key == 200013) {
            Intent activityIntent = new Intent(this, VrActivityForResult.class);
            activityIntent.putExtras(intent.getExtras());
            // Overwrites any "what" extra copied from the incoming intent.
            activityIntent.putExtra("what", key);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(activityIntent);
        } else if (key == 100002) {
            handleCommandBundle(intent.getExtras());
        } else if (key == 100003) {
            try {
                // send returns without doing anything when the extra is absent.
                Message msg = intent.getParcelableExtra("value");
                send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleCommandBundle(Bundle bundle) {
        if (bundle != null) {
            //数据上报
            String digId = bundle.getString("digId");
            // A missing command reads as 0. Every code other than the two voice uploads is treated
            // as a dig action, and only that path uses digId.
            int command = bundle.getInt("command", 0);
            if (command == CommandType.UPLOAD_VOICE_RATE.getCode()
                    || command == CommandType.UPLOAD_VOICE_VOLUME.getCode()) {
                String data = bundle.getString("data");
                String client_time = bundle.getString("client_time");
                int roomId = bundle.getInt("roomId");
                WebSocketManager.getInstance().uploadVoiceMessage(command, data, roomId, client_time);
            } else {
                // "actions" must be absent, which gives null, or a Map; any other type throws
                // ClassCastException here.
                Map<String, Object> digData = (Map<String, Object>) bundle.get("actions");
                String digEvent = bundle.getString("digEvent");
                WebSocketManager.getInstance().digAction(digEvent, digId, digData);
            }
        }
    }

    private ClientContracts.ServiceClientApi serviceClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised before the ServiceClient is built, since the client gets this context.
        ContextHolder.getInstance().init(this);
        serviceClient = new ServiceClient(this) {
            @Override
            public void onMessage(Message msg) {
            }
        }.initialize(WebViewServer.class, this).setRebindOnDisconnect(false);
    }

    @Override
    public void receive(Message msg) {
        VrLogger.log("onReceiveMessage: " + msg);
        // 100000 carries the config string, 99999 the JS bridge URL sent by WebViewServer on each
        // connect, and 100002 the extras bundle forwarded from WebViewServer.
        if (msg.what == 100000) {
            String value = msg.getData().getString("value");
            VrSdk.initHelper(value);
            CacheManager.getInstance().updateConfig(value, getApplicationContext());
            CacheManager.getInstance().cachePanoramas();
        } else if (msg.what == 200032) {
            MessageUtil.getStringValue(msg);
        } else if (msg.what == 99999) {
            String result = MessageUtil.getStringValue(msg);
            VrSdk.setStaticData(result);
            VrSdk.initVrCache(getApplicationContext());
        } else if (msg.what == 100002) {
            handleCommandBundle(msg.getData());
        }
    }

    @Override
    public Message sendForResult(Message msg) {
        // This service answers no result requests; callers always get null.
        return null;
    }

    @Override
    public void onServiceConnected(boolean reconnected) {
        VrLogger.log("onConnected WebViewServer ~");
    }

    @Override
    public void onServiceDisconnected(boolean reconnected) {

    }

    @Override
    public void onBinderDied() {
    }

    @Override
    public void onDestroy() {
        // The client is released before the base teardown, and the socket manager is stopped last.
        serviceClient.release(true);
        serviceClient = null;
        super.onDestroy();
        WebSocketManager.getInstance().stop();
    }
}
