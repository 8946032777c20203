/*
 * Static helpers that resolve the service and H5 page addresses for the current environment, build
 * query-string URLs, hash and RSA-decrypt text, name upload objects, and route incoming call
 * messages. initUrl fills the shared urlConfigBean in place from the stored StartParams env code
 * and its optional overrides, so the getters and URL builders only reflect that environment once
 * initUrl has run. Call messages are checked against recorder and TRTC busy state, then either
 * hung up through NetWorkUtils or turned into a pull request. Pull requests go to a single lazily
 * started CheckRecentMassageThread, and nothing is pulled while isStarUp is false.
 */
package com.zalrevio.ykxjlib.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.IsOpenZhxj;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.bean.config.UrlConfigBean;
import com.zalrevio.ykxjlib.db.entity.TRTCAudioRecordInfo;
import com.zalrevio.ykxjlib.library.blurry.internal.BlurFactor;
import com.zalrevio.ykxjlib.library.blurry.internal.BlurTask;
import com.zalrevio.ykxjlib.library.imageLoader.core.DisplayImageOptions;
import com.zalrevio.ykxjlib.library.imageLoader.core.ImageLoader;
import com.zalrevio.ykxjlib.library.imageLoader.core.listener.SimpleImageLoadingListener;
import com.zalrevio.ykxjlib.recorder.CheckRecentMassageThread;
import com.zalrevio.ykxjlib.recorder.RecordManager;
import com.zalrevio.ykxjlib.service.TRTCController;
import com.zalrevio.ykxjlib.trtc.TRTC;
import com.zalrevio.ykxjlib.ui.activity.LiveCallActivity;
import com.zalrevio.ykxjlib.ui.activity.VRCallActivity;
import com.zalrevio.ykxjlib.util.rom.FloatWindowManager;
import com.zalrevio.ykxjlib.util.rom.RomUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

import timber.log.Timber;

public class Utils {
    /**
     * Keeps null fields and pretty-prints; processMessage uses it to parse push payloads into
     * MessageInfo.
     */
    public static Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
    /**
     * One mutable instance shared by every getter: initUrl overwrites its fields in place, so
     * final only fixes the reference, not the addresses.
     */
    private static final UrlConfigBean urlConfigBean = new UrlConfigBean();
    /**
     * At most one pull thread is held here; stopCheckRecentMassageThread clears it so the next
     * request builds and starts a new one.
     */
    private static CheckRecentMassageThread checkRecentMassageThread = null;
    /**
     * Gate for requestRecentMessage and checkPushMessage; while false, neither queues a pull nor
     * processes a message.
     */
    public static boolean isStarUp;
    /**
     * Cached device id; empty until getUUID has read it from, or written it to, the config file.
     */
    private static String UUIDS;

    static {
        isStarUp = false;
    }

    /**
     * 获取接口地址
     */
    public static String getApiUrlWithEnv() {
        return Utils.urlConfigBean.API_URL;
    }

    public static UrlConfigBean getUrlConfigBean() {
        return urlConfigBean;
    }

    /**
     * 拼接学习中心url
     */
    public static String buildLearnUrl() {
        // Same base as buildRecordUrl but without any query parameters.
        return Utils.urlConfigBean.H5_URL + "/zhxj";
    }

