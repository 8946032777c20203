package com.zalrevio.core.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Content URIs for the app's files, shared through the app's FileProvider
 * (authority "&lt;package&gt;.fileprovider") from Android 7 on, file URIs before.
 */
public class FileManager {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
