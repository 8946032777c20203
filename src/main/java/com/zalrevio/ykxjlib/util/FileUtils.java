package com.zalrevio.ykxjlib.util;

import android.content.Context;

import java.io.File;

/**
 * Folders of the plug-in's own files.
 */
public class FileUtils {

    /** Folder of small config files (such as the device id U.txt), made when missing. */
    public static String getConfigPath(Context context) {
        File dir = new File(context.getFilesDir(), "config");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
