/*
 * Estimates download speed by timing one asynchronous OkHttp GET and storing the result in a
 * static field that getSpeedKbps reads. The client, the request builder and the result are shared
 * by every call.
 */
package com.cydetec.common.vr.util;

import java.io.IOException;
import java.text.NumberFormat;

import com.cydetec.common.vr.log.VrLogger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SpeedTester {
    private static OkHttpClient client;
    /**
     * Reused across calls, so each measurement sets its URL on the same builder, replacing the
     * previous one.
     */
    private static Request.Builder requestBuilder;
    private static double speedKbps = 0;

    static {
        client = new OkHttpClient();
        requestBuilder = new Request.Builder();
    }

    /**
     * Returns at once; the speed is updated later on OkHttp's callback thread, and a null URL
     * leaves it untouched.
     */
    public static void measureSpeed(String url) {
        if (url == null){
            return;
        }
        Request imgRequest = requestBuilder.url(url).build();
        final long startTime = System.currentTimeMillis();
        client.newCall(imgRequest)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed request resets the speed to 0.
                        speedKbps = 0;
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        long endTime = System.currentTimeMillis();
                        double totalTimeMs = endTime - startTime;
                        double size = response.body().bytes().length / 1024.0;
                        // Kilobytes read divided by seconds from before enqueueing to the end of
                        // reading the body, so connection setup counts: 512 KB in 2000 ms gives
                        // 256.0.
                        speedKbps = size / (totalTimeMs / 1000.0);

                        NumberFormat numberFormat = NumberFormat.getNumberInstance();
                        numberFormat.setMaximumFractionDigits(2);
                        // Rounds to at most two decimals through the default-locale formatter; if
                        // that text can't be parsed, for example because of grouping separators,
                        // the error is logged and the unrounded value stays.
                        try {
                            speedKbps = Double.parseDouble(numberFormat.format(speedKbps));
                        } catch (NumberFormatException e){
                            VrLogger.log("NumberFormatException: " + e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * Returns the last completed result, or 0 before any.
     */
    public static double getSpeedKbps(){
        return speedKbps;
    }
}
