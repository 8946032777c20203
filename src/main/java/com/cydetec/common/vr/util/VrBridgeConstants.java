/*
 * String constants for the bridge code: command paths that begin with a slash, parameter key
 * names, and bare command or action names without a slash. The values are literal strings.
 * Renaming a constant changes nothing at runtime, but changing a value changes what every user of
 * that constant sends or compares.
 */
package com.cydetec.common.vr.util;

public class VrBridgeConstants {

    /**
     * audio
     */

    public static final String PATH_GET_WAVE = "/getWave";
    /**
     * Audio paths are a slash plus the command in lower camel case. The conversation callback and
     * voice message paths instead start with an upper-case letter, and most of the voice message
     * paths end in Command.
     */
    public static final String PATH_GET_AUDIO_DURATION = "/getAudioDuration";
    public static final String PATH_START_AUDIO_RECORD = "/startAudioRecord";
    public static final String PATH_DEL_AUDIO_RECORD = "/delAudioRecord";
    public static final String PATH_START_AUDIO_PLAY = "/startAudioPlay";
    public static final String PATH_PAUSE_AUDIO_PLAY = "/pauseAudioPlay";
    public static final String PATH_CUT_AUDIO_RECORD = "/cutAudioRecord";
    public static final String PATH_PREPARE_AUDIO_RECORD = "/prepareAudioRecord";
    public static final String PATH_PUBLISH_AUDIO_RECORD = "/publishAudioRecord";
    public static final String PATH_CHECK_AUDIO_RECORD = "/checkAudioRecord";
    public static final String PATH_DOWNLOAD_AUDIO_RECORD = "/downloadAudioRecord";
    public static final String PATH_STOP_MEDIA = "/stopMedia";
    public static final String PATH_EXIT_MEDIA = "/exitMedia";
    public static final String PATH_PAUSE_AUDIO_RECORD = "/pauseAudioRecord";
    public static final String PATH_UPLOAD_AUDIO_RECORD = "/uploadAudioRecord";
    public static final String PATH_PREPARE_PUBLISH_AUDIO_RECORD_COMMAND = "/preparePublishAudioRecord";
    /**
     * The Set and UnSet values differ only by the Un prefix, with the capital S kept in both.
     */
    public static final String PATH_CONVERSATION_VOICE_MSG_CALLBACK_SET = "/ConversationVoiceMsgCallBackSet";
    public static final String PATH_CONVERSATION_VOICE_MSG_CALLBACK_UNSET = "/ConversationVoiceMsgCallBackUnSet";
    public static final String PATH_VOICE_MSG_RECORD_START = "/VoiceMsgRecordStartCommand";
    public static final String PATH_VOICE_MSG_RECORD_STOP = "/VoiceMsgRecordStopCommand";
    public static final String PATH_VOICE_MSG_RECORD_CANCEL = "/VoiceMsgRecordCancelCommand";
    public static final String PATH_VOICE_MSG_PLAY_START = "/VoiceMsgPlayStartCommand";
    public static final String PATH_VOICE_MSG_PLAY_STOP = "/VoiceMsgPlayStopCommand";
    public static final String PATH_SET_VR_MEDIA_GLOBAL_CALLBACK = "/setVRMediaGlobalCallback";

    /**
     * Parameter keys carry no slash. KEY_HOUSE_ID and KEY_TYPE_ID end in an upper-case ID in their
     * values.
     */
    public static final String KEY_HOUSES = "houses";
    public static final String KEY_HOUSE = "house";
    public static final String KEY_HOUSE_ID = "houseID";
    public static final String KEY_TYPE_ID = "typeID";
    public static final String KEY_DOWNLOAD_URL = "downloadUrl";
    public static final String KEY_UPLOAD_URL = "uploadUrl";
    public static final String KEY_CALLBACK = "callback";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_START_TIME = "startTime";
    public static final String KEY_MSG = "msg";


