/*
 * Carries requests to the device over one GATT characteristic and rebuilds responses from incoming
 * notification chunks. send queues a task on a cached thread pool, and each task waits for the
 * permit, registers the callback with CallbackHandler, and then writes the framed packet. Incoming
 * bytes pass through onReceiveData to a handler on the work looper. That handler reassembles a
 * TransportFrame across chunks, decodes the ResponseData, dispatches it by opcode and frees the
 * permit for the next send. setWriteCharacteristic must be called before the first send.
 */
package ai.dui.sdk.xiaolu.impl;

import ai.dui.sdk.xiaolu.Callback;
import ai.dui.sdk.xiaolu.impl.adapter.NoBodyAdapter;
import ai.dui.sdk.xiaolu.model.NoBody;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Sends one request at a time through a one-permit semaphore. The permit is released only after a
 * complete response frame has been dispatched, or when the request could not be written.
 */
public class TransportEngine {
    private static final String TAG = "XiaoLuSdk--Engine";
    private static final boolean SHOW_HEX = false;
    private final BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private final ReceiveHandler handler = new ReceiveHandler(WorkLooper.get());
    /**
     * The semaphore is built with the non-fair constructor, so waiting sends may take the permit
     * in any order, and requests can leave in a different order from the send calls.
     */
    private Semaphore semaphore;
    private ExecutorService executorService;

    public TransportEngine(BluetoothGatt gatt) {
        this.gatt = gatt;
        semaphore = new Semaphore(1);
        // Each send gets its own pool thread, which may block for up to 10 s on the permit, so a
        // burst of sends creates several waiting threads.
        executorService = Executors.newCachedThreadPool();
        // The receive side shares this semaphore so that it can return the permit the sending task
        // took.
        handler.setSemaphore(semaphore);
    }

    public void setWriteCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.writeCharacteristic = characteristic;
    }

    public <T> void send(RequestData data, CallbackHandler<T> callbackHandler) {
        executorService.execute(() -> {
            boolean acquired = false;
            try {
                Log.d(TAG, "tryAcquire before");
                // After 10 s, or on interrupt, the request goes ahead without a permit, so a lost
                // reply delays the next request instead of blocking it forever.
                acquired = semaphore.tryAcquire(10, TimeUnit.SECONDS);
                Log.d(TAG, "tryAcquire end");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The request is written only when registration succeeds. On a duplicate opcode, the
            // callback has already received 402 and the permit goes back, as no reply will free it.
            // A write that is refused or throws gets 403 at once and gives the permit back too.
            if (CallbackHandler.putCallback(data.getOpCode(), callbackHandler)) {
                boolean written = false;
                try {
                    // If writeCharacteristic is null this throws, but the finally block still
                    // reports 403 and returns any held permit before the exception leaves the
                    // task.
                    written = write(new TransportFrame(data).getMtuPackage());
                } finally {
                    if (!written) {
                        CallbackHandler.consumeCallback(data.getOpCode(), 403, null);
                        if (acquired) {
                            semaphore.release();
                        }
                    }
                }
            } else if (acquired) {
                semaphore.release();
            }
        });
    }

    /**
     * The card check is sent and forgotten, with its outcome only logged. Like every send, it
     * takes the permit and occupies the SET_VERIFY_CARD slot.
     */
    public void verify(byte[] payload) {
        send(
                new RequestData.Builder<NoBody>()
                        .cmd(OpCode.SET_VERIFY_CARD)
                        .payload(payload)
                        .build(),
                new CallbackHandler<>(new Callback<NoBody>() {
                    @Override
                    public void onSuccess(@NonNull NoBody body) {
                        Log.d(TAG, "verify success");
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable Exception e) {
                        Log.d(TAG, "verify failure: " + errorCode);
                    }
                }, new NoBodyAdapter())

        );
    }

    /**
     * Hands each chunk to the work looper, so frame state is touched only on that thread and
     * chunks are handled in the order they were posted.
     */
    public void onReceiveData(byte[] data) {
        handler.post(data);
    }

    private boolean write(byte[] data) {
        // WRITE_TYPE_DEFAULT asks for a write with response. The returned boolean shows only
        // whether the stack started the write, not what the device replied.
        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        writeCharacteristic.setValue(data);
        return gatt.writeCharacteristic(writeCharacteristic);
    }

    private static class ReceiveHandler extends Handler {
        private static final int WHAT_RECEIVE = 1;
        private TransportFrame frame;
        private Semaphore semaphore;

        public ReceiveHandler(@NonNull Looper looper) {
            super(looper);
        }

        public void post(byte[] data) {
            sendMessage(Message.obtain(this, WHAT_RECEIVE, data));
        }

        public void setSemaphore(Semaphore semaphore) {
            this.semaphore = semaphore;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == WHAT_RECEIVE) {
                byte[] data = (byte[]) msg.obj;
                Log.d(TAG, "engine receive size: " + data.length +", " + data);
                // A chunk starts a new frame when none is being built or the last one has
                // finished. Otherwise it is appended to the frame in progress.
                if (frame == null || frame.isDone()) {
                    frame = TransportFrame.fromValue(data);
                } else {
                    TransportFrame.feedValue(frame, data);
                }
                Log.d(TAG, "Transport frame done: " + frame.isDone());
                if (frame.isDone()) {
                    ResponseData responseData = ResponseData.fromValue(frame.getPayload());
                    // Cleared before dispatch so that the next chunk starts a new frame.
                    frame = null;
                    CallbackHandler.consumeCallback(
                            responseData.getOpCode(),
                            responseData.getErrorCode(),
                            responseData.getData()
                    );
                    Log.d(TAG, "semaphore release");
                    // Released only when no permit is free, so extra replies, such as later stream
                    // replies, cannot raise the count above one.
                    if (semaphore.availablePermits() == 0) {
                        semaphore.release();
                    }
                }
            }
        }
    }
}
