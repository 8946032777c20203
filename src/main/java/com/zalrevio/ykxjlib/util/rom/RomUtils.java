package com.zalrevio.ykxjlib.util.rom;

/**
 * Which phone system the app runs on.
 */
public class RomUtils {

    /** HarmonyOS answers "harmony" from com.huawei.system.BuildEx.getOsBrand(). */
    public static boolean isHarmonyOS() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }
}
