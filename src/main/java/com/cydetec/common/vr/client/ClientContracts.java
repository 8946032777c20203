/*
 * Declares the contracts between a client and a service class extending ServerInProcess.
 * ServiceClientApi binds, rebinds, releases and sends Messages one-way or for a reply. IpcClient
 * covers sending, receiving and sending for a result. ClientListener gets connect, disconnect and
 * binder-death callbacks, and the first two carry the rebind flag.
 */
package com.cydetec.common.vr.client;

import android.os.Message;

import com.cydetec.common.vr.rtc.MapParam;
import com.cydetec.common.vr.server.ServerInProcess;

public interface ClientContracts {
    interface ServiceClientApi extends ClientContracts {
        ServiceClientApi initialize(Class<? extends ServerInProcess> serviceClass, ClientListener clientListener);

        void release(boolean unbindService);

        ServiceClientApi setRebindOnDisconnect(boolean rebind);

        void rebindIfNeeded();

        void sendMessage2(@MapParam Message message);

        Message sendMessageForResult(@MapParam Message message);
    }

    interface IpcClient extends ClientContracts {
        void send(Message message);

        void receive(@MapParam Message message);

        Message sendForResult(@MapParam Message message);
    }

    interface ClientListener {
        void onServiceConnected(boolean rebind);

        void onServiceDisconnected(boolean rebind);

        void onBinderDied();
    }
}
