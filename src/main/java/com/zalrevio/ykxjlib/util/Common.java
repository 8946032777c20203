package com.zalrevio.ykxjlib.util;

/**
 * Small string helpers.
 */
public class Common {

    /** "41422d31" → "AB-1": each pair of hex digits is one character; a bad pair ends the text. */
    public static String convertHexToString(String hex) {
        if (hex == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            try {
                sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
            } catch (NumberFormatException e) {
                break;
            }
        }
        return sb.toString();
    }
}
