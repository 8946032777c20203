/*
 * Runs as an Android service that lets other processes exchange Message objects with it over an
 * AIDL binder. Remote callers register VrMessageListener callbacks and call in. One-way messages
 * go to receive and request/response calls go to sendForResult, both supplied by subclasses.
 * Outgoing messages from send are delivered to every registered listener. Alongside the binder,
 * onCreate registers a local broadcast receiver for the subclass's getAction string and passes
 * each matching intent to the service's own onReceive; onDestroy removes it.
 */
package com.cydetec.common.vr.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.support.v4.content.LocalBroadcastManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cydetec.common.vr.VrAidlInterface;
import com.cydetec.common.vr.VrMessageListener;
import com.cydetec.common.vr.base.IntentReceiver;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.client.ClientContracts;
import com.cydetec.common.vr.log.VrLogger;

public abstract class ServerInProcess extends Service implements IntentReceiver, ClientContracts.IpcClient {
    public static final String TAG = ServerInProcess.class.getCanonicalName();

    /**
     * Holds the remote listeners. RemoteCallbackList drops a listener when its process dies, so
     * send never has to prune dead entries itself.
     */
    private RemoteCallbackList<VrMessageListener> messageListeners = new RemoteCallbackList<>();
    private IBinder binder = new VrAidlInterface.VrAidlStub() {

        @Override
        public void registerListener(VrMessageListener listener) throws RemoteException {
            VrLogger.log("registerMessageListener: " + listener);
            messageListeners.register(listener);

        }

        @Override
        public void unregisterListener(VrMessageListener listener) throws RemoteException {
            VrLogger.log("unRegisterMessageListener: " + listener);
            messageListeners.unregister(listener);
        }

        @Override
        public void sendMessage(Message message) throws RemoteException {
            VrLogger.log("handlerMessage: " + message);
            // Runs the subclass's receive on the binder thread that delivered the call, not on the
            // main thread.
            ServerInProcess.this.receive(message);
        }

        @Override
        public Message sendMessageForResult(Message message) throws RemoteException {
            Message result = ServerInProcess.this.sendForResult(message);
            return result;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {
                // A RuntimeException thrown while unmarshalling, or by one of the methods above,
                // is printed. The call then reports false instead of letting the exception leave
                // onTransact.
                return super.onTransact(code, data, reply, flags);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_REDELIVER_INTENT asks the system to recreate the service after its process is
        // killed and to pass the last start intent again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        // Passes this service as the target, so broadcasts for getAction reach its own onReceive.
        registerReceiver(this);
        super.onCreate();
    }

    private BroadcastReceiver actionReceiver;

    private void registerReceiver(final IntentReceiver receiver) {
        String action = getAction();
        // A subclass whose action is null or empty gets no broadcast receiver; binder calls still
        // work.
        if (TextUtils.isEmpty(action)) {
            VrLogger.log("not define action ");
            return;
        }
        // Drops any earlier receiver first, so a repeated call never leaves two receivers
        // delivering the same intent.
        unregisterReceiver();
        IntentFilter filter = new IntentFilter(action);
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VrLogger.log("broadcast onReceive: " + this);
                if(receiver!=null) {
                    receiver.onReceive(context, intent);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
    }

    protected abstract String getAction();

    @Override
    public void onDestroy() {
        // Removes the local receiver before the service finishes tearing down.
        unregisterReceiver();
        super.onDestroy();
    }

    private void unregisterReceiver() {
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }


    /**
     * 推送信息到远程的主进程上
     */
    @Override
    public synchronized void send(Message msg) {
        // A null message is ignored and no broadcast is started.
        if (msg == null) return;
        // beginBroadcast cannot be nested, so the method is synchronized to stop two threads from
        // broadcasting at once. n is the number of live listeners at this moment.
        int n = messageListeners.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                VrMessageListener callbackListener = messageListeners.getBroadcastItem(i);
                if (callbackListener != null) {
                    callbackListener.dispatchMessage(msg);
                }
            } catch (RemoteException e) {
                if (VrSdkManager.isDebug()) {
                    e.printStackTrace();
                }
                // A RemoteException skips only the failing listener; the listeners after it still
                // get this message.
                continue;
            }
        }
        // Must run after every beginBroadcast, including when a listener failed above, or the next
        // broadcast fails.
        messageListeners.finishBroadcast();
    }
}
