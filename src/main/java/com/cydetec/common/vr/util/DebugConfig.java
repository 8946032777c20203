/*
 * Holds one public compile-time constant debug flag, set to true.
 */
package com.cydetec.common.vr.util;

public class DebugConfig {
    /**
     * 调试开关
     */
    public static final boolean DEBUG = true;
}
