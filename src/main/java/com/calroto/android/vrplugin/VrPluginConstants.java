/*
 * Shared string keys for the VR plugin channel: the first group names messages that
 * VrServer.onTransact receives, and the MSG_SERVER group names requests that VrServer sends back.
 */
package com.calroto.android.vrplugin;

interface VrPluginConstants {
    String VR_PLUGIN_NAME = "lib_vr_plugin";
    String MSG_SETDEBUG = "set_debug";
    String MSG_INIT = "init";
    String MSG_INIT_APPID = "init_app_id";
    String MSG_INIT_APPSECRET = "init_app_secret";

    /**
     * Each MSG_SERVER key is used by exactly one callback that VrServer.initVr registers.
     */
    String MSG_SERVER_DO_SHARE = "doShare";
    String MSG_SERVER_DO_ACTION_URL = "doActionUrl";
    String MSG_SERVER_INIT_SENSORS = "initSensors";
    String MSG_SERVER_REQUEST_LOGIN = "requestLogin";
    String MSG_SERVER_DIG_EVENT = "digEvent";
    String MSG_SERVER_START_WEB_VIEW = "startWebView";
    String MSG_SERVER_GET_STATIC_DATA = "get_static_data";
    String MSG_SERVER_GET_USER_AGENT = "get_user_agent";
    String MSG_SERVER_GET_TOKEN = "getToken";
    String MSG_SERVER_GET_COOKIE = "getCookie";
    String MSG_SERVER_EXIT_VR = "exitVr";
    String MSG_SERVER_EXT_DATA = "extData";
}
