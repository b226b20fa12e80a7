package com.bellezo.findinggamex;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f020131;
    }
    public static final class id {
        public static final int progressBar=0x7f0f00d5;
    }
    public static final class layout {
        public static final int findit_fragment=0x7f04002f;
    }
    public static final class string {
        public static final int app_name=0x7f080015;
    }
}
