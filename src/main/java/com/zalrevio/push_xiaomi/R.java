package com.zalrevio.push_xiaomi;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f100059;

        private string() {
        }
    }
    public static final class style {
        public static final int PermissionDialog = 0x7f1100fe;

        private style() {
        }
    }
}
