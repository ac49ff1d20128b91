package com.velvovik.adapters.promo;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int cas_promo_bg_bottom_line = 0x7f080190;
        public static final int cas_promo_bg_rectangle = 0x7f080191;
        public static final int cas_promo_bg_rectangle_gray = 0x7f080192;
        public static final int cas_promo_close = 0x7f080193;
        public static final int cas_promo_gp = 0x7f080194;
        public static final int cas_promo_install = 0x7f080195;
        public static final int cas_promo_install2 = 0x7f080196;
        public static final int cas_promo_logo_short = 0x7f080197;
        public static final int cas_promo_play = 0x7f080198;
        public static final int cas_promo_progress = 0x7f080199;
        public static final int cas_promo_rectangle = 0x7f08019a;
        public static final int cas_promo_volume = 0x7f08019b;
        public static final int cas_promo_volume_off = 0x7f08019c;

        private drawable() {}
    }

    public static final class id {
        public static final int RootLayout = 0x7f0a0014;
        public static final int cas_promo_app_icon = 0x7f0a013b;
        public static final int cas_promo_app_name = 0x7f0a013c;
        public static final int cas_promo_bg = 0x7f0a013d;
        public static final int cas_promo_bottom_panel = 0x7f0a013e;
        public static final int cas_promo_close = 0x7f0a013f;
        public static final int cas_promo_close_icon = 0x7f0a0140;
        public static final int cas_promo_close_timer = 0x7f0a0141;
        public static final int cas_promo_controls = 0x7f0a0142;
        public static final int cas_promo_free_text = 0x7f0a0143;
        public static final int cas_promo_install = 0x7f0a0144;
        public static final int cas_promo_market_icon = 0x7f0a0145;
        public static final int cas_promo_mute = 0x7f0a0146;
        public static final int cas_promo_mute_icon = 0x7f0a0147;
        public static final int cas_promo_progress = 0x7f0a0148;
        public static final int cas_promo_rating = 0x7f0a0149;
        public static final int cas_promo_store_info = 0x7f0a014a;

        private id() {}
    }

    public static final class layout {
        public static final int cas_promo_banner = 0x7f0d00d9;
        public static final int cas_promo_interstitial = 0x7f0d00da;
        public static final int cas_promo_mrec = 0x7f0d00db;

        private layout() {}
    }

    public static final class style {
        public static final int CASPromoProgressBar = 0x7f13010c;
        public static final int CASPromoTextShadow = 0x7f13010d;

        private style() {}
    }
}
