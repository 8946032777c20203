/*
 * Answers two questions through ConnectivityManager: whether any network reports a connection, and
 * a lower-case name for the active network. Both tolerate a null context, returning false or
 * "none".
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class NetworkUtil {
    /**
     * Checks every network from getAllNetworkInfo, not only the active one; the first connected
     * entry yields true.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager =null;
            // Any exception here is swallowed, leaving the manager null and the result false.
            try {
                mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e){
            }

            if (mConnectivityManager != null) {
                NetworkInfo[] allNetworkInfo = mConnectivityManager.getAllNetworkInfo();
                if (allNetworkInfo != null) {
                    for (NetworkInfo networkInfo : allNetworkInfo) {
                        if (networkInfo.isConnected()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The active network as the page and the keep-alive uploads name it: "wifi", "mobile",
     * "ethernet", another type's name in lower case, or "none" without a connection.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Lower-casing with Locale.ROOT gives the same result in any device language, so "WIFI"
        // becomes "wifi"; a null type name gives "unknown".
        return info.getTypeName() == null ? "unknown" : info.getTypeName().toLowerCase(Locale.ROOT);
    }
}
