/*
 * Tracks whether the device has a usable network and passes each change on to registered
 * listeners. A lazily created, process-wide instance registers itself with ConnectivityManager and
 * seeds the flag from the active network at construction. It then updates the flag from
 * onAvailable, onLost and onUnavailable, each of which notifies all listeners with the new value.
 * destroy unregisters the callback, drops the listeners and clears the singleton, so the next
 * getInstance builds and registers a fresh instance.
 */
package com.zalrevio.ykxjlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetworkManager extends ConnectivityManager.NetworkCallback {
    /**
     * This field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance.
     */
    private static volatile NetworkManager sNetworkManager;
    private ConnectivityManager connectivityManager;
    private volatile boolean isNetworkConnected;
    private List<OnNetworkConnectListener> onNetworkConnectListeners;
    /**
     * This set is only filled below Android N, where the callback may report several networks at
     * once; it lets onLost tell whether another network is still up.
     */
    private final Set<Network> availableNetworks = new CopyOnWriteArraySet<>();

    public interface OnNetworkConnectListener {
        /**
         * Called when the network state changes.
         *
         * @param isConnected The connection state on the hosting device.
         */
        void onNetworkConnect(boolean isConnected);
    }

    public static NetworkManager getInstance(Context context) {
        if (sNetworkManager == null) {
            synchronized (NetworkManager.class) {
                if (sNetworkManager == null) {
                    // The application context is used only for the service lookup in the
                    // constructor and is not stored.
                    sNetworkManager = new NetworkManager(context.getApplicationContext());
                }
            }
        }
        return sNetworkManager;
    }


    private NetworkManager(Context context) {
        connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Without the system service, nothing is registered and the flag stays false.
        if (connectivityManager == null) {
            return;
        }
        // From N on, only the default network is followed, so one onLost means there is no default
        // network; earlier versions watch every network matching a plain request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(this);
        } else {
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager.registerNetworkCallback(request, this);
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        isNetworkConnected = activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    public synchronized void destroy() {
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(this);
            connectivityManager = null;
        }
        if (onNetworkConnectListeners != null) {
            onNetworkConnectListeners.clear();
        }
        sNetworkManager = null;
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        Timber.d("onAvailable: %s", network);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            availableNetworks.add(network);
        }
        // The flag is set to true and listeners are notified even when already connected, so
        // listeners can receive repeated true values.
        isNetworkConnected = true;
        notifyNetworkConnectChanged();
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        Timber.d("onCapabilitiesChanged: %s", network);
    }

    @Override
    public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
        Timber.d("onLinkPropertiesChanged: %s", network);
    }

    @Override
    public void onLosing(@NonNull Network network, int maxMsToLive) {
        Timber.d("onLosing: %s", network);
    }

    @Override
    public void onLost(@NonNull Network network) {
        Timber.d("onLost: %s", network);
        availableNetworks.remove(network);
        // On N and later, losing the default network always means disconnected. Below N the flag
        // stays true while another tracked network remains; for example, losing Wi-Fi while mobile
        // data is still in the set keeps it true.
        isNetworkConnected = Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !availableNetworks.isEmpty();
        notifyNetworkConnectChanged();
    }

    @Override
    public void onUnavailable() {
        Timber.d("onUnavailable");
        isNetworkConnected = false;
        notifyNetworkConnectChanged();
    }

    /**
     * This will return true after {@link #onAvailable(Network)}, and false after {@link #onLost(Network)}
     * or {@link #onUnavailable()}. Initially it reflects the active network at construction.
     *
     * @return the network connection state on the hosting device.
     */
    public boolean isNetworkConnected() {
        return isNetworkConnected;
    }

    /**
     * Adds a listener and notifies it right away with the current state; it is then
     * called on every network connection change.
     *
     * @param onNetworkConnectListener OnNetworkConnectListener
     */
    public void addOnNetworkConnectListener(OnNetworkConnectListener onNetworkConnectListener) {
        if (onNetworkConnectListeners == null) {
            onNetworkConnectListeners = new CopyOnWriteArrayList<>();
        }
        onNetworkConnectListeners.add(onNetworkConnectListener);
        onNetworkConnectListener.onNetworkConnect(isNetworkConnected);
    }

    public void removeOnNetworkConnectListener(OnNetworkConnectListener onNetworkConnectListener) {
        if (onNetworkConnectListeners != null) {
            onNetworkConnectListeners.remove(onNetworkConnectListener);
        }
    }


    /**
     * The loop walks a snapshot of the copy-on-write list, so a listener may remove itself during
     * its callback without disturbing iteration.
     */
    private void notifyNetworkConnectChanged() {
        if (onNetworkConnectListeners == null || onNetworkConnectListeners.isEmpty()) {
            return;
        }

        for (OnNetworkConnectListener onNetworkConnectListener : onNetworkConnectListeners) {
            onNetworkConnectListener.onNetworkConnect(isNetworkConnected);
        }
    }
}
