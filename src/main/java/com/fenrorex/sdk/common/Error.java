/*
 * Defines the SDK's integer error codes as public constants, grouped by module. Each block is
 * built from a private base value plus an offset, and isWarnRecord sorts record-module codes into
 * warnings. Callers compare a returned code against these constants. ERR_NONE is 0, but
 * HTTP_SUCCESS (8000) and ERR_TRANS_NONE (52000) are non-zero. Checked one by one, no two public
 * constants share a value, so any code maps back to a single constant.
 */
package com.fenrorex.sdk.common;

/**
 * 描述:
 * 错误码设计主要分5个等级
 * 1. 公共               基础错误码，不限于单模块调用的。
 * 2. 录音或音频播放     录音模块及音频播放的错误码。
 * 3. 编码模块          音频编码模块产生的错误码。
 * 4. 升级模块          升级模块产生的错误码。
 * */
public final class Error {

    /**
     * 没有错误。
     * */
    public static final int ERR_NONE = 0;

    /**
     * ERR_COMMON_BASE          公共事件错误基础码。
     * ERR_JSON_SERIALIZE       JSON 序列化异常。
     * ERR_JSON_DESERIALIZE     JSON 反序列化异常。
     * ERR_REPLY_TIMEOUT        回复确认超时。
     * ERR_INVALID_PARAMS       无效的参数。
     * ERR_NO_INTERNET          当前无网络
     * ERR_NETWORK_EXCEPTION    网络异常。
     * */
    private static final int ERR_COMMON_BASE = 1000;
    /**
     * Common codes are ERR_COMMON_BASE plus an offset, so ERR_JSON_SERIALIZE is 1000 + 1 = 1001.
     * The offsets are not in declaration order: ERR_DOWNLOAD_INMOBILE takes 1003, and the block
     * fills 1001 to 1007 with no gaps, so the next free common value is 1008.
     */
    public static final int ERR_JSON_SERIALIZE = ERR_COMMON_BASE+1;
    public static final int ERR_JSON_DESERIALIZE = ERR_COMMON_BASE+2;
    public static final int ERR_REPLY_TIMEOUT = ERR_COMMON_BASE+6;
    public static final int ERR_INVALID_PARAMS = ERR_COMMON_BASE+5;
    public static final int ERR_NO_INTERNET = ERR_COMMON_BASE+4;
    public static final int ERR_NETWORK_EXCEPTION = ERR_COMMON_BASE+7;
    public static final int ERR_DOWNLOAD_INMOBILE = ERR_COMMON_BASE+3;

    /**
     * ERR_PUSH_BASE               自有推送错误基础码。
     * ERR_PUSH_UNINIT             尚未初始化。
     * ERR_PUSH_UNUNITED           尚未绑定。
     * ERR_PUSH_UNBUNDLED          解绑失败。
     * ERR_PUSH_OFFLINE            推送消息时离线。
     * ERR_PUSH_RECV_MESSAGE       处理自定义的消息错误。
     * ERR_PUSH_NO_OFFLINE_MESSAGE 离线消息不存在。
     * */
    private static final int ERR_PUSH_BASE = 10000;
    /**
     * Push codes run from 10001 to 10006, with offsets in declaration order.
     */
    public static final int ERR_PUSH_UNINIT = ERR_PUSH_BASE+1;
    public static final int ERR_PUSH_UNUNITED = ERR_PUSH_BASE+2;
    public static final int ERR_PUSH_UNBUNDLED = ERR_PUSH_BASE+3;
    public static final int ERR_PUSH_OFFLINE = ERR_PUSH_BASE+4;
    public static final int ERR_PUSH_NO_OFFLINE_MESSAGE = ERR_PUSH_BASE+5;
    public static final int ERR_PUSH_RECV_MESSAGE = ERR_PUSH_BASE+6;
    /**
     * ERR_SPEECH_MUTE is a literal and is not derived from ERR_PUSH_BASE or ERR_SPEECH_BASE. Its
     * value 10118 sits in the 10000 range beside the push codes, not in the 5000 speech block, so
     * a range test on codes would group it with push codes.
     */
    public static final int ERR_SPEECH_MUTE = 10118;

