package com.cydetec.common.vr.util;

/**
 * Button text as shown: trimmed, empty for none.
 */
public class TextFormatter {
    public static String format(String text) {
        return text == null ? "" : text.trim();
    }
}
