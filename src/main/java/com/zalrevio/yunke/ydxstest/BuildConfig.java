package com.zalrevio.yunke.ydxstest;

/**
 * The host app's build constants, as the Android build generates them; XJPage reads VERSION_CODE
 * by reflection. Matches android:versionCode in AndroidManifest.xml.
 */
public final class BuildConfig {
    public static final int VERSION_CODE = 2073817844;
}