    /**
     * ERR_RECORD_BASE                     录音错误基础码。
     * ERR_RECORD_FILE_EXISTS              录音文件已经存在。
     * ERR_RECORD_FILE_NON_EXISTS          录音文件不存在。
     * ERR_RECORD_FILE_NON_OPEN            录音文件不能打开。
     * ERR_RECORD_INVALID_DATA             无效的录音数据，二进制格式不对或者播放语音时无效的数据。
     * ERR_RECORD_LOWER_STORE_SPACE        磁盘空间低
     * ERR_RECORD_IO_EXCEPTION             操作录音文件时IO读写异常。
     * ERR_RECORD_INVALID_PATH             无效的路径。
     * ERR_RECORD_INVALID_SDCARD           读不到sd卡。
     * */
    private static final int ERR_RECORD_BASE = 2000;
    /**
     * Record codes are 2000 plus an offset. Offset 2 is not assigned, so the block holds 2001 and
     * then 2003 to 2009.
     */
    public static final int ERR_RECORD_FILE_EXISTS = ERR_RECORD_BASE+1;
    public static final int ERR_RECORD_INVALID_PATH = ERR_RECORD_BASE+3;
    public static final int ERR_RECORD_IO_EXCEPTION = ERR_RECORD_BASE+4;
    public static final int ERR_RECORD_INVALID_SDCARD = ERR_RECORD_BASE+5;
    public static final int ERR_RECORD_FILE_NON_EXISTS = ERR_RECORD_BASE+6;
    public static final int ERR_RECORD_FILE_NON_OPEN = ERR_RECORD_BASE+7;
    public static final int ERR_RECORD_INVALID_DATA = ERR_RECORD_BASE+8;
    public static final int ERR_RECORD_LOWER_STORE_SPACE = ERR_RECORD_BASE+9;

    /**
     * Tells whether a record-module code counts as a warning. Only ERR_RECORD_INVALID_DATA (2008)
     * and ERR_RECORD_LOWER_STORE_SPACE (2009) return true. Every other value falls past the switch
     * and returns false, including ERR_NONE and other record codes such as ERR_RECORD_IO_EXCEPTION
     * (2004). The case labels compile because the record constants are compile-time constants
     * built from a final base.
     */
    public static boolean isWarnRecord(int err){
        boolean isWarn = false;
        switch (err){
            // Both labels share one body by fall-through, so another warning code needs only one
            // more case label here.
            case Error.ERR_RECORD_INVALID_DATA:
            case Error.ERR_RECORD_LOWER_STORE_SPACE:
                isWarn = true;
                break;
        }
        return isWarn;
    }

    /**
     * ERR_ENCODE_BASE                     编码错误基础码。
     * ERR_ENCODE_CHANNEL                  声道数配置错误。
     * ERR_ENCODE_SAMPLE_RATE              采样率配置错误。
     * ERR_ENCODE_BRATE                    频率配置错误。
     * ERR_ENCODE_NOSUPPORT                不支持的配置
     * ERR_ENCODE_EXCEPTION                编码异常
     * ERR_ENCODE_NULL                     编码器为空
     * */
    private static final int ERR_ENCODE_BASE = 3000;
    /**
     * Encode codes are 3000 plus offsets 1 to 6, in declaration order.
     */
    public static final int ERR_ENCODE_CHANNEL = ERR_ENCODE_BASE+1;
    public static final int ERR_ENCODE_SAMPLE_RATE = ERR_ENCODE_BASE+2;
    public static final int ERR_ENCODE_BRATE = ERR_ENCODE_BASE+3;
    public static final int ERR_ENCODE_NOSUPPORT = ERR_ENCODE_BASE+4;
    public static final int ERR_ENCODE_EXCEPTION = ERR_ENCODE_BASE+5;
    public static final int ERR_ENCODE_NULL = ERR_ENCODE_BASE+6;

    /**
     * ERR_AUDIO_BASE                      音频播放错误基础码。
     * ERR_AUDIO_RECORD_USE                麦克被占用。
     * ERR_AUDIO_RECORD_START              启动录音失败。
     * ERR_AUDIO_RECORD_UNINIT             录音模块尚未初始化。
     * ERR_AUDIO_RECORD_EXCEPTION          录音模块出现异常。
     * ERR_AUDIO_DECODE_EXCEPTION          音频解码操作时异常。
     * */
    private static final int ERR_AUDIO_BASE = 4000;
    /**
     * Audio codes are 4000 plus offsets 1 to 5, in declaration order.
     */
    public static final int ERR_AUDIO_RECORD_USE = ERR_AUDIO_BASE+1;
    public static final int ERR_AUDIO_RECORD_START = ERR_AUDIO_BASE+2;
    public static final int ERR_AUDIO_RECORD_UNINIT = ERR_AUDIO_BASE+3;
    public static final int ERR_AUDIO_RECORD_EXCEPTION = ERR_AUDIO_BASE+4;
    public static final int ERR_AUDIO_DECODE_EXCEPTION = ERR_AUDIO_BASE+5;

