/*
 * Binds to a service class and exchanges Messages with it through an AIDL binder. initialize
 * stores the listener and calls bindServer, which creates the ServiceConnection and the
 * ServiceMessageHandler. On connection, a ClientMessengerStub is registered as the service's
 * listener and a BinderDeathListener is linked to the binder. Both post into the handler, which
 * calls onMessage for server messages and binderDied for deaths, so subclasses receive messages on
 * the handler's thread. After a disconnect or a binder death, rebindIfNeeded binds again when
 * rebinding is enabled, and release tears everything down.
 */
package com.cydetec.common.vr.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.cydetec.common.vr.VrAidlInterface;
import com.cydetec.common.vr.VrMessageListener;
import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.server.ServerInProcess;

import java.lang.ref.WeakReference;

public abstract class ServiceClient implements ClientContracts.ServiceClientApi {
    public static final String TAG = "a";
    /**
     * The what value that ServiceMessageHandler treats as a binder death. A server message using
     * this value would be routed to binderDied instead of onMessage.
     */
    private static final int BINDER_DIED_WHAT = 100000000;
    private ServiceConnection serviceConnection;
    /**
     * Held weakly; once the context has been collected, bindServer and unbindServer log and return
     * early.
     */
    private WeakReference<Context> contextRef;
    private boolean rebindOnDisconnect;
    private Class<? extends ServerInProcess> serviceClass;
    /**
     * The only strong reference to the handler. The stub and the death listener hold it weakly,
     * and it holds this client weakly, so references kept by the remote side do not keep the
     * client alive.
     */
    private ServiceMessageHandler handler;
    private VrAidlInterface service;
    private ClientMessengerStub callback;
    private WeakReference<ClientContracts.ClientListener> clientListener;
    private BinderDeathListener deathRecipient;

    private ServiceClient() {
    }

