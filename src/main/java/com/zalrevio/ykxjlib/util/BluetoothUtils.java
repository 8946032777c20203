package com.zalrevio.ykxjlib.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalrevio.ykxjlib.bean.BluetoothStatus;
import com.zalrevio.ykxjlib.library.event.EventBus;

/**
 * The phone's Bluetooth switch: read it, turn it on or off, and post a BluetoothStatus event each
 * time it ends up on or off while the receiver is registered.
 */
public class BluetoothUtils {
    private static BroadcastReceiver sReceiver;

    public static boolean getBlueToothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** True when Bluetooth is on or is being turned on. */
    @SuppressWarnings("MissingPermission")
    public static boolean openBlueTooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && (adapter.isEnabled() || adapter.enable());
    }

    /** True when Bluetooth is off or is being turned off. */
    @SuppressWarnings("MissingPermission")
    public static boolean colseBlueTooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && (!adapter.isEnabled() || adapter.disable());
    }

    public static synchronized void registerBluetoothReceiver(Context context) {
        if (sReceiver != null) return;
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    EventBus.getDefault().post(new BluetoothStatus(state == BluetoothAdapter.STATE_ON));
                }
            }
        };
        context.getApplicationContext().registerReceiver(sReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public static synchronized void unregisterBluetoothReceiver(Context context) {
        if (sReceiver == null) return;
        try {
            context.getApplicationContext().unregisterReceiver(sReceiver);
        } catch (IllegalArgumentException ignored) {
            // not registered any more
        }
        sReceiver = null;
    }
}
