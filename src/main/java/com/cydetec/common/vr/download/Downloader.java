/*
 * Fetches a URL asynchronously with OkHttp and streams the response body to one of two places: a
 * file in a given directory, named after the last segment of the URL, or an entry of a DiskCache
 * opened through its editor. Both paths read in 2048-byte chunks and report whole-percent
 * progress, then success or failure, through Listener. The callbacks run on OkHttp's background
 * thread, not the caller's. Every download shares the one client held by the single instance.
 */
package com.cydetec.common.vr.download;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Downloader {

    private static Downloader instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    private final OkHttpClient client = new OkHttpClient();

    private Downloader() {
        // 防止外部实例化
    }

    /**
     * FileOutputStream opens without append, so an existing file with the same name is overwritten
     * from the start.
     */
    public void download(String url, String path, final Listener listener) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached when no response arrived, for example on a connection error.
                listener.onFailure2();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buf = new byte[2048];
                int len = 0;
                InputStream inputStream=null;
                FileOutputStream fos=null;
                try {
                    inputStream = response.body().byteStream();
                    // A non-2xx status is thrown here so that it takes the catch path to
                    // onFailure2 instead of saving the error body.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // OkHttp returns -1 when the length is unknown.
                    long total = response.body().contentLength();
                    File file = new File(path, getFileName(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // When the length is unknown or zero, no progress is reported and only
                        // onSuccess fires at the end.
                        if (total > 0) {
                            // Example: 1024 bytes read of 4096 gives 0.25 * 100 = 25. Fractions
                            // are truncated, so 4095 of 4096 reports 99.
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onProgress(progress);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    listener.onSuccess();
                } catch (Exception e) {
                    listener.onFailure2();
                } finally {
                    // Close errors are swallowed so that one failed close neither skips the other
                    // close nor follows a success that was already reported.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Writes the body into slot cacheIndex of the cache entry cacheKey, using the same read loop
     * and progress reporting as the file variant.
     */
    public void download(String cacheKey, String url, final DiskCache cache, final int cacheIndex, final Listener listener) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure2();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buf = new byte[2048];
                int len = 0;
                InputStream inputStream=null;
                DiskCache.Editor editor=null;
                try {
                    inputStream = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    editor = cache.edit(cacheKey);
                    OutputStream outputStream = editor.newOutputStream(cacheIndex);
                    long sum = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onProgress(progress);
                        }
                    }
                    outputStream.flush();
                    // The commit comes before onSuccess, so the listener is told only once the
                    // entry has been committed.
                    editor.commit();
                    // 下载完成
                    listener.onSuccess();
                } catch (Exception e) {
                    listener.onFailure2();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {}
                    try {
                        // This runs on every exit once an editor exists, so after a successful
                        // commit it runs as well.
                        if (editor != null) {
                            editor.abortUnlessCommitted();
                        }
                    } catch (Exception ignored) {}
                }
            }
        });

    }

    @NonNull
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Progress values run from 0 to 100.
     */
    public interface Listener {
        void onProgress(int progress);

        void onSuccess();

        void onFailure2();
    }

}