    public ServiceClient(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public ClientContracts.ServiceClientApi initialize(Class<? extends ServerInProcess> serviceClass, ClientContracts.ClientListener clientListener) {
        // Only the first listener is kept. Later calls replace the service class and bind again,
        // but keep the original listener until release clears it.
        if (this.clientListener == null) {
            this.clientListener = new WeakReference<>(clientListener);
        }
        this.serviceClass = serviceClass;
        // A ServiceConnection created by this call reports rebind as false to the listener.
        bindServer(false);
        return this;
    }

    @Override
    public void release(boolean unbindService) {
        // Unbinding runs first, while contextRef is still set, because unbindServer reads it.
        unbindServer(unbindService);
        if (handler != null) {
            handler.destory();
            handler = null;
        }
        contextRef.clear();
        contextRef = null;
        if (clientListener != null) {
            clientListener.clear();
            clientListener = null;
        }
        // If unbindServer already unregistered the callback, callback is null here and only the
        // death link is undone.
        if (service != null) {
            if (callback != null) {
                try {
                    service.unregisterListener(callback);
                    callback.clear();
                    callback = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            if (deathRecipient != null) {
                service.asBinder().unlinkToDeath(deathRecipient, 0);
                deathRecipient.clear();
                deathRecipient = null;
            }
            service = null;
        }
        // After these resets, a later rebindIfNeeded does nothing and no service class is left to
        // bind until initialize runs again.
        rebindOnDisconnect = false;
        serviceClass = null;
    }

    @Override
    public ClientContracts.ServiceClientApi setRebindOnDisconnect(boolean rebind) {
        this.rebindOnDisconnect = rebind;
        return this;
    }

    @Override
    public void rebindIfNeeded() {
        // Reached after a disconnect or a binder death; with rebinding off, the client stays
        // unbound.
        if (rebindOnDisconnect) {
            // The old connection is unbound first, so only one binding is held at a time.
            Context context = contextRef != null ? contextRef.get() : null;
            if (serviceConnection != null && context != null) {
                try {
                    context.unbindService(serviceConnection);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            serviceConnection = null;
            // The ServiceConnection is null at this point, so a new one is created with rebind set
            // to true, and the listener's callbacks report that value.
            bindServer(rebindOnDisconnect);
        }
    }

    @Override
    public void sendMessage2(Message message) {
        // The message is dropped silently when no service is connected or its binder is dead; a
        // RemoteException is only printed.
        if (service != null && service.asBinder().isBinderAlive()) {
            try {
                service.sendMessage(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Message sendMessageForResult(Message message) {
        // Returns null in those same cases and on RemoteException, so callers must handle a
        // missing reply.
        if (service != null && service.asBinder().isBinderAlive()) {
            try {
                return service.sendMessageForResult(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void bindService(Context context, Class<?> serviceClass) {
        if (context == null || serviceClass == null) {
            return;
        }
        Intent intent = new Intent(context, serviceClass);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void ensureDeathRecipient() {
        if (deathRecipient == null) {
            deathRecipient = new BinderDeathListener(handler);
        }
    }

    /**
     * Runs on the handler's thread after the death listener posts BINDER_DIED_WHAT. The null check
     * makes a death that was already handled a no-op.
     */
    private void binderDied() {
        if (service == null) {
            return;
        }
        service.asBinder().unlinkToDeath(deathRecipient, 0);
        service = null;
        if (clientListener != null && clientListener.get() != null) {
            clientListener.get().onBinderDied();
        }
        rebindIfNeeded();
    }

    /**
     * The ServiceConnection captures rebind only when it is created; if one already exists, it is
     * reused with the value it was created with.
     */
    protected void bindServer(final boolean rebind) {
        // Nothing binds before the SDK is initialized.
        if (!VrSdk.isInitialized()) {
            VrLogger.log("bindServer return");
            return;
        }
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    service = VrAidlInterface.VrAidlStub.asInterface(binder);
                    try {
                        // A callback from an earlier connection is unregistered and replaced, so
                        // the service holds only the new stub.
                        if (callback != null) {
                            service.unregisterListener(callback);
                            callback.clear();
                            callback = null;
                        }
                        // ensureCallback needs the handler, which bindServer creates before it
                        // calls bindService.
                        ensureCallback();
                        service.registerListener(callback);
                        // The old death recipient is unlinked and a new one is linked to this
                        // binder, so a single death posts a single BINDER_DIED_WHAT.
                        if (deathRecipient != null) {
                            service.asBinder().unlinkToDeath(deathRecipient, 0);
                            deathRecipient.clear();
                            deathRecipient = null;
                        }
                        ensureDeathRecipient();
                        binder.linkToDeath(deathRecipient, 0);
                        if (clientListener != null && clientListener.get() != null) {
                            clientListener.get().onServiceConnected(rebind);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // The service reference is dropped before the listener is told, so
                    // sendMessage2 does nothing during the notification.
                    service = null;
                    if (clientListener != null && clientListener.get() != null) {
                        clientListener.get().onServiceDisconnected(rebind);
                    }
                    rebindIfNeeded();
                }
            };
        }
        Context context = contextRef.get();
        if (context == null) {
            VrLogger.log("context returns null!");
            return;
        }
        // A no-argument Handler takes the Looper of the thread calling bindServer, so that thread
        // needs one; server messages and deaths are handled on it.
        if (handler == null) {
            handler = new ServiceMessageHandler(this);
        }
        if (serviceClass != null && serviceConnection != null) {
            bindService(context, serviceClass);
        }
    }

    protected void unbindServer(boolean unbindService) {
        // The unregister call is skipped when the binder is already dead.
        if (service != null && service.asBinder().isBinderAlive()) {
            try {
                if (callback != null) {
                    service.unregisterListener(callback);
                    callback = null;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Context context = contextRef.get();
        if (context == null) {
            VrLogger.log("context returns null!");
            return;
        }
        // When unbindService is false, the binding itself is kept. The connection reference is
        // still dropped, so a later bind creates a new ServiceConnection.
        if (serviceConnection != null && unbindService) {
            context.unbindService(serviceConnection);
        }
        serviceConnection = null;
    }

    private void ensureCallback() {
        if (callback == null) {
            callback = new ClientMessengerStub(handler);
        }
    }

    public abstract void onMessage(Message message);

    /**
     * Receives server messages on a binder thread and forwards them to the handler, which it holds
     * weakly so the remote registration does not keep the handler alive.
     */
    private static class ClientMessengerStub extends VrMessageListener.VrMessageListenerStub {
        private WeakReference<ServiceMessageHandler> handlerRef;

        public ClientMessengerStub(ServiceMessageHandler handler) {
            handlerRef = new WeakReference<>(handler);
        }

        public void clear() {
            if (handlerRef != null) {
                handlerRef.clear();
            }
        }

        @Override
        public void dispatchMessage(Message message) throws RemoteException {
            if (handlerRef != null && handlerRef.get() != null) {
                // a copy, as a binder call delivers: a server sends one message to every listener
                handlerRef.get().sendMessage(Message.obtain(message));
            }
        }
    }

    /**
     * Posts BINDER_DIED_WHAT instead of handling the death on the binder thread, so binderDied
     * runs on the handler's thread.
     */
    private static class BinderDeathListener implements IBinder.DeathRecipient {
        private WeakReference<ServiceMessageHandler> handlerRef;

        public BinderDeathListener(ServiceMessageHandler handler) {
            handlerRef = new WeakReference<>(handler);
        }

        public void clear() {
            if (handlerRef != null) {
                handlerRef.clear();
            }
        }

        @Override
        public void binderDied() {
            if (handlerRef != null && handlerRef.get() != null) {
                handlerRef.get().sendEmptyMessage(BINDER_DIED_WHAT);
            }
        }
    }

    /**
     * Dispatches posted messages to the client. Once destory has run or the client has been
     * collected, messages are dropped.
     */
    private static class ServiceMessageHandler extends Handler {
        private WeakReference<ServiceClient> handlerRef;

        ServiceMessageHandler(ServiceClient client) {
            this.handlerRef = new WeakReference<>(client);
        }

        private void destory() {
            if (handlerRef != null) {
                handlerRef.clear();
                handlerRef = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (handlerRef != null && handlerRef.get() != null) {
                if (msg.what == BINDER_DIED_WHAT) {
                    handlerRef.get().binderDied();
                } else {
                    handlerRef.get().onMessage(msg);
                }
            }
        }
    }
}
