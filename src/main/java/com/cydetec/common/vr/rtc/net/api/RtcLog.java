package com.cydetec.common.vr.rtc.net.api;

/**
 * Centralized log system.
 * Encapsulates all the static methods used for SDK logging
 */
public class RtcLog {
    /**
     * Level constants for callers. Nothing in this class filters messages by them.
     */
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 4;

    /**
     * Set only when Platform.isAndroid() is true. Otherwise it stays null, and every logging
     * method throws NullPointerException.
     */
    private static Logger logger = null;
    public static final String TAG = "n";

    static {
        if (Platform.isAndroid())
            logger = AndroidLogger.create();
    }

    private RtcLog() {
        // Throwing here also stops instantiation through reflection.
        throw new AssertionError("No instance!");
    }

    /**
     * Logs the message to the verbose log.
     */
    public static void verbose(String message, String... args) {
        // Args are passed unchanged; how they are formatted is up to the logger.
        logger.verbose(TAG, message, args);
    }

    public static void verboseWithTag(String tag, String message, String... args) {
        logger.verbose(tag, message, args);
    }

    /**
     * Logs the message to the debug log.
     */
    public static void debug(String message, String... args) {
        logger.debug(TAG, message, args);
    }

    public static void debugWithTag(String tag, String message, String... args) {
        logger.debug(tag, message, args);
    }

    /**
     * Logs the message to the information log.
     */
    public static void info(String message) {
        // Unlike the other methods, this one takes no format arguments.
        logger.info(TAG, message);
    }

    public static void infoWithTag(String tag, String message, String... args) {
        logger.info(tag, message, args);
    }

    /**
     * Logs the message to the warning log.
     */
    public static void warn(String message, String... args) {
        logger.warn(TAG, message, args);
    }

    public static void warnWithTag(String tag, String message, String... args) {
        logger.warn(tag, message, args);
    }

    /**
     * Logs the message to the error log.
     */
    public static void error(String message, String... args) {
        logger.error(TAG, message, args);
    }

    public static void errorWithTag(String tag, String message, String... args) {
        logger.error(tag, message, args);
    }

    /**
     * Logs the message to a serious log.
     */
    public static void wtf(String message, String... args) {
        logger.wtf(TAG, message, args);
    }

    public static void wtfWithTag(String tag, String message, String... args) {
        logger.wtf(tag, message, args);
    }

}
