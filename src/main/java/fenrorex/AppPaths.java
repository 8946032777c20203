/*
 * Builds the app's storage paths once, when the class loads, under a fenrorex folder on external
 * storage, preferring the context's external cache or files directory when a context is available.
 * Static fields initialise top to bottom, so rootDir and cacheDir are set before the fields that
 * call resolveCacheDir. Each such call also creates its directory. A path fixed at class load
 * keeps the fallback if no context was set by then.
 */
package fenrorex;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class AppPaths {
    public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenrorex";
    public static final String cacheDir = rootDir + "/cache";
    public static final String internalDir = rootDir + "/internal";

    public static final String loggerDir = cacheDir + "/.logger";
    public static final String downloadDir = resolveCacheDir() + "/download";
    public static final String iflytekTmpDir = resolveCacheDir() + "/.tmp/iflytek";
    public static final String audioTmpDir = resolveCacheDir() + "/.tmp/audio";
    public static final String synthesisTmpDir = resolveCacheDir() + "/.tmp/synthesis";
    /**
     * Ordinal values follow the declaration order of PacketCommand, so reordering its constants
     * changes these numbers.
     */
    public static final int audioConfigType = PacketCommand.AUDIO_CONFIG.ordinal();
    public static final int audioStreamType = PacketCommand.AUDIO_STREAM.ordinal();

    public static final Charset defaultCharset = Charsets.UTF_8;

    /**
     * 外部缓存目录，不可用时使用 cacheDir
     */
    public static String resolveCacheDir() {
        // Falls back to cacheDir, e.g. <external root>/fenrorex/cache, when there is no context or
        // no external cache directory.
        String path = cacheDir;
        Context context = AppContextProvider.getContext();
        if (context != null) {
            File cache = context.getExternalCacheDir();
            if (cache != null) {
                path = cache.getAbsolutePath();
            }
        }

        ensureDir(path);
        return path;
    }

    /**
     * 内部存储文件目录地址
     */
    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Creation is best effort: the mkdirs result is ignored and exceptions are only printed, so
     * callers get the path even if it was not created.
     */
    private static void ensureDir(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the external files directory, else rootDir, and creates both it and its .logger child;
     * this can differ from loggerDir, which sits under cacheDir.
     */
    public static String resolveLoggerDir() {
        StringBuilder builder = new StringBuilder();
        String path = rootDir;
        Context context = AppContextProvider.getContext();
        if (context != null) {
            File cache = context.getExternalFilesDir(null);
            if (cache != null) {
                path = cache.getAbsolutePath();
            }
        }

        ensureDir(path);
        path = builder.append(path)
                .append("/.logger")
                .toString();
        ensureDir(path);
        return path;
    }
}