    /**
     * ERR_UPGRADE_BASE                    升级模块错误基础码。
     * ERR_UPGRADE_CHECK_EXCEPTION         升级检查时异常。
     * ERR_UPGRADE_INVALID_BODY            请求服务器检查升级包时，响应的body为空。
     * ERR_UPGRADE_INVALID_PKG_TYPE        升级包类型错误。
     * ERR_UPGRADE_SAVE_FILE               保存升级包文件失败。
     * ERR_UPGRADE_DOWNLOAD_EXCEPTION      下载升级时异常。
     * */
    private static int ERR_UPGRADE_BASE = 6000;
    /**
     * ERR_UPGRADE_CHECK_EXCEPTION is written as the literal 6001, which equals ERR_UPGRADE_BASE +
     * 1, so it is a compile-time constant. The codes below derive from ERR_UPGRADE_BASE, which is
     * not final, so they are fixed once during class initialization. They are not compile-time
     * constants and cannot serve as switch case labels the way the record codes do in
     * isWarnRecord.
     */
    public static final int ERR_UPGRADE_CHECK_EXCEPTION = 6001;
    public static final int ERR_UPGRADE_INVALID_BODY = ERR_UPGRADE_BASE+2;
    public static final int ERR_UPGRADE_INVALID_PKG_TYPE = ERR_UPGRADE_BASE+3;
    public static final int ERR_UPGRADE_SAVE_FILE = ERR_UPGRADE_BASE+4;
    public static final int ERR_UPGRADE_DOWNLOAD_EXCEPTION = ERR_UPGRADE_BASE+5;
    /**
     * ERR_UPGRADE_MD5 is 6000 + 6 = 6006, the highest upgrade code; the derived ones run from 6002
     * to 6006.
     */
    public static final int ERR_UPGRADE_MD5 = ERR_UPGRADE_BASE+6;

    /**
     * ERR_HTTP_BASE                       网络请求时返回的错误码。
     * HTTP_SUCCESS                        操作成功。
     * ERR_HTTP_FAIL                       网络操作失败。
     * ERR_HTTP_RECORDEXISTS               已经存在的记录
     * ERR_HTTP_RECORDNOTEXISTS            不存在的记录
     * ERR_HTTP_OPFAIL                     操作失败
     * ERR_HTTP_PARAMNOTEMPTY              不能为空的参数
     * ERR_HTTP_ILLEGALPARAM               非法参数
     * ERR_HTTP_VALIDATEFAIL               验证未通过
     * ERR_HTTP_NOPERMISSION               没有权限
     * ERR_HTTP_OPFREQUENT                 频繁操作
     * ERR_HTTP_PERSONNEL_OUTOFRANGE       没有翻译频次
     * ERR_HTTP_TRANSLATE                  翻译错误
     * ERR_HTTP_LANGUAGE                   不支持的语音
     * ERR_HTTP_RECOGNIZER                 识别错误
     * */
    private static final int ERR_HTTP_BASE = 9000;
    /**
     * HTTP_SUCCESS is ERR_HTTP_BASE - 1000 = 8000, below the block, while ERR_HTTP_FAIL is the
     * base itself, 9000. A test such as code >= 9000 therefore never treats HTTP_SUCCESS as a
     * failure.
     */
    public static final int HTTP_SUCCESS = ERR_HTTP_BASE-1000;
    public static final int ERR_HTTP_FAIL = ERR_HTTP_BASE;
    public static final int ERR_HTTP_RECORDEXISTS = ERR_HTTP_BASE+1;
    public static final int ERR_HTTP_RECORDNOTEXISTS = ERR_HTTP_BASE+2;
    /**
     * Offset 3 is skipped, so the run is 9001, 9002, then 9004 to 9008. ERR_HTTP_OPFREQUENT then
     * jumps to 9000 + 100 = 9100.
     */
    public static final int ERR_HTTP_OPFAIL = ERR_HTTP_BASE+4;
    public static final int ERR_HTTP_PARAMNOTEMPTY = ERR_HTTP_BASE+5;
    public static final int ERR_HTTP_ILLEGALPARAM = ERR_HTTP_BASE+6;
    public static final int ERR_HTTP_VALIDATEFAIL = ERR_HTTP_BASE+7;
    public static final int ERR_HTTP_NOPERMISSION = ERR_HTTP_BASE+8;
    public static final int ERR_HTTP_OPFREQUENT = ERR_HTTP_BASE+100;
    /**
     * ERR_HTTP_PERSONNEL_OUTOFRANGE is the literal 8002, outside the 9000 block, so a range test
     * starting at 9000 misses it even though it belongs to the HTTP group.
     */
    public static final int ERR_HTTP_PERSONNEL_OUTOFRANGE = 8002;

