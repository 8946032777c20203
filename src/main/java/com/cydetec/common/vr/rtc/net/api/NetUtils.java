/*
 * Static helpers for the network layer: a null check with a custom message, closing a resource
 * while dropping checked failures, guessing whether a buffer holds readable text, and rendering a
 * throwable's stack trace as a string.
 */
package com.cydetec.common.vr.rtc.net.api;

import java.io.Closeable;
import java.io.EOFException;
import java.io.PrintWriter;
import java.io.StringWriter;

import okio.Buffer;

public class NetUtils {

    /**
     * Throwing here also stops reflection from creating an instance.
     */
    private NetUtils() {
        throw new IllegalStateException("No instances!");
    }

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (RuntimeException rethrown) {
            // Runtime exceptions from close still propagate; only checked exceptions are dropped.
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    public static boolean isPlainText(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            // Copies at most 64 bytes into a separate buffer, so the caller's buffer is left
            // unread.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            // Checks up to 16 code points, and any ISO control character, even a newline or tab,
            // means not plain text. For example, a 10-byte ASCII buffer decodes 10 points, runs
            // out, and returns true.
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }


    /**
     * 获取异常堆栈信息
     */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Flushing ensures everything written through the PrintWriter has reached the StringWriter
        // before it is read.
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

}
