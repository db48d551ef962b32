package com.fennovel.version.update;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int common_layout_border_white_gray_no_stroke = 2131231045;
        public static final int common_progressbar_gray = 2131231071;
        public static final int progressbar = 2131231843;
        public static final int version_update_btn_check_off_focused_holo_light = 2131232068;
        public static final int version_update_btn_check_off_holo_light = 2131232069;
        public static final int version_update_btn_check_off_pressed_holo_light = 2131232070;
        public static final int version_update_btn_check_on_focused_holo_light = 2131232071;
        public static final int version_update_btn_check_on_holo_light = 2131232072;
        public static final int version_update_btn_check_on_pressed_holo_light = 2131232073;
        public static final int version_update_button_cancel_bg_focused = 2131232074;
        public static final int version_update_button_cancel_bg_normal = 2131232075;
        public static final int version_update_button_cancel_bg_selector = 2131232076;
        public static final int version_update_button_cancel_bg_tap = 2131232077;
        public static final int version_update_button_check_selector = 2131232078;
        public static final int version_update_button_close_bg_selector = 2131232079;
        public static final int version_update_button_ok_bg_focused = 2131232080;
        public static final int version_update_button_ok_bg_normal = 2131232081;
        public static final int version_update_button_ok_bg_selector = 2131232082;
        public static final int version_update_button_ok_bg_tap = 2131232083;
        public static final int version_update_close_bg_normal = 2131232084;
        public static final int version_update_close_bg_tap = 2131232085;
        public static final int version_update_dialog_bg = 2131232086;
        public static final int version_update_hidden_bg_selector = 2131232087;
        public static final int version_update_wifi_disable = 2131232088;

        private drawable() {
        }
    }

    public static final class id {
        public static final int devider = 2131297058;
        public static final int download_progress = 2131297105;
        public static final int fill_cancle = 2131297241;
        public static final int fill_hidden = 2131297243;
        public static final int load_percent = 2131297536;
        public static final int version = 2131298645;
        public static final int version_update_content = 2131298648;
        public static final int version_update_dialog_title = 2131298649;
        public static final int version_update_frame = 2131298650;
        public static final int version_update_id_cancel = 2131298651;
        public static final int version_update_id_check = 2131298652;
        public static final int version_update_id_close = 2131298653;
        public static final int version_update_id_ignore = 2131298654;
        public static final int version_update_id_ok = 2131298655;
        public static final int version_update_wait_hint = 2131298656;
        public static final int version_update_wifi_indicator = 2131298657;

        private id() {
        }
    }

    public static final class layout {
        public static final int version_download_dialog = 2131493391;
        public static final int version_update_dialog = 2131493392;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820623;

        private string() {
        }
    }

    public static final class style {
        public static final int Dialog = 2131886361;
        private style() {
        }
    }
}
