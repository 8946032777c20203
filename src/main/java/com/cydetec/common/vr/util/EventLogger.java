/*
 * Logs one event through VrLogger as a fixed prefix plus action, UI name, result and transfer,
 * separated by commas.
 */
package com.cydetec.common.vr.util;

import com.cydetec.common.vr.log.VrLogger;

/**
 * Description: 事件日志
 */
public class EventLogger {
    public static void logEvent(String action, String uiName, String resultData, String transfer) {
        VrLogger.log("LoggerToHaiShen: " + action + "," + uiName + "," + resultData + "," + transfer);
    }
}