    /**
     * Action names carry no leading slash, unlike the PATH_ constants.
     */
    public static final String START_RECORD_ACTION = "startRecord";
    public static final String STOP_RECORD_ACTION = "stopRecord";
    public static final String CANCEL_RECORD_ACTION = "cancelRecord";
    public static final String SET_LJIM_GLOBAL_CALLBACK = "setLJIMGlobalCallback";
    public static final String BACK_BUTTON_CLICK_CONFIG = "LJVRBackButtonClickConfig";
    /**
     * Message text rather than identifiers. The second message points the user to the app
     * permission settings.
     */
    public static final String AUDIO_PERMISSION_DENIED_MESSAGE = "录音未授权";
    public static final String AUDIO_PERMISSION_GUIDE_MESSAGE = "为保证您的应用能正常使用录音功能，请前往设置—应用—权限管理中开启录音权限";
    /**
     * One path and two keys follow the audio group. KEY_HTML_URL_STRING's value is all lower case.
     */
    public static final String PATH_START_VR_WEBVIEW = "/startVrWebview";
    public static final String KEY_HTML_URL_STRING = "htmlurlstring";
    public static final String KEY_CLOSE_PAGE_CONFIG_TEXT = "closePageConfigText";
    public static final String KEY_DIG_TEXT = "digText";

    /**
     * common
     */
    public static final String PATH_GET_APP_ID = "/getAppId";
    /**
     * Common paths. The volume queries come as a max and a current value for each of the system,
     * ring, music, alarm and voice streams.
     */
    public static final String PATH_GET_EXT_DATA = "/getExtData";
    public static final String KEY_COMMON = "common";
    public static final String KEY_COMMAND = "command";
    public static final String PATH_WEB_VIEW_STATE = "/webViewState";
    public static final String PATH_STATUS_BAR_HEIGHT = "/statusBarHeight";
    public static final String PATH_IS_PORTRAIT = "/isPortrait";
    public static final String PATH_REQUEST_PERMISSION = "/requestPermission";
    public static final String PATH_SHOCK = "/shock";
    public static final String KEY_TIMES = "times";
    public static final String PATH_MEMORY_TOTAL = "/memoryTotal";
    public static final String PATH_MEMORY_NOW = "/memoryNow";
    public static final String PATH_GET_SYSTEM_MAX_VOLUME = "/getSystemMaxVolume";
    public static final String PATH_GET_SYSTEM_VOLUME = "/getSystemVolume";
    public static final String PATH_GET_RING_MAX_VOLUME = "/getRingMaxVolume";
    public static final String PATH_GET_RING_VOLUME = "/getRingVolume";
    public static final String PATH_GET_MUSIC_MAX_VOLUME = "/getMusicMaxVolume";
    public static final String PATH_GET_MUSIC_VOLUME = "/getMusicVolume";
    public static final String PATH_GET_ALARM_MAX_VOLUME = "/getAlarmMaxVolume";
    public static final String PATH_GET_ALARM_VOLUME = "/getAlarmVolume";
    public static final String PATH_GET_VOICE_VOLUME = "/getVoiceVolume";
    public static final String PATH_GET_VOICE_MAX_VOLUME = "/getVoiceMaxVolume";
    public static final String PATH_UPLOAD_DATA_TO_NATIVE = "/uploadDataToNative";
    public static final String PATH_SET_PRELOAD_DATA = "/setPreloadData";
    public static final String PATH_WEB_READY = "/webReady";
    public static final String PATH_RESTART_HISTORY_URL = "/restartHistoryUrl";
    public static final String PATH_CLOSE_AND_RESTART_WEB = "/closeAndRestartWeb";
    public static final String PATH_WEB_IS_LIVE = "/webIsLive";
    /**
     * These repeat the values of PATH_CLOSE_AND_RESTART_WEB and PATH_RESTART_HISTORY_URL without
     * the leading slash.
     */
    public static final String CLOSE_AND_RESTART_WEB = "closeAndRestartWeb";
    public static final String RESTART_HISTORY_URL = "restartHistoryUrl";

