package com.bellezo.wobblyblocksxbox2d;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f020131;
    }
    public static final class id {
        public static final int progressBar=0x7f0f00d5;
    }
    public static final class layout {
        public static final int fragment_splash=0x7f040030;
    }
    public static final class string {
        public static final int app_name=0x7f080015;
    }
}
