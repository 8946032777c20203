/*
 * Works out which of the app's processes the code runs in, and whether a context can still be
 * used. getCurrentProcessName finds this process's pid in ActivityManager's running-process list,
 * or reads /proc/self/cmdline when that list is null. The VR and guide checks then match the end
 * of that name.
 */
package com.cydetec.common.vr.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.calroto.vr.R;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Context工具类
 */
public class ContextUtils {
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        // A null list switches to the /proc read; an empty list, or one without this pid, returns
        // null instead.
        if (am.getRunningAppProcesses() == null) {
            return readProcessCmdline();
        }
        for (ActivityManager.RunningAppProcessInfo proc : am.getRunningAppProcesses()) {
            if (proc.pid == getMyPid()) {
                return proc.processName;
            }
        }
        return null;
    }

    public static boolean isVrProcess(Context context) {
        String process = getCurrentProcessName(context);
        String processName =
                context.getString(R.string.cl_webview_process);
        // This is a suffix match, so any name ending in the resource string counts, and a null or
        // empty name gives false.
        return !TextUtils.isEmpty(process) && process.endsWith(processName);
    }


    public static boolean isGuideProcess(Context context) {
        if (null == context) return false;
        String process = getCurrentProcessName(context);
        if (!TextUtils.isEmpty(process)) {
            return process.endsWith(":guideroom")||process.endsWith(":p2");
        } else {
            return false;
        }
    }

    public static int getMyPid() {
        return android.os.Process.myPid();
    }

    /**
     * Reads the current process name from /proc/self/cmdline, up to the first NUL byte.
     */
    public static String readProcessCmdline() {
        FileInputStream is = null;
        try {
            is = new FileInputStream("/proc/self/cmdline");
            byte data[] = new byte[256];
            int len = 0;
            int ch;
            // Reading stops at the first zero byte (the name's end), at end of stream (-1), or
            // after 256 bytes, so longer names are cut off.
            while ((ch = is.read()) > 0 && len < data.length) {
                data[len++] = (byte) ch;
            }
            if (len > 0) {
                return new String(data, 0, len, "UTF-8");
            }
            return null;
        } catch (Throwable e) {
            // Any failure, such as a missing file, is logged and gives null, and the finally block
            // still closes the stream.
            e.printStackTrace();
        } finally {
            closeQuietly(is);
        }
        return null;
    }

    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            // do nothing
        }
    }

    /**
     * False for no context or an activity that is finishing or destroyed.
     */
    public static boolean isAvailable(Context context) {
        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            // An Activity counts only while it is neither finishing nor destroyed; any other
            // non-null context counts.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
