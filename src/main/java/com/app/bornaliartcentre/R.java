package com.app.bornaliartcentre;

public final class R {
    private R() {
    }

    public static final class color {
        public static int app_colour = 2131034141;
        public static int black = 2131034146;
        public static int blue_bg = 2131034147;
        public static int white = 2131034899;

        private color() {
        }
    }

    public static final class drawable {
        public static int homebackground = 2131165340;
        public static int hradmin = 2131165341;
        public static int ic_launcher_background = 2131165352;
        public static int ic_launcher_foreground = 2131165353;
        public static int logo = 2131165363;
        public static int parents = 2131165436;
        public static int splash = 2131165437;
        public static int splashbg = 2131165438;
        public static int student = 2131165439;
        public static int teacher = 2131165440;

        private drawable() {
        }
    }

    public static final class font {
        public static int roboto_bold = 2131230720;
        public static int roboto_medium = 2131230721;
        public static int roboto_regular = 2131230722;

        private font() {
        }
    }

    public static final class id {
        public static int cardHrAdmin = 2131296361;
        public static int cardParent = 2131296362;
        public static int cardStudent = 2131296363;
        public static int cardTeacher = 2131296364;
        public static int icon = 2131296483;
        public static int message = 2131296538;
        public static int nonVideoLayout = 2131296584;
        public static int progressBar = 2131296626;
        public static int swipeContainer = 2131296702;
        public static int title = 2131296734;
        public static int webView = 2131296767;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_dashboard = 2131492892;
        public static int activity_main = 2131492893;
        public static int activity_splash = 2131492894;
        public static int notification = 2131492965;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_background = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131820572;
        public static int gcm_defaultSenderId = 2131820615;
        public static int google_api_key = 2131820616;
        public static int google_app_id = 2131820617;
        public static int google_crash_reporting_api_key = 2131820618;
        public static int google_storage_bucket = 2131820619;
        public static int project_id = 2131820728;
        public static int refresh = 2131820729;
        public static int txt_hr_admin = 2131820737;
        public static int txt_parents = 2131820738;
        public static int txt_students = 2131820739;
        public static int txt_teachers = 2131820740;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_BORNALIARTCENTRE = 2131886625;
        public static int circleImageView = 2131887208;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }
}
