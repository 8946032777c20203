package com.cydetec.common.vr.bean;

import android.support.annotation.Keep;

/**
 * The web cache's setting: config (switch, size in MB, lifetime in seconds, the URL tag that marks
 * cacheable requests, start delay) and data (the work being viewed and its files to preload).
 */
@Keep
public class CacheSettingBean {
    private ConfigBean config;
    private DataBean data;

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public DataBean getData() {
        return data;
    }

    @Keep
    public static class ConfigBean {
        private boolean android_cache_enable;
        private CacheTagBean cache_tag;
        private int max_size;
        private long max_time;
        private int android_cache_delay_loading_time_ms;
        private boolean navive_render_enable;
        private int navive_render_fade_out_time;
        private int navive_render_fade_out_time_ms;
        private boolean navive_render_title_enable;

        public boolean isAndroid_cache_enable() {
            return android_cache_enable;
        }

        public void setAndroid_cache_enable(boolean android_cache_enable) {
            this.android_cache_enable = android_cache_enable;
        }

        public CacheTagBean getCache_tag() {
            return cache_tag;
        }

        public void setCache_tag(CacheTagBean cache_tag) {
            this.cache_tag = cache_tag;
        }

        public int getMax_size() {
            return max_size;
        }

        public void setMax_size(int max_size) {
            this.max_size = max_size;
        }

        public long getMax_time() {
            return max_time;
        }

        public void setMax_time(long max_time) {
            this.max_time = max_time;
        }

        public int getAndroid_cache_delay_loading_time_ms() {
            return android_cache_delay_loading_time_ms;
        }

        public void setAndroid_cache_delay_loading_time_ms(int android_cache_delay_loading_time_ms) {
            this.android_cache_delay_loading_time_ms = android_cache_delay_loading_time_ms;
        }

        public void setNavive_render_enable(boolean navive_render_enable) {
            this.navive_render_enable = navive_render_enable;
        }

        public void setNavive_render_fade_out_time(int navive_render_fade_out_time) {
            this.navive_render_fade_out_time = navive_render_fade_out_time;
        }

        public void setNavive_render_fade_out_time_ms(int navive_render_fade_out_time_ms) {
            this.navive_render_fade_out_time_ms = navive_render_fade_out_time_ms;
        }

        public void setNavive_render_title_enable(boolean navive_render_title_enable) {
            this.navive_render_title_enable = navive_render_title_enable;
        }

        @Keep
        public static class CacheTagBean {
            private String android;

            public String getAndroid() {
                return android;
            }

            public void setAndroid(String android) {
                this.android = android;
            }
        }
    }

    /**
     * The work (union work and plan codes) and the files to preload: the animation video and the
     * panorama images.
     */
    @Keep
    public static class DataBean {
        private String union_work_code;
        private String union_plan_code;
        private CacheBean cache;

        public String getUnion_work_code() {
            return union_work_code;
        }

        public String getUnion_plan_code() {
            return union_plan_code;
        }

        public CacheBean getCache() {
            return cache;
        }

        @Keep
        public static class CacheBean {
            private String animation_file_url;
            private java.util.List<String> panorama_urls;

            public String getAnimation_file_url() {
                return animation_file_url;
            }

            public java.util.List<String> getPanorama_urls() {
                return panorama_urls;
            }
        }
    }
}