    /**
     * im
     */
    public static final String SCHEME_CYDETEC = "cydetec";
    /**
     * IM command names sent over the bridge. SCHEME_CYDETEC and IM_MODULE_NAME are the scheme and
     * module parts, not commands.
     */
    public static final String IM_MODULE_NAME = "vrIM";
    /**
     * Values mix case styles: several begin with LJIM, ENABLE_MIC and GET_MIC_STATE use lower
     * camel case, and ACTION_LOGIN is all lower case.
     */
    public static final String ENTER_CONVERSATION = "enterConversation";
    public static final String ACTION_LOGIN = "actionlogin";
    public static final String LJIM_UNREAD_COUNT_CALLBACK_SET = "LJIMConversationUnreadCountCallBackSet";
    public static final String LJIM_LOAD_UNREAD_COUNT = "LJIMLoadConversationUnreadCount";
    public static final String LJIM_UNREAD_COUNT_CALLBACK_UNSET = "LJIMConversationUnreadCountCallBackUnSet";
    public static final String IS_IDLE_STATE = "isIdleState";
    public static final String ENABLE_MIC = "enableMic";
    public static final String ENABLE_SPEAKER = "enableSpeaker";
    public static final String IS_SPEAKER_MODE = "isSpeakerMode";
    public static final String GET_MIC_STATE = "getMicState";
    public static final String SET_LJIM_NETWORK_QUALITY = "setLJIMNetworkQuality";
    public static final String SET_LJIM_STATISTICS = "setLJIMStatistics";
    public static final String GET_LJIM_VOICE_IS_CONNECTED = "getLJIMVoiceIsConnected";
    /**
     * Keys for IM parameters, again without a slash.
     */
    public static final String KEY_PARAM = "param";
    public static final String KEY_UCID = "ucid";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_SILENT_SEND = "slientSend";


    /**
     * A bare name with no slash.
     */
    public static final String VR_EXPLAIN = "vrExplain";


    /**
     * watch together
     */
    public static final String LJIM_CREATE_ROOM = "LJIMCreateRoom";
    /**
     * Watch-together commands. LJIM_ENABLE_MIC's value carries the LJIM prefix, which ENABLE_MIC
     * in the IM group lacks.
     */
    public static final String LJIM_JOIN_ROOM = "LJIMJoinRoom";
    public static final String LJIM_QUIT_ROOM = "LJIMQuitRoom";
    public static final String GET_LJIM_MIC_STATUS = "getLJIMMicStatus";
    public static final String USER_VOICE_VOLUME_CALLBACK = "userVoiceVolumeCallback";
    public static final String LJIM_ENABLE_MIC = "LJIMEnableMic";
    public static final String LJVR_NOTIFY_BUSINESS_TYPE = "LJVRNotifyVRBusinessType";


    /**
     * biz extend
     */

    public static final String SET_LJ_BIZ_DATA_EXTEND = "setLJBizDataExtend";
    /**
     * Biz extend command names, without a leading slash.
     */
    public static final String SET_LJ_CLOSE_PAGE_COMMAND = "setLJClosePageCommand";
    public static final String SEND_VR_COMMON_HOUSE_CARD_COMMAND = "sendVRCommonHouseCardCommand";
    public static final String SEND_VR_LIVE_HOUSE_CARD_COMMAND = "sendVRLiveHouseCardCommand";


    /**
     * login
     */

    public static final String LOGIN_MAIN_URL = "lianjiabeike://login/main";


    /**
     * permission request
     */

    public static final String KEY_PERMISSION = "permission";
    /**
     * Keys for permission requests. KEY_DESCRIPTION's value is the short form "des".
     */
    public static final String KEY_DESCRIPTION = "des";
    public static final String KEY_TITLE = "title";

}
