package com.talvidex.opd;

public final class R {
    public static final class id {
        public static int logo = 2131230821;
        public static int overlay = 2131230833;
        public static int progress = 2131230835;
        public static int retryBtn = 2131230840;
        public static int spinner = 2131230864;
        public static int web = 2131230906;
        public static int wifiBtn = 2131230907;
        public static int status = 2131230869;
        public static int swipe = 2131230872;
        public static int helpPanel = 2131230807;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        private layout() {}
    }

    public static final class string {
        public static int app_name = 2131558431;
        public static int searching = 2131558452;
        public static int searching_wifi = 2131558453;
        public static int open_wifi = 2131558450;
        public static int connected_to = 2131558442;
        public static int not_found = 2131558446;
        public static int no_wifi = 2131558445;
        public static int try_again = 2131558455;
        
        public static int ch_calls = 2131558439;
        public static int ch_messages = 2131558441;
        public static int ch_connection = 2131558440;
        public static int notif_incoming = 2131558448;
        public static int notif_connected = 2131558447;
        public static int notif_sent = 2131558449;
        public static int act_answer = 2131558427;
        public static int act_decline = 2131558428;
        public static int act_reply = 2131558429;
        public static int help_step1 = 2131558443;
        public static int help_step2 = 2131558444;

        private string() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;
        private mipmap() {}
    }

    public static final class drawable {
        public static int ic_notification = 2131165277;
        private drawable() {}
    }

    public static final class color {
        public static int ic_launcher_background = 2131034165;
        private color() {}
    }

    public static final class xml {
        public static int network_security_config = 2131755009;
        public static int data_extraction_rules = 2131755008;
        private xml() {}
    }

    private R() {}
}
