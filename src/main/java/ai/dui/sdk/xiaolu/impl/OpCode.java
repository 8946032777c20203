/*
 * Lists the 16-bit command codes. Each one is written little-endian into the first two bytes of a
 * request header and matched against a reply's opcode to find the waiting callback. Every value
 * here is distinct, so no two constants share a pending-callback slot or a timeout message in
 * CallbackHandler. The list is grouped loosely and not sorted by value. For example,
 * GET_AUDIO_LIST 0x0121 is sent as 0x21 and then 0x01.
 */
package ai.dui.sdk.xiaolu.impl;

class OpCode {
    public static final int GET_DEVICE_TYPE = 0x0101;
    public static final int GET_DEVICE_ID = 0x0102;
    /**
     * 0x103 is the same value as 0x0103, so the missing leading zero changes nothing on the wire.
     */
    public static final int GET_BATTERY_LEVEL = 0x103;
    public static final int GET_CHARGING_INFO = 0x0104;
    public static final int GET_FIRMWARE_VERSION = 0x0105;
    /**
     * The upper-case 0X prefix is ordinary Java hex, so this equals 0x0106.
     */
    public static final int GET_ALGORITHM_MODEL = 0X0106;
    public static final int GET_PRODUCT_INFO = 0x0107;
    public static final int GET_BIND_INFO = 0x0108;
    public static final int GET_CARD_TIME = 0x0109;
    public static final int GET_STORAGE_ALL_SIZE = 0x010A;
    public static final int GET_STORAGE_USED_SIZE = 0x010B;
    public static final int GET_STORAGE_REMAIN_SIZE = 0x010C;
    public static final int GET_PROTOCOL_VERSION = 0x010E;

    public static final int SET_BIND_USER = 0x0110;
    public static final int SET_UNBIND_USER = 0x0111;
    public static final int SET_START_RECORD = 0x0112;
    public static final int SET_STOP_RECORD = 0x0113;

    public static final int SET_VERIFY_CARD = 0x0150;

    /**
     * Declared first but numerically after GET_AUDIO_LIST: 0x0122 against 0x0121.
     */
    public static final int GET_AUDIO_DIR = 0x0122;
    public static final int GET_AUDIO_LIST = 0x0121;
    public static final int SET_DELETE_AUDIO = 0x0123;
    public static final int SET_CARD_TIME = 0x010F;
    public static final int SET_OTA = 0x011F;
    public static final int SET_OTA_START = 0x0120;
    public static final int SET_RECORD_AUTO = 0x0117;
    public static final int SET_RECORD_MODE = 0x0118;
    public static final int SET_RECORD_LED = 0x0114;
    public static final int SET_RECORD_ORIGIN = 0x011A;
    public static final int SET_EMMC = 0x011E;
    public static final int SET_U_MODE = 0x011C;
    public static final int SET_AUDIO_ENCRYPT = 0x0119;
    public static final int SET_LED_FLASH = 0x140;
    public static final int GET_BLE_ADDRESS = 0x012C;
    public static final int GET_RECORD_STATUS = 0x012B;
    public static final int GET_AUDIO_ENCRYPT = 0x0131;
    public static final int GET_RECORD_AUTO = 0x012F;
    public static final int GET_RECORD_LED = 0x012E;
    public static final int GET_RECORD_MODE = 0x0130;
    public static final int GET_U_MODE = 0x0133;
    public static final int GET_RECORD_ORIGIN = 0x0132;
    public static final int GET_AUDIO_TYPE = 0x134;
    public static final int GET_RECORDING_FILE = 0x0135;

    public static final int GET_OTA_STATUS = 0x010D;

    public static final int SET_AUDIO_SYNC_START = 0x0124;
    public static final int SET_AUDIO_SYNC_CANCEL = 0x0125;
    /**
     * Both the start and the stop of the throughput test use this code, so they share one pending
     * slot and cannot both be waiting for a first reply.
     */
    public static final int SET_THROUGHPUT = 0x01E0;
    public static final int SET_RESTORE_FACTORY = 0x011B;
}