    /**
     * 拼接录音列表url
     */
    public static String buildRecordUrl(Context context) {
        StartParams startParams = PrefsMgr.getStartParams(context);
        String mUrl = Utils.urlConfigBean.H5_URL + "/zhxj";
        // LinkedHashMap keeps insertion order, so parameters always appear in the URL in the order
        // they are put.
        Map<String, String> urlParams = new LinkedHashMap<>();
        urlParams.put("org_code", startParams.getOrgCode());
        urlParams.put("project_id", startParams.getPid());
        urlParams.put("seller_id", startParams.getSellId());

        urlParams.put("env", startParams.getEnv());
        urlParams.put("role", String.valueOf(startParams.getRole()));

        StringBuilder stringBuilder = new StringBuilder(mUrl + "?");
        try {
            for (Map.Entry<String, String> urlParamEntry : urlParams.entrySet()) {
                // Empty values and the text "null" (what String.valueOf gives for a null object)
                // are dropped, so missing fields never reach the query.
                if (TextUtils.isEmpty(urlParamEntry.getValue())
                        || "null".equalsIgnoreCase(urlParamEntry.getValue())) {
                    continue;
                }
                stringBuilder.append(urlParamEntry.getKey());
                stringBuilder.append("=");
                stringBuilder.append(URLEncoder.encode(urlParamEntry.getValue(), "utf-8"));
                stringBuilder.append("&");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Removes the last character: the trailing '&' after the last kept pair, or the '?' when
        // every value was skipped. Example: only org_code "A1" kept gives "...?org_code=A1&",
        // which is trimmed to "...?org_code=A1".
        stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());

        return stringBuilder.toString();
    }

    /**
     * 拼接trtc返回web的url
     */
    public static String buildTrtcUrl(Context context, MessageInfo messageInfo, long startTime) {
        StartParams startParams = PrefsMgr.getStartParams(context);
        String baseUrl;
        // The env code and the message version pick the base. Versions below 2 always get the H5
        // page under H5_URL. Env "1" uses that page for every version, while the other env codes
        // use a fixed host per env for version 2 and up.
        switch (startParams.getEnv()) {
            case "1":
                baseUrl = Utils.urlConfigBean.H5_URL + "/xsdj-h5/";
                break;
            case "2":
                if (messageInfo.getVersion() >= 2) {
                    baseUrl = "https://test-vr720.vendor.example";
                } else {
                    baseUrl = Utils.urlConfigBean.H5_URL + "/xsdj-h5/";
                }
                break;
            case "4":
                if (messageInfo.getVersion() >= 2) {
                    baseUrl = "https://release-vr720.vendor.example";
                } else {
                    baseUrl = Utils.urlConfigBean.H5_URL + "/xsdj-h5/";
                }
                break;
            default:
                if (messageInfo.getVersion() >= 2) {
                    baseUrl = "https://vr720.vendor.example";
                } else {
                    baseUrl = Utils.urlConfigBean.H5_URL + "/xsdj-h5/";
                }
                break;
        }

        //动态域名覆盖
        if (null != startParams.getEnvironmentConfig() && !TextUtils.isEmpty(startParams.getEnvironmentConfig().getGlb_xsdj_szzt())) {
			if (messageInfo.getVersion() >= 2) {
				baseUrl = startParams.getEnvironmentConfig().getGlb_xsdj_szzt();
			}
        }

        // Stays empty if the package lookup fails, and the skip rule below then leaves app_version
        // out of the URL.
        String versionName = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            Timber.d("versionName: %s", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Map<String, String> urlParams = new LinkedHashMap<>();
        urlParams.put("orgCode", messageInfo.getOrgCode());
        urlParams.put("pid", messageInfo.getProjectId());
        urlParams.put("airplay", "true");
        urlParams.put("airplay_role", "seller");
        urlParams.put("airplay_buyer_id", messageInfo.getBuyerId());
        urlParams.put("airplay_buyer_avatar", messageInfo.getBuyerAvatar());
        urlParams.put("airplay_buyer_name", messageInfo.getBuyerName());
        urlParams.put("airplay_seller_id", messageInfo.getSellerId());
        urlParams.put("airplay_seller_avatar", messageInfo.getSellerAvatar());
        urlParams.put("airplay_seller_name", messageInfo.getSellerName());
        urlParams.put("airplay_app_room_id", messageInfo.getWsRoomId());
        urlParams.put("h5_version", messageInfo.getH5Version());
        urlParams.put("weapp_version", messageInfo.getWeappVersion());
        urlParams.put("app_version", versionName);
        urlParams.put("app_platform", "android");
        // The call start time given by the caller is passed through as a decimal string.
        urlParams.put("airplay_start_time", String.valueOf(startTime));

        StringBuilder stringBuilder = new StringBuilder(baseUrl + "?");
        try {
            for (Map.Entry<String, String> urlParamEntry : urlParams.entrySet()) {
                if (TextUtils.isEmpty(urlParamEntry.getValue())
                        || "null".equalsIgnoreCase(urlParamEntry.getValue())) {
                    continue;
                }
                stringBuilder.append(urlParamEntry.getKey());
                stringBuilder.append("=");
                stringBuilder.append(URLEncoder.encode(urlParamEntry.getValue(), "utf-8"));
                stringBuilder.append("&");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Same trim as in buildRecordUrl: drops the trailing '&', or the '?' when no parameter
        // survived.
        stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        Timber.d(stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * 获取需要验证地址
     */
    public static String getReqUrlWithEnv() {
        return Utils.urlConfigBean.REQ_VR_URL;
    }

    /**
     * 获取业务员在线 需要验证地址
     */
    public static String getStatusReqUrlWithEnv() {
        return Utils.urlConfigBean.REQ_URL_STATUS;
    }

    /**
     * 获取是否开通智化新辅地址
     */
    public static String getIsOpenZhxjWithEnv() {
        return Utils.urlConfigBean.GET_OPEN_ZHXJ_STATUS_URL;
    }

    /**
     * 获取32位md5码
     *
     */
    public static String to32Md5(String input) throws NoSuchAlgorithmException {
        StringBuilder builder = new StringBuilder();
        MessageDigest md = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so non-ASCII input hashes according to that
        // charset.
        byte[] bytes = md.digest(input.getBytes());

        for (byte b : bytes) {
            // Bytes are signed, so masking maps them to 0..255. Values below 16 get a leading zero
            // so each byte gives exactly two hex digits, e.g. 0x0a becomes "0a", for 32 characters
            // in total.
            int bt = b & 0xff;
            if (bt < 16) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(bt));
        }
        return builder.toString();
    }

    /**
     * RSA解密
     */
    public static String rsaDecrypt(String cipher, String privateKeyPEM) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // The key text must be the bare base64 body of a PKCS#8 key; the decode does not strip
        // header or footer lines.
        byte[] keyBytes = Base64.decode(privateKeyPEM, Base64.NO_WRAP);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey key = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher1 = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher1.init(Cipher.DECRYPT_MODE, key);
        byte[] src = Base64.decode(cipher, Base64.NO_WRAP);
        int inputLen = src.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            // The ciphertext is decrypted in 128-byte blocks, each through its own doFinal call,
            // and the plaintexts are concatenated. A 256-byte input takes two calls, at offsets 0
            // and 128, and a trailing short block is passed with its real length.
            if (inputLen - offSet > 128) {
                cache = cipher1.doFinal(src, offSet, 128);
            } else {
                cache = cipher1.doFinal(src, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the block count rather than from the bytes just
            // written, since decrypted blocks are shorter than 128 bytes.
            offSet = i * 128;
        }
        // Bytes are turned into text with the platform default charset.
        return new String(out.toByteArray());
    }

    /**
     * 创建上传时的ObjectKey
     */
    public static String createObjectKey(RecordParams recordParams) throws NoSuchAlgorithmException {
        // Builds the path records/<md5 of orgCode followed by pid>/<devId>/<signId>.mp3, so every
        // recording for one org and project shares one hashed folder.
        String objectKey = MessageFormat.format("records/{0}/{1}/{2}.mp3", to32Md5(recordParams.getOrgCode() + recordParams.getPid()), recordParams.getDevId(),
                recordParams.getSignId());
        Timber.d("objectKey: %s", objectKey);
        return objectKey;
    }

    /**
     * 创建上传时的ObjectKey
     */
    public static String createObjectKey(MessageInfo messageInfo, File file) throws NoSuchAlgorithmException {
        // Groups files by notice id under the same hashed org and project folder, and keeps the
        // file's own name, extension included.
        String objectKey = MessageFormat.format("records/{0}/{1}/{2}", to32Md5(messageInfo.getOrgCode() + messageInfo.getProjectId()), messageInfo
                .getNoticeId(), file.getName());
        Timber.d("objectKey: %s", objectKey);
        return objectKey;
    }

    /**
     * 获取录音状态
     */
    public static String getReceiptingStatus(int status, String signID) {
        // Status 1 gives recepting true, type "xj" and the signId in params; status 2 gives
        // recepting true, type "vr" and empty params; any other status gives recepting false and
        // an empty type.
        JSONObject resJson = new JSONObject();
        try {
            switch (status) {
                case 1:
                    resJson.put("recepting", true);
                    resJson.put("type", "xj");
                    // The anonymous subclass calls put in its instance initializer; a
                    // JSONException thrown there reaches the catch below. With a null signID,
                    // org.json's put removes the key, so params is {}.
                    resJson.put("params", new JSONObject() {{
                        put("signId", signID);
                    }});
                    break;
                case 2:
                    resJson.put("recepting", true);
                    resJson.put("type", "vr");
                    resJson.put("params", new JSONObject());
                    break;
                case 0:
                default:
                    resJson.put("recepting", false);
                    resJson.put("type", "");
                    resJson.put("params", new JSONObject());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resJson.toString();
    }

    public static void blurBackground(final String imageUrl, final ViewGroup target) {
        // If loading fails the placeholder drawable is used, so the listener may also receive that
        // placeholder image.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ykxj_icon_placeholder)
                .build();

        ImageLoader.getInstance().loadImage(imageUrl, imageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The blur works at the loaded bitmap's full size, with the radius and sampling
                // values set here.
                BlurFactor factor = new BlurFactor();
                factor.width = loadedImage.getWidth();
                factor.height = loadedImage.getHeight();
                factor.radius = 25;
                factor.sampling = 3;
                // When the task reports done, the blurred drawable replaces the target's
                // background.
                BlurTask blurTask = new BlurTask(target.getContext(), loadedImage, factor, new BlurTask.Callback() {
                    @Override
                    public void done(BitmapDrawable result) {
                        ViewCompat.setBackground(target, result);
                    }
                });
                blurTask.execute();
            }
        });
    }

    /**
     * Returns the media length in whole seconds, truncated, e.g. 61500 ms gives 61. It returns 0
     * when the duration metadata is missing or reading the file fails.
     */
    public static long getMediaDuration(String filePath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        long duration = 0L;

        try {
            mediaMetadataRetriever.setDataSource(filePath);
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            if (TextUtils.isEmpty(durationStr)) {
                return duration;
            }

            duration = Long.parseLong(durationStr) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally so the retriever is freed on every path, including the early
            // return. From API 29 release() declares IOException.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return duration;
    }


    /**
     * True only if a process whose name equals this app's process name is reported with foreground
     * importance.
     */
    public static boolean isAppRunningForeground(Context context) {
        boolean isActivityFound = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : infos) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(context.getApplicationInfo().processName)) {
                isActivityFound = true;
                break;
            }
        }
        return isActivityFound;
    }

    public static void clearNotification(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                // cancelAll removes every notification this app has posted; any failure is only
                // logged.
                notificationManager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void processMessage(Context context, String message, boolean isPassThrough) {
        Timber.d("isPassThrough: %s, message: %s", isPassThrough, message);
        MessageInfo messageInfo = null;
        try {
            // Malformed JSON is logged and leaves messageInfo null, and so does an empty payload,
            // so both end at the null check below.
            messageInfo = gson.fromJson(message, MessageInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (null == messageInfo) {
            Timber.e("messageInfo is null");
            return;
        }
        // Busy state is sampled once, before the switch, and every branch uses that snapshot.
        boolean isRecording = RecordManager.getInstance().isRecording();
        boolean isInVrRoom = TRTC.getInstance().isInRoom();

        switch (messageInfo.getCallType()) {
            //拨打vr
            case 0:
                // For call type 0, a busy device answers with a hangup (true, code 1); otherwise
                // only a pull is queued, and the pulled record drives the call.
                if (isRecording || isInVrRoom) {
                    //忙
                    NetWorkUtils.hangup(true, messageInfo, 1);
                } else {
                    //只拉取
                    requestRecentMessage(context);
                }
                break;
            //通话挂断
            case 1:
                // Call type 1: the other side hung up, so the ring stops, the TRTC busy flag is
                // cleared and the VR call screen is closed.
                ToastUtils.show(context, "对方已挂断");
                TRTCController.closeVibrateRing();
                TRTC.getInstance().setUnBusyStatus();
                VRCallActivity.close();
                break;

            //拨打直播
            case 10:
                // Call type 10 hangs up with (false, code 11) when busy. Otherwise it pulls if the
                // app is in the foreground, and when in the background only if overlay permission
                // is granted; without that permission the message is dropped.
                if (isRecording || isInVrRoom) {
                    NetWorkUtils.hangup(false, messageInfo, 11);
                } else {
                    if (isAppRunningForeground(context)) {
                        //只拉取
                        requestRecentMessage(context);
                    } else {
                        //悬浮窗权限判断
                        boolean hasPermission;
                        FloatWindowManager floatWindowManager = FloatWindowManager.getInstance();
                        hasPermission = floatWindowManager.checkPermission(context);
                        if (hasPermission) {
                            //只拉取
                            requestRecentMessage(context);
                        }
                    }
                }

                break;
            //直播挂断
            case 11:
                // Call type 11 mirrors type 1 but closes the live call screen. Call types not
                // listed fall through the switch and do nothing.
                ToastUtils.show(context, "对方已挂断");
                TRTC.getInstance().setUnBusyStatus();
                TRTCController.closeVibrateRing();
                LiveCallActivity.close();
                break;

        }
    }


    /**
     * 启动拉取
     */
    public static void requestRecentMessage(Context context) {
        // Passing no callback means the caller is never told whether a new record was found.
        Utils.requestRecentMessage(context, null);
    }

    /**
     * 启动拉取
     */
    public static void requestRecentMessage(Context context, CheckRecentMassageThread.IPullNewVrRecord pullNewVrRecord) {
        // Before start-up, no thread is created and the callback, if any, is told immediately that
        // there is nothing new.
        if (!isStarUp) {
            Timber.d("starUp is false!");
            if (null != pullNewVrRecord) {
                pullNewVrRecord.hasNew(false);
            }
            return;
        }
        // The thread is created and started on the first request only; later requests reuse it,
        // and the context given at that first request is the one passed to it.
        if (null == checkRecentMassageThread) {
            checkRecentMassageThread = new CheckRecentMassageThread(context);
            checkRecentMassageThread.start();
        }

        // While in a TRTC room no check is queued and cleanTask is called instead; the callback is
        // not invoked on this path.
        if (TRTC.getInstance().isInRoom()) {
            Timber.d("was in room, not check");
            checkRecentMassageThread.cleanTask();
        } else {
            checkRecentMassageThread.addTask(new CheckRecentMassageThread.MassageTaskBean("check", pullNewVrRecord));
        }
    }

    /**
     * 停止查询线程
     */
    public static void stopCheckRecentMassageThread() {
        // The field is cleared after stopping because a Java Thread cannot be started twice; the
        // next request must build a new one.
        if (null != checkRecentMassageThread) {
            checkRecentMassageThread.stopTask();
            checkRecentMassageThread = null;
        }
    }

    /**
     * 点击push进行判断
     */
    public static void checkPushMessage(Context context, String param) {
        if (isStarUp) {
            // Push clicks are handled only after start-up; the false flag only affects the log
            // line.
            processMessage(context, param, false);
        }
    }

    /**
     * 查询业务员在线状态
     */
    public static void getSellerOnlineStatus(StartParams params, ValueCallback<Integer> client) {
        NetWorkUtils.getSellerOnlineStatus(params, client);
    }


    /**
     * 获取服务器时间戳
     */
    public static long getServerTime(Context context) {
        // Milliseconds since the epoch from the device clock; no request is made.
        return System.currentTimeMillis();
    }

    /**
     * 校验当前信息在服务器上是否有效
     */
    public static void checkCallValid(Context context, MessageInfo messageInfo, ValueCallback<Boolean> client) {
        NetWorkUtils.checkCallValid(messageInfo, client);
    }

    /**
     * 上报通话时长
     */
    public static void reportDuration(Context context, TRTCAudioRecordInfo info, MessageInfo messageInfo) {
        NetWorkUtils.reportDuration(info, messageInfo);
    }

    public static void getIsOpenXhxj(StartParams params, ValueCallback<IsOpenZhxj> client) {
        NetWorkUtils.getIsOpenXhxj(params, client);
    }

    public static void sendLog(String logText) {
        // Sends with an empty event name.
        sendLog("", logText);
    }

    /**
     * 数据埋点
     */
    public static void sendLog(String event, String logText) {
        NetWorkUtils.sendLog(event, logText);
    }

    /**
     * Synchronized so concurrent first callers resolve the id only once. Once UUIDS is non-empty
     * it is returned directly.
     */
    static synchronized public String getUUID(Context context) {
        if (!TextUtils.isEmpty(UUIDS)) {
            return UUIDS;
        }
        // The fresh random UUID is kept only when no id file exists yet; otherwise dumpToFile
        // returns the stored text and this value is discarded.
        UUIDS = dumpToFile(UUID.randomUUID().toString(), context);
        return UUIDS;
    }

    private static String dumpToFile(String uuid, Context context) {
        File configFolder;
        PrintWriter printWriter = null;
        BufferedReader breader = null;
        StringBuilder sb = null;
        try {
            configFolder = new File(FileUtils.getConfigPath(context));
            File configFile = new File(configFolder, "U.txt");
            // An existing file wins: its lines are joined without separators, so a one-line file
            // yields its id without the newline. An empty file yields "", which leaves UUIDS
            // empty, so the next getUUID call reads the file again.
            if (configFile.exists()) {
                FileInputStream fis = new FileInputStream(configFile);
                InputStreamReader inputStreamReader = null;
                try {
                    inputStreamReader = new InputStreamReader(fis, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                //inputStreamReader是将字节流转换为字符流，read只能一个一个字符的读
                breader = new BufferedReader(inputStreamReader);
                sb = new StringBuilder();
                String line;
                while ((line = breader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();

            } else {
                // The folder and the empty file are created first, so the writer below has a file
                // to append to.
                if (!configFolder.exists()) {
                    configFolder.mkdirs();
                }
                configFile = new File(configFolder, "U.txt");
                configFile.createNewFile();
            }
            // Opened in append mode; println adds a newline, which readLine drops when the id is
            // read back later.
            printWriter = new PrintWriter(new BufferedWriter(new FileWriter(configFile, true)));

            if (!TextUtils.isEmpty(uuid)) {
                printWriter.println(uuid);
            }

        } catch (IOException e) {
            // On an I/O failure, the generated id is still returned at the end even though it may
            // not have been written.
            if (printWriter != null) {
                printWriter.close();
            }
        } finally {
            // Closing the writer flushes the BufferedWriter; without it the printed id could stay
            // in the buffer and never reach the file.
            if (printWriter != null) {
                printWriter.close();
            }
            if (breader != null) {
                try {
                    breader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uuid;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dp2px(float dpValue) {
        // Uses the system display density, so no Context is needed. Adding 0.5 before truncation
        // rounds to the nearest pixel for positive values, e.g. 10 dp at density 2.75 gives 27.5 +
        // 0.5, which truncates to 28.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static void initUrl(Context context) {
        StartParams startParams = PrefsMgr.getStartParams(context);
        // An empty env is set to "3" on the loaded object; no case matches "3", so it takes the
        // default branch.
        if (TextUtils.isEmpty(startParams.getEnv())) {
            startParams.setEnv("3");
        }
        switch (startParams.getEnv()) {
            // Env "-1" sets every address to the empty string.
            case "-1":
                urlConfigBean.BASE_URL = "";
                urlConfigBean.API_URL = "";
                urlConfigBean.H5_URL = "";
                urlConfigBean.REQ_VR_URL = "";
                urlConfigBean.REQ_URL_STATUS = "";
                urlConfigBean.REQ_ONLINE_STATUS_URL = "";
                urlConfigBean.GET_OPEN_ZHXJ_STATUS_URL = "";
                break;
            case "1":
                urlConfigBean.BASE_URL = "https://gateway-test.vendor.example";
                urlConfigBean.API_URL = "https://gateway-test.vendor.example/bff-xsdj-app/api/v1";
                urlConfigBean.H5_URL = "https://10.9.14.20:8000";
                urlConfigBean.REQ_VR_URL = "https://gateway-test.vendor.example/xsdj-vrol/";
                urlConfigBean.REQ_URL_STATUS = "https://gateway-test.vendor.example/";
                urlConfigBean.REQ_ONLINE_STATUS_URL = "https://gateway-test.vendor.example/bff-xsdj-spa/zhxj/seller/online/status";
                urlConfigBean.GET_OPEN_ZHXJ_STATUS_URL = "https://gateway-test.vendor.example/bff-xsdj-spa/zhxj/auth";
                break;
            case "2":
                urlConfigBean.BASE_URL = "https://gateway-test.vendor.example";
                urlConfigBean.API_URL = "https://gateway-test.vendor.example/bff-xsdj-app/api/v1";
                urlConfigBean.H5_URL = "https://test-xxdj.vendor.example";
                urlConfigBean.REQ_VR_URL = "https://gateway-test.vendor.example/xsdj-vrol/";
                urlConfigBean.REQ_URL_STATUS = "https://gateway-test.vendor.example/";
                urlConfigBean.REQ_ONLINE_STATUS_URL = "https://gateway-test.vendor.example/bff-xsdj-spa/zhxj/seller/online/status";
                urlConfigBean.GET_OPEN_ZHXJ_STATUS_URL = "https://gateway-test.vendor.example/bff-xsdj-spa/zhxj/auth";
                break;
            case "4":
                urlConfigBean.BASE_URL = "https://gateway.vendor.example";
                urlConfigBean.API_URL = "https://gateway-release.vendor.example/bff-xsdj-app/api/v1";
                urlConfigBean.H5_URL = "https://release-xxdj.vendor.example";
                urlConfigBean.REQ_VR_URL = "https://gateway-release.vendor.example/xsdj-vrol";
                urlConfigBean.REQ_URL_STATUS = "https://gateway-release.vendor.example/";
                urlConfigBean.REQ_ONLINE_STATUS_URL = "https://gateway-release.vendor.example/bff-xsdj-spa/zhxj/seller/online/status";
                urlConfigBean.GET_OPEN_ZHXJ_STATUS_URL = "https://gateway-release.vendor.example/bff-xsdj-spa/zhxj/auth";
                break;
            default:
                urlConfigBean.BASE_URL = "https://gateway.vendor.example";
                urlConfigBean.API_URL = "https://gateway.vendor.example/bff-xsdj-app/api/v1";
                urlConfigBean.H5_URL = "https://xxdj.vendor.example";
                urlConfigBean.REQ_VR_URL = "https://gateway.vendor.example/xsdj-vrol/";
                urlConfigBean.REQ_URL_STATUS = "https://gateway.vendor.example/";
                urlConfigBean.REQ_ONLINE_STATUS_URL = "https://gateway.vendor.example/bff-xsdj-spa/zhxj/seller/online/status";
                urlConfigBean.GET_OPEN_ZHXJ_STATUS_URL = "https://gateway.vendor.example/bff-xsdj-spa/zhxj/auth";
                break;
        }

        // Overrides are applied after the switch, so they win over the env defaults. A gateway
        // rebuilds every gateway-based address from that one base but leaves H5_URL alone;
        // glb_xsdj_zhxj replaces H5_URL only.
        StartParams.EnvironmentConfig environmentConfig = startParams.getEnvironmentConfig();
        if (null != environmentConfig) {
            if (!TextUtils.isEmpty(environmentConfig.getGateway())) {
                urlConfigBean.BASE_URL = startParams.getEnvironmentConfig().getGateway();
                urlConfigBean.API_URL = urlConfigBean.BASE_URL + "/bff-xsdj-app/api/v1";
                urlConfigBean.REQ_VR_URL = urlConfigBean.BASE_URL + "/xsdj-vrol/";
                urlConfigBean.REQ_URL_STATUS = urlConfigBean.BASE_URL + "/";
                urlConfigBean.REQ_ONLINE_STATUS_URL = urlConfigBean.BASE_URL + "/bff-xsdj-spa/zhxj/seller/online/status";
                urlConfigBean.GET_OPEN_ZHXJ_STATUS_URL = urlConfigBean.BASE_URL + "/bff-xsdj-spa/zhxj/auth";
            }
            if (!TextUtils.isEmpty(environmentConfig.getGlb_xsdj_zhxj())) {
                urlConfigBean.H5_URL = environmentConfig.getGlb_xsdj_zhxj();
            }

        }
        // The logged text is the config's toString followed directly by the HarmonyOS check
        // result, with no separator.
        Utils.sendLog("environmentConfig", urlConfigBean.toString() + RomUtils.isHarmonyOS());

    }
}
