/*
 * Stand-in for the vendor push channels (Xiaomi push, OPPO push), which need the vendors' push
 * services and cannot be had here. An in-process channel: an app registers a receiver for its
 * package; deliver() hands a pass-through message to that receiver on the main thread, as the
 * vendors' receivers are called.
 */
package push.channel;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushChannel {

    public interface Receiver {
        void onPassThroughMessage(String message);
    }

    private static final Map<String, Receiver> RECEIVERS = new ConcurrentHashMap<>();

    private PushChannel() {
    }

    public static void register(String packageName, Receiver receiver) {
        RECEIVERS.put(packageName, receiver);
    }

    /** Returns false when no app of that package has registered. */
    public static boolean deliver(String packageName, String message) {
        Receiver receiver = RECEIVERS.get(packageName);
        if (receiver == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> receiver.onPassThroughMessage(message));
        return true;
    }
}
