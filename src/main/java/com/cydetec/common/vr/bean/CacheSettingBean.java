package com.cydetec.common.vr.bean;

/**
 * The web cache settings: the backend's cache data (work/plan codes, animation file) and the
 * local cache config (size, lifetime, tag, native render switches). Parsed by Gson.
 */
public class CacheSettingBean {
    private DataBean data;
    private ConfigBean config;

    public DataBean getData() {
        return data;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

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

        public static class CacheBean {
            private String animation_file_url;

            public String getAnimation_file_url() {
                return animation_file_url;
            }
        }
    }

    public static class ConfigBean {
        private int max_size;
        private long max_time;
        private boolean android_cache_enable;
        private CacheTagBean cache_tag;
        private int android_cache_delay_loading_time_ms;
        private boolean navive_render_enable;
        private int navive_render_fade_out_time;
        private int navive_render_fade_out_time_ms;
        private boolean navive_render_title_enable;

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

        public int getAndroid_cache_delay_loading_time_ms() {
            return android_cache_delay_loading_time_ms;
        }

        public void setAndroid_cache_delay_loading_time_ms(int ms) {
            this.android_cache_delay_loading_time_ms = ms;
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
}
