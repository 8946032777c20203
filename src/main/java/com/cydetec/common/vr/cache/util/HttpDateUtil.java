/*
 * Converts between text and java.util.Date: header-style GMT strings or epoch seconds, local
 * "yyyy-MM-dd HH:mm:ss" strings, and current-time formatting. Each call creates a new
 * SimpleDateFormat, so no formatter instance is shared between threads.
 */
package com.cydetec.common.vr.cache.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HttpDateUtil {

    private final static String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final static String DATE_MILLIS_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    public static Date parseHttpDate(String timestamp) {
        // A string without "GMT" is read as epoch seconds, e.g. "86400" gives new Date(86400000);
        // anything non-numeric returns null. timestamp must be non-null.
        if (timestamp.indexOf("GMT") < 0) {
            try {
                long secs = Long.valueOf(timestamp);
                return new Date(secs * 1000);
            } catch (Exception e) {
                return null;
            }
        }
        // Locale.US keeps the English day and month names parseable on any device locale, and the
        // GMT zone matches the literal suffix.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return dateFormat.parse(timestamp.trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断前缀currentDate是否在referenceDate之后
     *
     * @return true 如果currentDate在referenceDate之后，false 如果currentDate在referenceDate之前
     */
    public static boolean isAfter(Date currentDate, Date referenceDate) {
        if (null == currentDate || null == referenceDate) {
            return false;
        }
        // Equal instants give a difference of 0 and therefore false.
        long diff = currentDate.getTime() - referenceDate.getTime();
        return diff > 0;
    }

    /**
     * 根据时间字符串解析
     */
    public static Date parseDateTime(String timestamp) {
        // Parses with the device's default time zone and locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                DATE_PATTERN);
        try {
            return dateFormat.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据时间戳转换时间格式
     */
    public static Date toDate(Long seconds) {
        // A null argument throws on unboxing inside the try, so the method returns null instead of
        // letting the exception escape.
        try {
            return new Date(seconds * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 格式化当前时间
     */
    public static String currentTimeString() {
        return new SimpleDateFormat(
                DATE_PATTERN).format(new Date());
    }

    /**
     * 格式化当前时间
     */
    public static String currentTimeMillisString() {
        return new SimpleDateFormat(
                DATE_MILLIS_PATTERN).format(new Date());
    }
}
