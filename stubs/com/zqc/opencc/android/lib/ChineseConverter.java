/*
 * Stand-in for android-opencc's ChineseConverter (com.zqc.opencc.android.lib: native OpenCC with
 * dictionary assets, not served). Hands the conversion on to opencc4j (com.github.houbb:opencc4j
 * on Maven Central), a Java port of OpenCC's dictionaries; the context is not needed for it.
 */
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class ChineseConverter {

    public static String convert(String text, ConversionType type, Context context) {
        switch (type) {
            case S2T:
                return ZhConverterUtil.toTraditional(text);
            default:
                throw new IllegalArgumentException("unsupported conversion " + type);
        }
    }
}
