package com.cydetec.common.vr.util;

import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.download.DiskCache;
import com.cydetec.common.vr.download.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The growth-animation videos, one per work (key: union work code + plan code, lower case), kept
 * in the app's cache directory. download fetches one in the background; the loading page plays
 * it from openStream once isCached.
 */
public class VideoCacheManager {
    private static final int VIDEO_INDEX = 0;
    private static volatile VideoCacheManager instance;
    private DiskCache diskCache;

    public interface DownloadListener {
        void onSuccess();

        void onLoading(int progress);

        void onFailed();
    }

    public static VideoCacheManager getInstance() {
        if (instance == null) {
            synchronized (VideoCacheManager.class) {
                if (instance == null) {
                    instance = new VideoCacheManager();
                }
            }
        }
        return instance;
    }

    private synchronized DiskCache cache() {
        if (diskCache == null) {
            diskCache = new DiskCache(new File(VrSdk.getApplicationContext().getCacheDir(), "vr_video"));
        }
        return diskCache;
    }

    /**
     * A video already cached is not fetched again.
     */
    public void download(String key, String url, final DownloadListener listener) {
        if (isCached(key)) {
            listener.onSuccess();
            return;
        }
        Downloader.getInstance().download(key, url, cache(), VIDEO_INDEX, new Downloader.Listener() {
            @Override
            public void onProgress(int progress) {
                listener.onLoading(progress);
            }

            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure2() {
                listener.onFailed();
            }
        });
    }

    public boolean isCached(String key) {
        return cache().getFile(key, VIDEO_INDEX).isFile();
    }

    /**
     * The cached video as a FileInputStream, or null when there is none.
     */
    public InputStream openStream(String key) {
        try {
            return isCached(key) ? new FileInputStream(cache().getFile(key, VIDEO_INDEX)) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
