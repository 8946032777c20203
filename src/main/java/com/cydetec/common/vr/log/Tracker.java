/*
 * Offers a single shared instance together with string constants for event ids, action names and
 * codes, and int status codes. The instance is created through a holder class when getInstance
 * first runs, and the JVM's class initialization makes that thread-safe without locks. The
 * two-argument track fills in a default app tag and delegates to the three-argument form.
 */
package com.cydetec.common.vr.log;

import java.util.ArrayList;
import java.util.Map;

public class Tracker{
    private static final String DEFAULT_APP_TAG = "YOUR_APP_TAG";

    public static final String EVENT_26060 = "26060";

    public static final String EVENT_26067 = "26067";

    public static final String EVENT_27305 = "27305";

    public static final String EVENT_28935 = "28935";

    public static final String EVENT_28936 = "28936";

    public static final String EVENT_31303 = "31303";

    public static final String EVENT_31304 = "31304";

    public static final String ENABLE_MICRO = "enablemicro";

    public static final String ENABLE_MICRO_BACK = "enablemicroback";

    public static final String QUIT = "quit";

    public static final String QUIT_BACK = "quitback";

    public static final String LOGIN = "login";

    public static final String LOGIN_BACK = "loginback";

    public static final String GLOBAL = "global";

    public static final String GLOBAL_BACK = "globalback";

    public static final String ENTER = "enter";

    public static final String JOIN = "join";

    public static final String ENTER_BACK = "enterback";

    public static final String JOIN_BACK = "joinback";

    public static final String MICRO_STATE = "microstate";

    public static final String MICRO_STATE_BACK = "microstateback";
    //进入后台
    public static final String ON_BACKGROUND = "onbackground";
    //进入前台
    public static final String ON_FOREGROUND = "onforeground";
    //关闭vr-webview的webview
    public static final String ON_CLOSE_WEBVIEW = "onclosewebview";
    //返回操作
    public static final String BACK = "back";

    public static final String CODE_26058 = "26058";

    public static final String CODE_26059 = "26059";

    /**
     * These status codes are ints, unlike the string-valued event ids and codes above.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;

    private Tracker() {
        new ArrayList<>();
    }

    /**
     * INSTANCE is created when this nested class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class TrackerHolder {
        private static final Tracker INSTANCE = new Tracker();
    }

    public static Tracker getInstance() {
        return TrackerHolder.INSTANCE;
    }

    public void track(String eventId, Map<String, String> value) {
        // Callers without an app tag get DEFAULT_APP_TAG.
        track(eventId, DEFAULT_APP_TAG, value);
    }

    public void track(String eventId, String appTag, Map<String, String> value) {
    }
}
