/*
 * Screen geometry helpers: navigation and status-style bar offsets, real and usable screen height,
 * width, orientation and a long-screen test. Real screen sizes are computed once per orientation
 * slot and the long-screen answer once per process, both kept in static fields. addSystemBarOffset
 * takes the amount to add from ScreenOffsetUtil, chosen by the type that class reports.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class ScreenUtil {
    /**
     * Indexes into cachedRealSizes. Every orientation that is not portrait, including undefined or
     * square, uses the landscape slot.
     */
    private static final int ORIENTATION_PORTRAIT_INDEX = 0;
    private static final int ORIENTATION_LANDSCAPE_INDEX = 1;


    /**
     * 判断是否存在NavigationBar
     */
    public static boolean hasNavigationBar(Context context) {
        // A software navigation bar is assumed only when the device has neither a permanent menu
        // key nor a hardware back key.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasMenuKey & !hasBackKey) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取 虚拟按键的高度
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            // Looks up the framework dimen by name. An identifier of 0 means it was not found, and
            // the result then stays 0.
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static int getRealScreenHeight(@Nullable Context context) {
        // Display.getRealSize needs API 17. Earlier devices fall back to the usable height from
        // display metrics.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getScreenHeight(context);
        }
        // With no context, the orientation comes from the system resources. The WindowManager
        // lookup below then yields null, and the method returns getScreenHeight(null), which is 0.
        int orientation = context != null ? context.getResources().getConfiguration().orientation : Resources.getSystem().getConfiguration().orientation;
        int orientationIndex = ORIENTATION_LANDSCAPE_INDEX;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationIndex = ORIENTATION_PORTRAIT_INDEX;
        }
        // The first call in each orientation slot stores the Point. Later calls in that slot
        // return its y without querying the display again.
        if (cachedRealSizes[orientationIndex] == null) {
            WindowManager manager = context != null ? (WindowManager) context.getSystemService(Context.WINDOW_SERVICE) : null;
            if (manager == null) {
                return getScreenHeight(context);
            }
            Display display = manager.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            cachedRealSizes[orientationIndex] = size;
        }
        return cachedRealSizes[orientationIndex].y;
    }

    /**
     * Height from the display metrics, which may leave out system decorations, unlike the real
     * size. Returns 0 for a null context.
     */
    public static int getScreenHeight(@Nullable Context context) {
        if(context != null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        return 0;
    }

    public static int getScreenWidth(@Nullable Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return 0;
    }

    private static volatile boolean longScreenChecked;
    private static volatile boolean isLongScreenCached;
    /**
     * Computed on the first call and reused for the life of the process. Below API 21 the cached
     * answer is false.
     */
    public static boolean isLongScreen(Context context) {
        // 只做一次检查
        if (longScreenChecked) {
             return isLongScreenCached;
        }
        longScreenChecked = true;
        isLongScreenCached = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if(null != windowManager) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float longEdge, shortEdge;
            // The longer side is divided by the shorter, so orientation does not matter. For
            // example, 1080×2160 gives 2.0 and passes the 1.97 threshold, while 1080×1920 gives
            // about 1.78 and does not.
            if(point.x<point.y) {
                longEdge = (float)point.y;
                shortEdge = (float)point.x;
            } else {
                longEdge = (float)point.x;
                shortEdge = (float)point.y;
            }
            if(longEdge/shortEdge >= 1.97f) {
                isLongScreenCached = true;
            }
        }
        return isLongScreenCached;
    }

    /**
     * 按偏移类型加上对应的offset，出错时返回原值
     */
    public static int addSystemBarOffset(Context context, int input) {
        // Any exception from ScreenOffsetUtil is swallowed and the input is returned unchanged.
        // Types other than 1 to 4 also leave it unchanged.
        try {
            int type = ScreenOffsetUtil.getOffsetType();
            switch (type) {
                case 1:
                    input += ScreenOffsetUtil.getFixedOffset();
                    break;
                case 2:
                    input += ScreenOffsetUtil.getSecondTypeOffset(context);
                    break;
                case 3:
                    input += ScreenOffsetUtil.getThirdTypeOffset(context);
                    break;
                case 4:
                    input += ScreenOffsetUtil.getFourthTypeOffset(context);
                    break;
            }
        } catch (Exception e) {
        }
        return input;
    }

    /**
     * 是否是竖屏模式
     */
    public static boolean isPortrait(Context context) {
        // A null context counts as portrait. Equal width and height is reported as not portrait.
        if (context == null) {
            return true;
        }
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels < displayMetrics.heightPixels;
    }

    /**
     * Holds one slot per orientation index, filled lazily by getRealScreenHeight. The array
     * reference is volatile; its elements are not.
     */
    @NonNull
    private static volatile Point[] cachedRealSizes = new Point[2];
}
