/*
 * Front for debug logging: each method writes to logcat only while VrSdkManager reports debug mode
 * or setForceDebug has turned it on, and also hands the message to BackupFileLogger when file
 * logging is enabled. The formatted variants render the text for logcat with java.util.Formatter
 * but pass the raw format and arguments on, so BackupFileLogger formats them again later on its
 * own thread.
 */
package com.cydetec.common.vr.log;

import android.util.Log;

import com.cydetec.common.vr.base.VrSdkManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Formatter;

public class VrLogger {

    private static final String TAG = "VrLog";

    public static final String CACHE_KEY = "vr_cache";

    public static final String DIG_KEY = "vr_dig";

    public static final String RTC_KEY = "vr_rtc";

    public static final String ERROR_KEY = "vr_error";

    public final static Object videoCacheKey = "vr_video_cache";

    private static boolean fileLogEnabled;

    private static boolean sIsDebug;

    /**
     * 设置是否输出文本日志到文件，默认不输出
     */
    public static void setFileLogEnabled(boolean enable) {
        fileLogEnabled = enable;
    }

    public static void setForceDebug(boolean forceDebug) {
        sIsDebug = forceDebug;
    }

    /**
     * msg is handed on as a format string, so any % in it is interpreted by BackupFileLogger's
     * Formatter.
     */
    public static void log(String msg) {
        if (VrSdkManager.isDebug() || sIsDebug) {
            Log.d(TAG, msg);
            if (fileLogEnabled) {
                BackupFileLogger.log(msg);
            }
        }
    }

    public static void d(String format, Object... args) {
        if (VrSdkManager.isDebug() || sIsDebug) {
            Log.d("VrLog1", new Formatter().format(format, args).toString());
            if (fileLogEnabled) {
                BackupFileLogger.log(format, args);
            }

        }
    }

    /**
     * The file log receives the message and the stack trace as two separate entries.
     */
    public static void d(Throwable e, String format, Object... args) {
        if (VrSdkManager.isDebug() || sIsDebug) {
            String exception = getStackTraceString(e);
            Log.d("VrLog1", new Formatter().format(format, args).toString() + " \n" + exception);
            if (fileLogEnabled) {
                BackupFileLogger.log(format, args);
                BackupFileLogger.log(exception);
            }

        }
    }

    /**
     * Returns an empty string for null. If any exception in the cause chain is an
     * UnknownHostException, only that exception's class name and message are returned instead of
     * the full trace; for example, a wrapper caused by one yields just that single line.
     */
    private static String getStackTraceString(Throwable t) {
        if (t == null) {
            return "";
        }
        String msg = null;
        for (Throwable e = t; e != null; e = e.getCause()) {
            if (e instanceof UnknownHostException) {
                msg = e.getClass().getName() + ": " + e.getMessage();
                return msg;
            }
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