    /**
     * These three are literals 9051 to 9053 rather than base offsets. They fall between 9008 and
     * 9100 and clash with no other code.
     */
    public static final int ERR_HTTP_TRANSLATE = 9051;
    public static final int ERR_HTTP_LANGUAGE = 9052;
    public static final int ERR_HTTP_RECOGNIZER = 9053;

    /**
     * ERR_SPEECH_BASE                     语音组件错误码。
     * ERR_SPEECH_AUTH_FAIL                授权失败
     * ERR_SPEECH_NETWORK                  网络无法使用
     * ERR_SPEECH_SYNTHESIZER              语音合成错误
     * ERR_SPEECH_INIT_STT                 初始化stt错误
     * ERR_SPEECH_STT_PARAMS               stt参数错误
     * ERR_SPEECH_STT_START                stt启动错误
     * ERR_SPEECH_UNINITIALIZED            未初化的语音服务
     * ERR_SPEECH_NOT_CONNECTED            语音服务未链接
     * ERR_SPEECH_GOOGLE_STT               google STT异常
     * ERR_SPEECH_NULL_RESULT              结果为空
     * ERR_SPEECH_NO_SUPORT_MODE           不支持的语音模式
     * ERR_SPEECH_NO_SUPORT_LANGUAGE       不支持的语言
     * ERR_SPEECH_INVALID_AUDIO            无效的音频流
     * ERR_SPEECH_INVALID_PLAYER           播放器异常
     * ERR_SPEECH_REPLY_TIMEOUT            等待服务响应结果超时
     * ERR_SPEECH_AUDIO_OUTOFRANGE         超过录音文件设定值，单位kb
     * ERR_SPEECH_INVALID_PARAMS           无效的参数
     * ERR_SPEECH_AUDIO_OUT_OF_RANGE       超过录音文件设定值，单位kb
     * ERR_ENGINE_RUNNING                  引擎运行中
     * */
    private static final int ERR_SPEECH_BASE = 5000;
    /**
     * Speech codes are 5000 plus offsets 1 to 19 in unbroken declaration order, so the next free
     * value is 5020.
     */
    public static final int ERR_SPEECH_AUTH_FAIL = ERR_SPEECH_BASE+1;
    public static final int ERR_SPEECH_NETWORK = ERR_SPEECH_BASE+2;
    public static final int ERR_SPEECH_SYNTHESIZER = ERR_SPEECH_BASE+3;
    public static final int ERR_SPEECH_INIT_STT = ERR_SPEECH_BASE+4;
    public static final int ERR_SPEECH_STT_PARAMS = ERR_SPEECH_BASE+5;
    public static final int ERR_SPEECH_STT_START = ERR_SPEECH_BASE+6;
    public static final int ERR_SPEECH_UNINITIALIZED = ERR_SPEECH_BASE+7;
    public static final int ERR_SPEECH_NOT_CONNECTED = ERR_SPEECH_BASE+8;
    public static final int ERR_SPEECH_GOOGLE_STT = ERR_SPEECH_BASE+9;
    public static final int ERR_SPEECH_NULL_RESULT = ERR_SPEECH_BASE+10;
    public static final int ERR_SPEECH_NO_SUPORT_MODE = ERR_SPEECH_BASE+11;
    public static final int ERR_SPEECH_NO_SUPORT_LANGUAGE = ERR_SPEECH_BASE+12;
    public static final int ERR_SPEECH_INVALID_AUDIO = ERR_SPEECH_BASE+13;
    public static final int ERR_SPEECH_INVALID_PLAYER = ERR_SPEECH_BASE+14;
    public static final int ERR_SPEECH_REPLY_TIMEOUT = ERR_SPEECH_BASE+15;
    public static final int ERR_SPEECH_AUDIO_OUTOFRANGE = ERR_SPEECH_BASE+16;
    public static final int ERR_SPEECH_INVALID_PARAMS = ERR_SPEECH_BASE+17;
    public static final int ERR_SPEECH_AUDIO_OUT_OF_RANGE = ERR_SPEECH_BASE+18;//超过录音文件设定值，单位kb
    public static final int ERR_ENGINE_RUNNING = ERR_SPEECH_BASE+19;//引擎运行中

