/*
 * Holds route URL strings grouped by host, each built as scheme + "://" + host + "/" + path.
 * MainRoutes, ImRoutes and RtcRoutes use the scheme from VrSdk.scheme(). That value is read once
 * when RouteConstants is initialized, so the method must already return the right value by then;
 * later changes are not seen. VrRoutes uses five fixed schemes and does not depend on VrSdk.
 */
package com.cydetec.common.vr.util;

import android.os.Bundle;

import com.cydetec.common.vr.base.VrSdk;

/**
 * Description: 路由常量
 */
public class RouteConstants {

    private static final String SCHEME_SEPARATOR = "://";
    private static final String CALLBACK_PATH = "callback";
    /**
     * Not a compile-time constant. It is evaluated when RouteConstants is first initialized, which
     * also happens the first time a nested class reads it.
     */
    private static final String SCHEME = VrSdk.scheme();

    public static Object routeUri(String url) {
        return route(url, null);
    }

    public static Object route(String path, Bundle bundle) {
        return new Object();
    }

    /**
     * vr模块
     */
    public static final class VrRoutes {
        private static final String HOST = "vr";
        public static final String ALLIANCE_SCHEME = "lianjiaalliance";
        public static final String LINK_SCHEME = "lianjialink";
        public static final String ATOM_SCHEME = "lianjiaatom";
        public static final String DPLUS_SCHEME = "lianjiadplus";
        public static final String STEWARD_SCHEME = "beikesteward";
        public static final String DAIKAN_PUSH_ARRIVED = "daikan_push_arrived";
        /**
         * Every part is a compile-time constant, so these URLs are inlined into calling code, and
         * callers must be recompiled if they change. Each one is a fixed scheme, then "://vr/",
         * then the event name, e.g. ALLIANCE_SCHEME + "://vr/daikan_push_arrived".
         */
        public static final String ALLIANCE_DAIKAN_PUSH_ARRIVED_URL = ALLIANCE_SCHEME + SCHEME_SEPARATOR + HOST + "/" + DAIKAN_PUSH_ARRIVED;
        public static final String LINK_DAIKAN_PUSH_ARRIVED_URL = LINK_SCHEME + SCHEME_SEPARATOR + HOST + "/" + DAIKAN_PUSH_ARRIVED;
        public static final String ATOM_DAIKAN_PUSH_ARRIVED_URL = ATOM_SCHEME + SCHEME_SEPARATOR + HOST + "/" + DAIKAN_PUSH_ARRIVED;
        public static final String DPLUS_DAIKAN_PUSH_ARRIVED_URL = DPLUS_SCHEME + SCHEME_SEPARATOR + HOST + "/" + DAIKAN_PUSH_ARRIVED;
        public static final String STEWARD_DAIKAN_PUSH_ARRIVED_URL = STEWARD_SCHEME + SCHEME_SEPARATOR + HOST + "/" + DAIKAN_PUSH_ARRIVED;

        /**
         * Same five schemes as above, for the clicked event.
         */
        public static final String DAIKAN_PUSH_CLICKED = "daikan_push_clicked";
        public static final String ALLIANCE_DAIKAN_PUSH_CLICKED_URL = ALLIANCE_SCHEME + SCHEME_SEPARATOR + HOST + "/" + DAIKAN_PUSH_CLICKED;
        public static final String LINK_DAIKAN_PUSH_CLICKED_URL = LINK_SCHEME + SCHEME_SEPARATOR + HOST + "/" + DAIKAN_PUSH_CLICKED;
        public static final String ATOM_DAIKAN_PUSH_CLICKED_URL = ATOM_SCHEME + SCHEME_SEPARATOR + HOST + "/" + DAIKAN_PUSH_CLICKED;
        public static final String DPLUS_DAIKAN_PUSH_CLICKED_URL = DPLUS_SCHEME + SCHEME_SEPARATOR + HOST + "/" + DAIKAN_PUSH_CLICKED;
        public static final String STEWARD_DAIKAN_PUSH_CLICKED_URL = STEWARD_SCHEME + SCHEME_SEPARATOR + HOST + "/" + DAIKAN_PUSH_CLICKED;
    }

    public static final class MainRoutes {
        private static final String HOST = "main";

        /**
         * For a scheme value s this is s + "://main/home/index".
         */
        public static final String HOME_INDEX_URL = SCHEME + SCHEME_SEPARATOR + HOST + "/home/index";
        private static final String MAIN_URL_PREFIX = SCHEME + SCHEME_SEPARATOR + HOST;
        /**
         * MAIN_URL_PREFIX is not a compile-time constant, so it must stay declared above this
         * line; otherwise this field would read null and become "null/main" instead of s +
         * "://main/main".
         */
        public static final String MAIN_PAGE_URL = MAIN_URL_PREFIX + "/main";
    }

    public static final class ImRoutes {
        private static final String HOST = "im";

        /**
         * Every IM URL is s + "://im/" + an action name, e.g. CHAT_DETAIL_URL is s +
         * "://im/chat_detail".
         */
        public static final String REGISTER_IM_PUSH_LISTENER_URL = SCHEME + SCHEME_SEPARATOR + HOST + "/register_im_push_listener";
        public static final String UNREGISTER_IM_PUSH_LISTENER_URL = SCHEME + SCHEME_SEPARATOR + HOST + "/unregister_im_push_listener";
        public static final String REGISTER_IM_NOTICE_LISTENER_URL = SCHEME + SCHEME_SEPARATOR + HOST + "/register_im_notice_listener";
        public static final String UNREGISTER_IM_NOTICE_LISTENER_URL = SCHEME + SCHEME_SEPARATOR + HOST + "/unregister_im_notice_listener";
        public static final String SET_VR_SCREEN_PROMPT_URL = SCHEME + SCHEME_SEPARATOR + HOST + "/set_vr_screen_prompt";
        public static final String CHAT_DETAIL_URL = SCHEME + SCHEME_SEPARATOR + HOST + "/chat_detail";
        public static final String IS_BUSY_CALL_STATE_URL =SCHEME + SCHEME_SEPARATOR + HOST + "/is_busy_call_state";
        public static final String GET_CURRENT_CONV_ID_URL =SCHEME + SCHEME_SEPARATOR + HOST + "/get_current_conv_id";
    }

    public static class RtcRoutes {
        private static final String HOST = "im_rtc";

        /**
         * The host is im_rtc, giving s + "://im_rtc/setRtcIMParam".
         */
        public static final String SET_RTC_IM_PARAM_URL = SCHEME + SCHEME_SEPARATOR + HOST + "/setRtcIMParam";
    }

}
