package app.lorsalix;

/** App resource IDs. */
public final class R {
    public static final class drawable {
        public static final int ic_bell = 0x7f020003;
        public static final int ic_bellok = 0x7f020004;
        public static final int ic_cal = 0x7f020005;
        public static final int ic_cat_baker = 0x7f020006;
        public static final int ic_cat_market = 0x7f020007;
        public static final int ic_cat_mobile = 0x7f020008;
        public static final int ic_cat_person = 0x7f020009;
        public static final int ic_cat_shop = 0x7f02000a;
        public static final int ic_cat_teacher = 0x7f02000b;
        public static final int ic_cat_tire = 0x7f02000c;
        public static final int ic_check = 0x7f02000d;
        public static final int ic_chev = 0x7f02000e;
        public static final int ic_clock = 0x7f02000f;
        public static final int ic_eye = 0x7f020010;
        public static final int ic_eyeoff = 0x7f020011;
        public static final int ic_fire = 0x7f020012;
        public static final int ic_gear = 0x7f020013;
        public static final int ic_hand = 0x7f020014;
        public static final int ic_home = 0x7f020015;
        public static final int ic_list = 0x7f020017;
        public static final int ic_minus = 0x7f020018;
        public static final int ic_note = 0x7f020019;
        public static final int ic_party = 0x7f02001a;
        public static final int ic_phone = 0x7f02001b;
        public static final int ic_plus = 0x7f02001c;
        public static final int ic_relax = 0x7f02001d;
        public static final int ic_search = 0x7f02001e;
        public static final int ic_star = 0x7f02001f;
        public static final int ic_user = 0x7f020021;
        public static final int ic_wa = 0x7f020022;
        public static final int ic_x = 0x7f020023;
        public static final int ic_alert = 0x7f020000;
        public static final int ic_arrow_down = 0x7f020001;
        public static final int ic_arrow_up = 0x7f020002;
        public static final int ic_stat_bell = 0x7f020020;
        public static final int ic_launcher_fg = 0x7f020016;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }

    public static final class string {
        public static final int app_name = 0x7f040000;
    }

    public static final class color {
        public static final int bg = 0x7f060000;
        public static final int coral = 0x7f060001;
        public static final int ic_bg = 0x7f060002;
        public static final int navy = 0x7f060003;
        public static final int scrim = 0x7f060004;
    }

    public static final class style {
        public static final int AppTheme = 0x7f050000;
        public static final int SheetDlg = 0x7f050001;
    }
}
