package com.cydetec.common.vr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which a VR service pushes Messages to its clients. Written in the shape
 * aidl generates (one-way call).
 */
public interface VrMessageListener extends IInterface {

    void dispatchMessage(Message message) throws RemoteException;

    abstract class VrMessageListenerStub extends Binder implements VrMessageListener {
        private static final String DESCRIPTOR = "com.cydetec.common.vr.VrMessageListener";
        static final int TRANSACTION_DISPATCH_MESSAGE = IBinder.FIRST_CALL_TRANSACTION;

        public VrMessageListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VrMessageListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VrMessageListener) {
                return (VrMessageListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_DISPATCH_MESSAGE:
                    data.enforceInterface(DESCRIPTOR);
                    dispatchMessage(VrAidlInterface.VrAidlStub.readMessage(data));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements VrMessageListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void dispatchMessage(Message message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    VrAidlInterface.VrAidlStub.writeMessage(data, message);
                    remote.transact(TRANSACTION_DISPATCH_MESSAGE, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
