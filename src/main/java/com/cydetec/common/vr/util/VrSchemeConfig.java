package com.cydetec.common.vr.util;

public interface VrSchemeConfig {

    /**
     * As interface fields these are implicitly public static final, and the nested classes are
     * implicitly public static. The concatenations of constant strings are therefore compile-time
     * constants, inlined where they are used.
     */
    String SCHEME_SEPARATOR = "://vr";
    String WEBVIEW_PATH = "/common/webview";
    String SET_VR_CACHE_CONFIG_PATH = "/common/setVrCacheConfig";

    class CydetecAtomScheme {
        public static final String SCHEME = "lianjiaatom";
        /**
         * For example, this URL is the scheme followed by "://vr" and then "/common/webview", with
         * nothing inserted between the parts.
         */
        public static final String ATOM_WEBVIEW_URL = SCHEME + SCHEME_SEPARATOR + WEBVIEW_PATH;
        public static final String ATOM_SET_CACHE_CONFIG_URL = SCHEME + SCHEME_SEPARATOR + SET_VR_CACHE_CONFIG_PATH;
    }

    class CydetecDplusScheme {
        public static final String SCHEME = "lianjiadplus";
        public static final String DPLUS_WEBVIEW_URL = SCHEME + SCHEME_SEPARATOR + WEBVIEW_PATH;
        public static final String DPLUS_SET_CACHE_CONFIG_URL = SCHEME + SCHEME_SEPARATOR + SET_VR_CACHE_CONFIG_PATH;
    }


    class CydetecLinkScheme {
        public static final String SCHEME = "lianjialink";
        public static final String LINK_WEBVIEW_URL = SCHEME + SCHEME_SEPARATOR + WEBVIEW_PATH;
        public static final String LINK_SET_CACHE_CONFIG_URL = SCHEME + SCHEME_SEPARATOR + SET_VR_CACHE_CONFIG_PATH;
    }

    class CydetecAllianceScheme {
        public static final String SCHEME = "lianjiaalliance";
        public static final String ALLIANCE_WEBVIEW_URL = SCHEME + SCHEME_SEPARATOR + WEBVIEW_PATH;
        public static final String ALLIANCE_SET_CACHE_CONFIG_URL = SCHEME + SCHEME_SEPARATOR + SET_VR_CACHE_CONFIG_PATH;
    }

    class BeikeStewardScheme {
        public static final String SCHEME = "beikesteward";
        public static final String BEIKE_STEWARD_WEBVIEW_URL = SCHEME + SCHEME_SEPARATOR + WEBVIEW_PATH;
        public static final String BEIKE_STEWARD_SET_CACHE_CONFIG_URL = SCHEME + SCHEME_SEPARATOR + SET_VR_CACHE_CONFIG_PATH;
    }
}
