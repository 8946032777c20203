/*
 * Adds the same static headers (User-Agent, device id and access token from VrSdk static data) to
 * every request before it goes on down the OkHttp chain. buildHeaders also merges GET query
 * parameters or POST form fields with those headers in a name-sorted map. Only the static header
 * map reaches intercept.
 */
package com.cydetec.common.vr.net.api;

import com.cydetec.common.vr.prompt.VrSdk;
import com.cydetec.common.vr.util.CollectionUtils;
import com.cydetec.common.vr.util.StaticDataHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private static final String USER_AGENT = "User-Agent";
    private static final String DEVICE_ID_HEADER = "cydetec-device-id";
    private static final String ACCESS_TOKEN_HEADER = "cydetec-access-token";

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        // The request is rebuilt rather than changed in place, because OkHttp requests are
        // immutable.
        final Request.Builder builder = request.newBuilder();
        Map<String, String> headers = buildHeaders(request);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // addHeader appends, so a header the request already carries under the same name stays
            // alongside the new one.
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }

    public Map<String, String> buildHeaders(Request request) {
        final SortedMap<String, String> treeMap = new TreeMap<>();
        final Map<String, String> headerMap = getStaticHeaders();
        treeMap.putAll(headerMap);

        if ("GET".equalsIgnoreCase(request.method())) {
            // A GET carries its parameters in the URL, while for POST only a FormBody is read.
            // JSON or multipart bodies add nothing.
            final Map<String, String> queries = getQueryParams(request.url());
            treeMap.putAll(queries);
        } else if ("POST".equalsIgnoreCase(request.method())) {
            final RequestBody requestBody = request.body();
            if (requestBody != null && requestBody instanceof FormBody) {
                final Map<String, String> forms = getFormParams((FormBody) requestBody);
                treeMap.putAll(forms);
            }
        }
        // Only the static headers are returned; the sorted map is not used further.
        return headerMap;
    }

    private Map<String, String> getQueryParams(HttpUrl url) {
        final Map<String, String> result = new HashMap<>();
        // queryParameter returns the first value for a name, so a repeated name such as ?a=1&a=2
        // keeps only "1". A name with no value maps to null.
        final Set<String> queryNames = url.queryParameterNames();
        if (!CollectionUtils.isEmpty(queryNames)) {
            for (String name : queryNames) {
                final String val = url.queryParameter(name);
                result.put(name, val);
            }
        }
        return result;
    }

    private Map<String, String> getFormParams(FormBody body) {
        final Map<String, String> result = new HashMap<>();
        final int size = body.size();
        if (size > 0) {
            String key;
            String val;
            for (int i = 0; i < size; ++i) {
                // If a form repeats a name, the later value overwrites the earlier one in the
                // HashMap.
                key = body.name(i);
                val = body.value(i);
                result.put(key, val);
            }
        }
        return result;
    }

    private Map<String, String> getStaticHeaders() {
        final Map<String, String> headerMap = new HashMap<>();
        // Assumes VrSdk.getStaticData() returns an object, since its getters are called without a
        // null check.
        final StaticDataHelper.StaticData staticData = VrSdk.getStaticData();
        headerMap.put(USER_AGENT, buildUserAgent(staticData));
        headerMap.put(DEVICE_ID_HEADER, staticData.getDeviceId());
        headerMap.put(ACCESS_TOKEN_HEADER, staticData.getAccessToken());
        return headerMap;
    }

    private static String buildUserAgent(StaticDataHelper.StaticData staticData) {
        StringBuffer sb = new StringBuffer();
        // The result has the form scheme, "Panorama SDK", app version, model and "Android" plus OS
        // version. For example, scheme "demo", version "1.0", model "M1" and OS "9" give "demo
        // Panorama SDK;1.0;M1;Android 9".
        sb.append(staticData.getScheme())
                .append(" ")
                .append("Panorama SDK")
                .append(";")
                .append(staticData.getAppVersion())
                .append(";")
                .append(staticData.getSysModel())
                .append(";")
                .append("Android")
                .append(" ")
                .append(staticData.getSysVersion());
        return sb.toString();
    }
}
