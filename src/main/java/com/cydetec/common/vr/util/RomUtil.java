package com.cydetec.common.vr.util;

import android.os.Build;

import java.util.Locale;

/**
 * The system's skin, for the status-bar calls that only those skins have.
 */
public class RomUtil {
    public enum RomType {
        MIUI, Flyme, Other
    }

    public static RomType getRomType() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (manufacturer.contains("xiaomi")) {
            return RomType.MIUI;
        }
        if (manufacturer.contains("meizu") || (Build.DISPLAY != null && Build.DISPLAY.contains("Flyme"))) {
            return RomType.Flyme;
        }
        return RomType.Other;
    }
}
