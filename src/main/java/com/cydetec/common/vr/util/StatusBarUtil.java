/*
 * Switches the status bar icons and text between dark and light on an Activity's window, and
 * reports the status bar height. From API 23 the platform visibility flag is used. On API 21 and
 * 22, only the two ROM types that RomUtil reports are handled, each through reflection on
 * vendor-specific fields; other ROMs are left unchanged. Reflection failures are printed and
 * ignored.
 */
package com.cydetec.common.vr.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 修改状态栏中图标和文字的颜色（深色/浅色）
 */
public class StatusBarUtil {


    /**
     * 设置状态栏的图标颜色
     * @param context context
     * @param dark 是否设置为深色
     */
    public static void setLightStatusBar(Context context, boolean dark) {
        // A context that is not an Activity has no window here, so the call does nothing.
        if (context instanceof Activity) {
            applyLightStatusBar(((Activity) context).getWindow(), dark);
        }
    }

    private static void applyLightStatusBar(Window window, boolean dark){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View decor = window.getDecorView();
            int systemUiVis = decor.getSystemUiVisibility();
            if (dark) {
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR requests dark icons on a light bar, so dark=true
                // sets it. The OR and AND-NOT keep every other visibility bit as it was.
                systemUiVis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(systemUiVis);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Below API 21 nothing happens, and ROM types without a case fall through the switch
            // untouched.
            switch (RomUtil.getRomType()){
                case MIUI:
                    setMiuiDarkStatusBar(window, dark);
                    break;
                case Flyme:
                    setFlymeDarkStatusBar(window, dark);
                    break;
            }
        }
    }

    private static void setMiuiDarkStatusBar(Window window, boolean dark){
        try {
            Class<?> clazz = window.getClass();
            // Looks up a vendor LayoutParams class and flag constant by name, then calls
            // setExtraFlags(value, mask) on the window. With the flag as the mask, a value of 0
            // clears it and the flag itself sets it. A missing class, field or method lands in the
            // catch.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field             = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int     darkModeFlag    = field.getInt(layoutParams);
            Method  extraFlagField  = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setFlymeDarkStatusBar(Window window, boolean dark){
        try {
            if (window != null){
                WindowManager.LayoutParams lp = window.getAttributes();
                // Reads a hidden bit constant and a hidden int field of the platform LayoutParams,
                // toggles the bit, and writes the attributes back. setAttributes is what makes the
                // window apply the changed field.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Height of the status bar in pixels from the framework dimen, 0 when there is none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
