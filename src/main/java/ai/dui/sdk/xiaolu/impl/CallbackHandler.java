/*
 * Routes each device reply to the callback that asked for it, using static tables keyed by opcode
 * and shared by every request. putCallback has to run before the request is written: it claims the
 * opcode slot, arms a 10 s timeout on the work looper, and turns away a second request on a busy
 * opcode with 402. consumeCallback then cancels that timeout, takes the one-shot entry or else a
 * stream entry, and calls onSuccess through the handler's adapter or onFailure with an error code.
 * When the timeout fires first, it removes the one-shot entry and reports 403.
 */
package ai.dui.sdk.xiaolu.impl;

import ai.dui.sdk.xiaolu.Callback;
import ai.dui.sdk.xiaolu.impl.adapter.DataAdapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;

class CallbackHandler<T> {
    private final Callback<T> callback;
    private final DataAdapter<T> dataAdapter;
    private final boolean stream;

    /**
     * Pending handlers, one per opcode. An entry leaves on its first response, on timeout or when
     * its request could not be written, whichever comes first.
     */
    private static final SparseArray<CallbackHandler> callbackSparseArray = new SparseArray<>();
    // stream handlers keep receiving responses after the first one has been consumed
    private static final SparseArray<CallbackHandler> streamSparseArray = new SparseArray<>();
    /**
     * Its messages carry the opcode as their what value, so cancel(opCode) removes only that
     * opcode's pending timeout.
     */
    private static final TimeoutHandler handler = new TimeoutHandler(WorkLooper.get());

    public CallbackHandler(Callback<T> callback, DataAdapter<T> dataAdapter) {
        this.callback = callback;
        this.dataAdapter = dataAdapter;
        stream = false;
    }

    public CallbackHandler(Callback<T> callback, DataAdapter<T> dataAdapter, boolean stream) {
        this.callback = callback;
        this.dataAdapter = dataAdapter;
        this.stream = stream;
    }

    public static boolean putCallback(int opCode, CallbackHandler callbackHandler) {
        // Only the one-shot table is checked, so a stream whose first reply has arrived does not
        // block a new request on its opcode. A non-stream request registered here then drops that
        // stream entry.
        if (callbackSparseArray.get(opCode) == null) {
            callbackSparseArray.put(opCode, callbackHandler);
            handler.timeout(opCode);
            if (callbackHandler.stream) {
                streamSparseArray.put(opCode, callbackHandler);
            } else {
                streamSparseArray.remove(opCode);
            }
            return true;
        } else {
            callbackHandler.callback.onFailure(402, null);
            return false;
        }
    }

    public static void consumeCallback(int opCode, int errorCode, byte[] data) {
        // Cancelled before the lookup so that a reply arriving near the 10 s deadline is not also
        // reported as 403.
        handler.cancel(opCode);
        CallbackHandler callbackHandler = callbackSparseArray.get(opCode);
        if (callbackHandler != null) {
            callbackSparseArray.remove(opCode);
        } else {
            callbackHandler = streamSparseArray.get(opCode);
        }
        // A reply whose opcode has no entry in either table is dropped silently. Error code 0
        // means success, and any other code skips decoding, so the null data from a failed write
        // is never parsed.
        if (callbackHandler != null) {
            if (errorCode != 0) {
                callbackHandler.callback.onFailure(errorCode, null);
            } else {
                // onSuccess runs inside the try, so an exception it throws is caught as well, and
                // the same callback then also gets onFailure with 501 or 400.
                try {
                    callbackHandler.callback.onSuccess(callbackHandler.dataAdapter.fromByte(data));
                } catch (Exception e) {
                    if (e instanceof JsonSyntaxException) {
                        Log.e("XiaoLuSdk", "receive exception, missing frame: " + opCode);
                        callbackHandler.callback.onFailure(501, e);
                    } else {
                        Log.e("XiaoLuSdk", "receive exception, unknown failure: " + opCode, e);
                        callbackHandler.callback.onFailure(400, e);
                    }
                }
            }
        }
    }

    private static class TimeoutHandler extends Handler {
        private static final int TIMEOUT = 10000;

        public TimeoutHandler(@NonNull Looper looper) {
            super(looper);
        }

        public void timeout(int opCode) {
            sendEmptyMessageDelayed(opCode, TIMEOUT);
        }

        public void cancel(int opCode) {
            removeMessages(opCode);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CallbackHandler callbackHandler = callbackSparseArray.get(msg.what);
            if (callbackHandler != null) {
                Log.e("XiaoLuSdk", "receive timeout: " + msg.what);
                // Only the one-shot entry is removed here. A stream entry for the same opcode
                // stays until a later non-stream putCallback drops it.
                callbackSparseArray.remove(msg.what);
                callbackHandler.callback.onFailure(403, null);
            }
        }
    }
}
