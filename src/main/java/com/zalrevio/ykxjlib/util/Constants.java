package com.zalrevio.ykxjlib.util;

import java.io.File;

/**
 * App-wide values: the HTTP cache folder, the platform name sent with logs, and the notice id of
 * the call last shown.
 */
public class Constants {
    /** OkHttp's disk cache, in java.io.tmpdir (Android points it at the app's cache folder). */
    public static final String PATH_CACHE = System.getProperty("java.io.tmpdir") + File.separator + "NetCache";

    /** "Android" + versionName, set by AppInitImpl. */
    public static String platform = "Android";

    /** Notice id of the call last shown, so the same call does not open its screen twice. */
    public static String previousNoticeId;
}
