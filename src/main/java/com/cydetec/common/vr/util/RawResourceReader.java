/*
 * Reads a raw resource as text, line by line, into one string in which every line ends with a
 * newline, the last one included. A null context gives an empty string. Read failures and missing
 * resources are rethrown as RuntimeExceptions that carry the resource id.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 用于从原始资源文件中读取字符串
 */
public class RawResourceReader {
    public static String readRawResource(Context context, int resId) {
        if (context == null) {
            return "";
        }
        StringBuilder body = new StringBuilder();
        // try-with-resources closes the three readers in reverse order even when reading fails. No
        // charset is given, so the platform default charset decodes the bytes.
        try (InputStream inputStream =
                    context.getResources().openRawResource(resId);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {

            String nextLine;
            // readLine strips line terminators, so "\r\n" endings come back as "\n" after the
            // append below.
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            throw new RuntimeException(
                    "Could not open resource: " + resId, e);
        } catch (Resources.NotFoundException nfe) {
            throw new RuntimeException("Resource not found: "
                    + resId, nfe);
        }

        return body.toString();
    }
}
