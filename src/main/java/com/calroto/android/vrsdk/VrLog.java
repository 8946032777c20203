/*
 * Writes debug-level logs only while RsVrSdk.isDebug() returns true, and checks that flag again on
 * every call. The log method writes under the plain tag. The d methods format with
 * java.util.Formatter, write under the tag with "1" added, and can add a stack trace of the given
 * Throwable.
 */
package com.calroto.android.vrsdk;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Formatter;

class VrLog {
    private static final String TAG = "VrLogClient";

    /**
     * 仅在调试模式下打印日志
     *
     * @param message 日志内容
     */
    public static void log(String message) {
        if (RsVrSdk.isDebug()) {
            Log.d(TAG, message);
        }
    }

    /**
     * 仅在调试模式下打印格式化日志
     *
     * @param message 格式字符串
     * @param args    格式参数
     */
    public static void d(String message, Object... args) {
        if (RsVrSdk.isDebug()) {
            // The format is applied only inside the debug check, so a bad format string throws
            // only in debug mode.
            Log.d(TAG + "1", new Formatter().format(message, args).toString());
        }
    }

    /**
     * 仅在调试模式下打印格式化日志及异常堆栈
     *
     * @param tr      异常
     * @param message 格式字符串
     * @param args    格式参数
     */
    public static void d(Throwable tr, String message, Object... args) {
        if (RsVrSdk.isDebug()) {
            // A null Throwable gives an empty trace, so the line just ends with " \n".
            Log.d(TAG + "1", new Formatter().format(message, args).toString() + " \n" + getStackTraceString(tr));
        }
    }

    /**
     * Walks the cause chain first. If any link is an UnknownHostException, only that link's class
     * and message are returned. For example, an IOException caused by UnknownHostException("h")
     * gives "java.net.UnknownHostException: h".
     */
    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        // UnknownHostException 只输出类名和信息，不输出完整堆栈
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return t.getClass().getName() + ": " + t.getMessage();
            }
            t = t.getCause();
        }
        // In every other case, the full trace of the original Throwable, including its causes, is
        // printed into a string.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

}
