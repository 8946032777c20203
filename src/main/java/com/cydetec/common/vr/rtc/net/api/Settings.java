package com.cydetec.common.vr.rtc.net.api;

/**
 * advanced settings
 *
 */
public class Settings {
    /**
     * The class only exposes static state. The instance exists just so that setter calls can be
     * chained.
     */
    private Settings() {
    }

    /**
     * set advance option
     *
     * @param tag tag of log
     * @return this
     */
    public static synchronized Settings setTag(String tag) {
        NetUtils.checkNotNull(tag, "tag == null");
        Settings2.tag = tag;
        // Returns the shared instance, so chained calls all change the same static values.
        return Holder.INSTANCE;
    }

    /**
     * set advance option
     *
     * @param enabled should run on
     * @return this
     */
    public static synchronized Settings setEnabled(boolean enabled) {
        Settings2.enabled = enabled;
        return Holder.INSTANCE;
    }

    /**
     * set advance option
     *
     * @param loggable should print log
     * @return this
     */
    public static synchronized Settings setLoggable(boolean loggable) {
        Settings2.loggable = loggable;
        return Holder.INSTANCE;
    }

    public static String getTag() {
        return Settings2.tag;
    }

    public static boolean isEnabled() {
        return Settings2.enabled;
    }

    public static boolean isLoggable() {
        return Settings2.loggable;
    }

    private static class Holder {
        private static Settings INSTANCE = new Settings();
    }

    /**
     * Defaults: logging is on, the tag is "http", and the feature is enabled.
     */
    private static class Settings2 {
        private static boolean loggable = true;
        private static String tag = "http";
        private static boolean enabled = true;
    }
}
