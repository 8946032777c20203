/*
 * Two small file helpers: recursive deletion of a directory's contents, and a buffered stream
 * copy.
 */
package com.cydetec.common.vr.cache.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Files are removed depth-first. The flag is passed to every recursive call, so with false all
     * subdirectories remain, only emptied of files, while with true each directory is removed once
     * its contents are gone. Delete failures are ignored.
     */
    public static void deleteDir(String dirPath, boolean unsuccessfulImage) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }

        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            return;
        }
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    deleteDir(file.getAbsolutePath(), unsuccessfulImage);
                }
            }
        }
        if (unsuccessfulImage) {
            dirFile.delete(); // 删除目录本身
        }
    }


    /**
     * Copies in 512-byte chunks until read returns -1, then closes both streams, so the caller
     * cannot reuse either one.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 512;
        byte[] bytes = new byte[buffer_size];
        while (true) {
            int count = is.read(bytes);
            if (count == -1) {
                break;
            }
            os.write(bytes, 0, count);
        }
        is.close();
        os.close();
    }
}
