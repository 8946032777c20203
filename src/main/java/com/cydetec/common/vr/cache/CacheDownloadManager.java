package com.cydetec.common.vr.cache;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The cache's background downloads (preloads), kept so that cancelAll can stop them.
 */
public class CacheDownloadManager {
    private static volatile CacheDownloadManager instance;
    private final Set<Call> calls = new HashSet<>();

    public static CacheDownloadManager getInstance() {
        if (instance == null) {
            synchronized (CacheDownloadManager.class) {
                if (instance == null) {
                    instance = new CacheDownloadManager();
                }
            }
        }
        return instance;
    }

    public void enqueue(OkHttpClient client, Request request, final Callback callback) {
        final Call call = client.newCall(request);
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, java.io.IOException e) {
                remove(c);
                callback.onFailure(c, e);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) throws java.io.IOException {
                try {
                    callback.onResponse(c, response);
                } finally {
                    remove(c);
                }
            }
        });
    }

    private void remove(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    public void cancelAll() {
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }
}
