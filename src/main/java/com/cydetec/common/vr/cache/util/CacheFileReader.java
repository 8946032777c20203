/*
 * Opens the stored body of a disk cache entry as a stream, decompressing it on the fly when the
 * entry's metadata records gzip encoding. The entry is located by the MD5 hex of the key, with
 * metadata in "<hash>.0" and the body in "<hash>.1". The caller owns the returned stream and must
 * close it.
 */
package com.cydetec.common.vr.cache.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;

import okio.BufferedSource;
import okio.ByteString;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

public class CacheFileReader {

    private final static int METADATA_INDEX = 0;
    private final static int BODY_INDEX = 1;

    /**
     * cacheDir must be non-null, because it is dereferenced outside the try. The method returns
     * null for an empty key, a missing file or any read error.
     */
    public static InputStream openCacheStream(File cacheDir, String key) {

        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String cacheKey = ByteString.encodeUtf8(key.toString()).md5().hex();
        File metaFile = new File(cacheDir.getAbsolutePath(), (cacheKey + "." + METADATA_INDEX));
        File contentFile = new File(cacheDir.getAbsolutePath(), (cacheKey + "." + BODY_INDEX));
        if (!metaFile.exists() || !contentFile.exists()) {
            return null;
        }

        try {
            BufferedReader br = new BufferedReader(new FileReader(metaFile), 1024);
            String line;
            boolean isGzip = false;
            try {
                while ((line = br.readLine()) != null) {
                    // Matching is line-based and case-sensitive: any metadata line holding both
                    // "Content-Encoding" and "gzip" selects the gzip path.
                    if (line.contains("Content-Encoding") && line.contains("gzip")) {
                        isGzip = true;
                        break;
                    }
                }
            } finally {
                br.close();
            }

            final InputStream fis = new FileInputStream(contentFile);
            if (isGzip) {
                Source responseBody = Okio.source(fis);
                BufferedSource bufferedSource = Okio.buffer(new GzipSource(responseBody));
                return bufferedSource.inputStream();
            } else {
                return fis;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
