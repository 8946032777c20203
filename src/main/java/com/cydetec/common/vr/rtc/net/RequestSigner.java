/*
 * Builds a signed request credential: a Base64 string of appid, a signature and the current Unix
 * time in seconds, joined by colons. The signature covers the HTTP method, the URL path and, when
 * parameters exist, a CRC32 of their sorted, URL-encoded query string. These pieces are sorted by
 * name, concatenated and passed to SignatureEncoder.encode with a key that is the uppercase MD5 of
 * appid, channel and time. All members are static and keep no state, so the time read in sign is
 * the only thing that differs between calls with equal input.
 */
package com.cydetec.common.vr.rtc.net;

import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import com.cydetec.common.vr.base.VrSdkManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class RequestSigner {

    /**
     * Signs a POST to the voice sign path with the token and voice fields. A null field is signed
     * as an empty value because sortParams replaces nulls with "".
     */
    public static String signVoiceRequest(String token, String voiceId, String voiceChannel) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("voice_id", voiceId);
        params.put("voice_channel", voiceChannel);
        return sign(VrSdkManager.getAppId(), params, "/sdk/live/voice/sign.json", "POST");
    }

    /**
     * The same xTime goes into the MD5 key and into the clear text. For example, appid "a" at
     * xTime 1000 gives the Base64 of "a:<SIG>:1000", and NO_WRAP keeps the result on one line.
     */
    public static String sign(String appid, Map<String, Object> params, String url, String method) {
        long xTime = System.currentTimeMillis() / 1000;
        String signature = buildSignature(appid, xTime, url, method, params);
        String source = appid + ":" + signature + ":" + xTime;
        return base64Encode(source);
    }

    private static String base64Encode(String source) {
        byte[] buff = Base64.encode(source.getBytes(), Base64.NO_WRAP);
        return new String(buff);
    }

    /**
     * Header keys sort to body_crc32, method, url and are joined with no separator, e.g.
     * "body_crc32=123method=POSTurl=/sdk/live/voice/sign.json". Without params the string is
     * "method=POSTurl=...". Any exception makes the signature "", so the credential becomes
     * "appid::xTime".
     */
    private static String buildSignature(String appid, long xTime, @NonNull String url, @NonNull String method, Map<String, Object> params) {
        LinkedHashMap<String, String> headerParamter = new LinkedHashMap<>();
        headerParamter.put("method", method.toUpperCase());
        headerParamter.put("url", url);
        // 仅当存在paramter与query的情况下需要传body crc32
        if (params != null && params.size() > 0) {
            LinkedHashMap<String, Object> paramLinkedHashMap = sortParams(params);
            String query = toQueryString(paramLinkedHashMap);
            headerParamter.put("body_crc32", crc32(query) + "");
        }
        String[] header = new String[headerParamter.size()];
        int m = 0;
        String[] keys = new String[headerParamter.size()];
        for (String key : headerParamter.keySet()) {
            keys[m] = key;
            m = m + 1;
        }
        Arrays.sort(keys);
        for (int n = 0; n < keys.length; n++) {
            header[n] = keys[n] + "=" + headerParamter.get(keys[n]);
        }
        try {
            String imploded = joinStrings(header);
            String signed = SignatureEncoder.encode(imploded, md5(appid + VrSdkManager.getChannel() + xTime).toUpperCase());
            String signature = signed.toUpperCase();
            return signature;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String joinStrings(@NonNull String[] pieces) {
        StringBuilder builder = new StringBuilder();
        for (String piece : pieces) {
            builder.append(piece);
        }
        Log.d("sssssimplode", builder.toString());
        return builder.toString();
    }

    /**
     * Each byte is made unsigned and padded to two hex digits, so -1 becomes "ff" and 10 becomes
     * "0a", giving 32 lowercase characters. buildSignature uppercases the result, and any failure
     * returns "".
     */
    private static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                int tonum = (b) ;
                if (tonum < 0)
                    tonum += 256;
                if (tonum < 16) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(tonum));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static long crc32(String text) {
        CRC32 crc32 = new CRC32();
        crc32.reset();
        crc32.update(text.getBytes());
        return crc32.getValue();
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with &. Cutting the trailing & needs a
     * non-empty map, which buildSignature checks before calling. Values must be non-null, which
     * sortParams ensures.
     */
    private static String toQueryString(Map<String, Object> params) {
        String queryString = "";
        try {
            for (Map.Entry<String, Object> item : params.entrySet()) {
                queryString += URLEncoder.encode(item.getKey(), "UTF-8") + "=" + URLEncoder.encode(item.getValue().toString(), "UTF-8") + "&";
            }
            queryString = queryString.substring(0, queryString.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryString;
    }

    /**
     * Returns a copy in ascending key order by String.compareTo, e.g. token, voice_channel,
     * voice_id. Null values are replaced by "" so that toQueryString can call toString on every
     * value.
     */
    private static LinkedHashMap<String, Object> sortParams(@NonNull Map<String, Object> params) {
        String[] keys = new String[params.size()];
        // 改造原Hashmap
        LinkedHashMap<String, Object> paramLinkedHashMap = new LinkedHashMap<>();
        int m = 0;
        for (String key : params.keySet()) {
            keys[m] = key;
            m = m + 1;
        }
        Arrays.sort(keys);
        Object keyObj;
        for (int n = 0; n < keys.length; n++) {
            keyObj = params.get(keys[n]);
            if (null == keyObj)
                keyObj = "";
            paramLinkedHashMap.put(keys[n], keyObj);
        }
        return paramLinkedHashMap;
    }
}
