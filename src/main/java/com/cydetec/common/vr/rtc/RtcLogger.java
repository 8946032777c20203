package com.cydetec.common.vr.rtc;

import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.log.VrLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Formatter;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every level, including i, w and e, ends up at VrLogger.d. Only the varargs overloads depend on
 * debug mode; the others always log.
 */
public class RtcLogger {

    private static AtomicBoolean debugEnabled = new AtomicBoolean(false);


    /** Resets the logger to original state */
    public static void reset(boolean invokeFromInternalMethod) {
        debugEnabled.set(false);
    }


    /** Utility classes should not have a public or default constructor */
    private RtcLogger() {
    }





    /**
     * Logs the tag and message at debug level.
     */
    public static void d(String tag, String message) {
        // The message is passed as an argument and not as the format, so a "%" inside it is
        // printed as it is.
        VrLogger.d("%s %s", tag, message);
    }

    /**
     * Logs the tag and formatted message at debug level, only in debug mode.
     */
    public static void d(String tag, String message, Object... args) {
        if (VrSdkManager.isDebug()) {
            // The message is a java.util.Formatter pattern. A specifier with no matching argument
            // throws, for example "%s %s" with one argument. The formatting cost is only paid in
            // debug mode.
            VrLogger.d("%s %s", tag, new Formatter().format(message, args).toString());
        }
    }

    /**
     * Logs the tag, message and throwable at debug level.
     */
    public static void d(String tag, String message, Throwable t) {
        // Logs whatever the debug mode, and the throwable goes to VrLogger.
        VrLogger.d(t, "%s %s", tag, message);
    }

    /**
     * Logs the tag and message at debug level.
     */
    public static void v(String tag, String message) {
        VrLogger.d("%s %s", tag, message);
    }

    /**
     * Logs the tag and formatted message at debug level, only in debug mode.
     */
    public static void v(String tag, String message, Object... args) {
        if (VrSdkManager.isDebug()) {
            VrLogger.d("%s %s", tag, new Formatter().format(message, args).toString());
        }
    }

    /**
     * Logs the tag, message and throwable at debug level.
     */
    public static void v(String tag, String message, Throwable t) {
        VrLogger.d(t, "%s %s", tag, message);
    }

    /**
     * Logs the tag and message at debug level.
     */
    public static void i(String tag, String message) {
        VrLogger.d("%s %s", tag, message);
    }

    /**
     * Logs the tag and formatted message at debug level, only in debug mode.
     */
    public static void i(String tag, String message, Object... args) {
        if (VrSdkManager.isDebug()) {
            VrLogger.d("%s %s", tag, new Formatter().format(message, args).toString());
        }
    }

    /**
     * Logs the tag, message and throwable at debug level.
     */
    public static void i(String tag, String message, Throwable t) {
        VrLogger.d(t, "%s %s", tag, message);
    }

    /**
     * Logs the tag and message at debug level.
     */
    public static void w(String tag, String message) {
        VrLogger.d("%s %s", tag, message);
    }

    /**
     * Logs the tag and formatted message at debug level, only in debug mode.
     */
    public static void w(String tag, String message, Object... args) {
        if (VrSdkManager.isDebug()) {
            VrLogger.d("%s %s", tag, new Formatter().format(message, args).toString());
        }
    }

    /**
     * Logs the tag, message and throwable at debug level.
     */
    public static void w(String tag, String message, Throwable t) {
        VrLogger.d(t, "%s %s", tag, message);
    }

    /**
     * Logs the tag and message at debug level.
     */
    public static void e(String tag, String message) {
        VrLogger.d("%s %s", tag, message);
    }

    /**
     * Logs the tag and formatted message at debug level, only in debug mode.
     */
    public static void e(String tag, String message, Object... args) {
        if (VrSdkManager.isDebug()) {
            VrLogger.d("%s %s", tag, new Formatter().format(message, args).toString());
        }
    }

    /**
     * Logs the tag, message and throwable at debug level.
     */
    public static void e(String tag, String message, Throwable t) {
        VrLogger.d(t, "%s %s", tag, message);
    }

    /**
     * Handy function to get a loggable stack trace from a Throwable
     *
     * @param throwable An exception to log
     */
    private static String getStackTraceString(Throwable throwable) {
        // null gives an empty string, not the text "null".
        if (throwable == null) {
            return "";
        }

        // An UnknownHostException anywhere in the cause chain yields only a short description.
        Throwable t = throwable;
        // For example, an IOException caused by an UnknownHostException returns just
        // "java.net.UnknownHostException: " followed by its message.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return t.getClass().getName() + ": " + t.getMessage();
            }
            t = t.getCause();
        }

        // Otherwise the full stack trace of the original throwable is returned, including all
        // causes.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

}
