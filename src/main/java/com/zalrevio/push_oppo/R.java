package com.zalrevio.push_oppo;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f100059;
        public static final int system_default_channel = 0x7f1000df;

        private string() {
        }
    }
}
