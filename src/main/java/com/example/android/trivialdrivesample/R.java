package com.example.android.trivialdrivesample;

public final class R {
    public static final class drawable {
        public static final int buy_gas = 0x7f020004;
        public static final int drive = 0x7f020033;
        public static final int free = 0x7f02003a;
        public static final int gas0 = 0x7f02003b;
        public static final int gas1 = 0x7f02003c;
        public static final int gas2 = 0x7f02003d;
        public static final int gas3 = 0x7f02003e;
        public static final int gas4 = 0x7f02003f;
        public static final int gas_inf = 0x7f020040;
        public static final int ic_action_search = 0x7f020041;
        public static final int ic_launcher = 0x7f020042;
        public static final int infinite_gas = 0x7f02004c;
        public static final int premium = 0x7f020055;
        public static final int title = 0x7f02005a;
        public static final int upgrade_app = 0x7f02005b;
        public static final int wait = 0x7f02005c;
    }

    public static final class id {
        public static final int free_or_premium = 0x7f07000a;
        public static final int gas_gauge = 0x7f07000b;
        public static final int infinite_gas_button = 0x7f07000d;
        public static final int menu_settings = 0x7f070065;
        public static final int screen_main = 0x7f070009;
        public static final int screen_wait = 0x7f070008;
        public static final int upgrade_button = 0x7f07000c;
    }

    public static final class layout {
        public static final int activity_main = 0x7f030001;
    }

    public static final class menu {
        public static final int activity_main = 0x7f0a0000;
    }

    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int hello_world = 0x7f050001;
        public static final int menu_settings = 0x7f050002;
        public static final int title_activity_main = 0x7f050003;
    }

    public static final class style {
        public static final int AppTheme = 0x7f060000;
    }
}
