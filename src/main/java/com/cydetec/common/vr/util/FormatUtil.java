package com.cydetec.common.vr.util;

import java.util.Locale;

public class FormatUtil {
    /**
     * String.format in a fixed locale, so permission names and numbers never take local digits.
     */
    public static String format(String format, Object[] args) {
        return String.format(Locale.US, format, args);
    }
}
