/*
 * Message tags that are passed as the first argument of VrClient.send, plus a plugin name. As
 * interface fields they are implicitly public static final. RsVrSdk._init sends MSG_SETDEBUG,
 * MSG_INIT, MSG_INIT_APPID and MSG_INIT_APPSECRET in that order. The string value is what send
 * carries, so editing one changes the message that goes out.
 */
package com.calroto.android.vrsdk;

interface Constants {

    String MSG_INIT = "init";

    String VR_PLUGIN_NAME = "lib_vr_plugin";

    String MSG_INIT_APPID = "init_app_id";

    String MSG_INIT_APPSECRET = "init_app_secret";

    String MSG_SERVER_GET_STATIC_DATA = "get_static_data";

    String MSG_SERVER_GET_COOKIE = "getCookie";

    String MSG_SERVER_GET_USER_AGENT = "get_user_agent";

    String MSG_SERVER_START_WEB_VIEW = "startWebView";

    String MSG_SERVER_EXIT_VR = "exitVr";

    String MSG_SERVER_DIG_EVENT = "digEvent";

    String MSG_SERVER_DO_ACTION_URL = "doActionUrl";

    String MSG_SERVER_INIT_SENSORS = "initSensors";

    String MSG_SERVER_REQUEST_LOGIN = "requestLogin";

    String MSG_SERVER_EXT_DATA = "extData";

    String MSG_SERVER_GET_TOKEN = "getToken";

    String MSG_SETDEBUG = "set_debug";

    String MSG_SERVER_DO_SHARE = "doShare";
}
