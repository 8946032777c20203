/*
 * Produces the MD5 digest of a string as 32 hex characters, in uppercase through getMD5 or in the
 * chosen case through computeMd5.
 */
package com.cydetec.common.vr.cache.util;

import java.security.MessageDigest;

public class Md5Util {

    public static String getMD5(String content) {
        return computeMd5(content, true);
    }

    public static String computeMd5(String content, boolean uppercase) {
        String cacheKey = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; on any failure, including null content,
            // the initial empty string is returned.
            byte[] result = digest.digest(content.getBytes());
            cacheKey = toHex(result, uppercase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheKey;
    }

    public static String toHex(byte[] bytes, boolean uppercase) {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            int n = bytes[i];

            // Maps signed bytes into 0..255 and pads values below 16, e.g. byte -1 gives "ff" and
            // 10 gives "0a", so every byte yields exactly two characters.
            if (n < 0) {
                n = 256 + n;
            }

            if (n < 16) {
                buf.append("0");
            }

            buf.append(Integer.toHexString(n));
        }

        if (uppercase) {
            return buf.toString().toUpperCase();
        }

        return buf.toString().toLowerCase();
    }
}
