package com.zalrevio.core.utils;

public class StrUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