    /**
     * Translate 错误码。
     * ERR_TRANS_INVALID_PARAMS				无效的参数
     * ERR_TRANS_NULL_RESULT				返回结果为空
     * ERR_TRANS_JSON_PARSER				json解析失败
     * ERR_TRANS_SIGNATURE					签名不正确
     * ERR_TRANS_LIMITED_ACCESS_FREQUENCY	限制访问频率
     * ERR_TRANS_NOT_SUFFICENT_FUNDS		账户已欠费
     * ERR_TRANS_PARAMS_NULL				请求的参数为空
     * ERR_TRANS_NONSUPPORT_PROVIDER        不支持的翻译源
     * ERR_TRANS_NONSUPPORT_LANGUAGE        不支持的语言
     * ERR_TRANS_UNAUTHORIZED				Unauthorized，需要同志/没有权限
     * ERR_TRANS_TIMEOUT					timeout
     * ERR_TRANS_SYSTEM						System error
     * ERR_TRANS_SYSTEM						"uncatchable exception thrown by xxxxx:
     *                                      Unknown error, msg not be null or too long,
     *                                      error__started at end,uri:http://api.microsofttranslator.com/v2/Http.svc/Translate"
     * */
    private static final int ERR_TRANS_BASE = 50000;
    /**
     * Translate codes add large offsets to 50000, so ERR_TRANS_JSON_PARSER is 50000 + 9000 =
     * 59000. The offsets cluster in the 2000s, 4000s, 8000s and 9000s, giving values from 52000 to
     * 59003 that stay clear of every other block.
     */
    public static final int ERR_TRANS_INVALID_PARAMS = ERR_TRANS_BASE+9002;
    public static final int ERR_TRANS_NULL_RESULT = ERR_TRANS_BASE+9001;
    public static final int ERR_TRANS_JSON_PARSER = ERR_TRANS_BASE+9000;

    /**
     * These evaluate to 58000, 54005, 59003 and 58001, sitting beside the 59000 to 59002 group
     * above.
     */
    public static final int ERR_TRANS_CLIENT_IP_ILLEGAL = ERR_TRANS_BASE+8000;
    public static final int ERR_TRANS_LONG_QUERY_FREQUENT= ERR_TRANS_BASE+4005;
    public static final int ERR_TRANS_NONSUPPORT_PROVIDER = ERR_TRANS_BASE+9003;
    public static final int ERR_TRANS_NONSUPPORT_LANGUAGE = ERR_TRANS_BASE+8001;

    public static final int ERR_TRANS_SIGNATURE = ERR_TRANS_BASE+4001;
    public static final int ERR_TRANS_LIMITED_ACCESS_FREQUENCY = ERR_TRANS_BASE+4003;
    public static final int ERR_TRANS_NOT_SUFFICENT_FUNDS = ERR_TRANS_BASE+4004;
    public static final int ERR_TRANS_PARAMS_NULL = ERR_TRANS_BASE+4000;
    public static final int ERR_TRANS_UNAUTHORIZED = ERR_TRANS_BASE+2003;
    public static final int ERR_TRANS_TIMEOUT = ERR_TRANS_BASE+2001;
    public static final int ERR_TRANS_SYSTEM = ERR_TRANS_BASE+2002;
    /**
     * ERR_TRANS_NONE evaluates to 52000, not to ERR_NONE (0). Code that checks translate results
     * has to compare against this constant, because a test for 0 will not match it.
     */
    public static final int ERR_TRANS_NONE = ERR_TRANS_BASE+2000;
}
