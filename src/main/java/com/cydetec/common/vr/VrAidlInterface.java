package com.cydetec.common.vr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the VR services (ServerInProcess): clients register a message listener,
 * send Messages and send Messages that are answered. Written in the shape aidl generates.
 */
public interface VrAidlInterface extends IInterface {

    void registerListener(VrMessageListener listener) throws RemoteException;

    void unregisterListener(VrMessageListener listener) throws RemoteException;

    void sendMessage(Message message) throws RemoteException;

    Message sendMessageForResult(Message message) throws RemoteException;

    abstract class VrAidlStub extends Binder implements VrAidlInterface {
        private static final String DESCRIPTOR = "com.cydetec.common.vr.VrAidlInterface";
        static final int TRANSACTION_REGISTER_LISTENER = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_UNREGISTER_LISTENER = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_SEND_MESSAGE = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_SEND_MESSAGE_FOR_RESULT = IBinder.FIRST_CALL_TRANSACTION + 3;

        public VrAidlStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a proxy that transacts.
         */
        public static VrAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VrAidlInterface) {
                return (VrAidlInterface) local;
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
                case TRANSACTION_REGISTER_LISTENER:
                    data.enforceInterface(DESCRIPTOR);
                    registerListener(VrMessageListener.VrMessageListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_UNREGISTER_LISTENER:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterListener(VrMessageListener.VrMessageListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_SEND_MESSAGE:
                    data.enforceInterface(DESCRIPTOR);
                    sendMessage(readMessage(data));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_SEND_MESSAGE_FOR_RESULT:
                    data.enforceInterface(DESCRIPTOR);
                    Message result = sendMessageForResult(readMessage(data));
                    reply.writeNoException();
                    writeMessage(reply, result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static void writeMessage(Parcel parcel, Message message) {
            if (message == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                message.writeToParcel(parcel, 0);
            }
        }

        static Message readMessage(Parcel parcel) {
            return parcel.readInt() != 0 ? Message.CREATOR.createFromParcel(parcel) : null;
        }

        private static class Proxy implements VrAidlInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerListener(VrMessageListener listener) throws RemoteException {
                transactListener(TRANSACTION_REGISTER_LISTENER, listener);
            }

            @Override
            public void unregisterListener(VrMessageListener listener) throws RemoteException {
                transactListener(TRANSACTION_UNREGISTER_LISTENER, listener);
            }

            private void transactListener(int code, VrMessageListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendMessage(Message message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeMessage(data, message);
                    remote.transact(TRANSACTION_SEND_MESSAGE, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Message sendMessageForResult(Message message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeMessage(data, message);
                    remote.transact(TRANSACTION_SEND_MESSAGE_FOR_RESULT, data, reply, 0);
                    reply.readException();
                    return readMessage(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
