package com.fennovel.smartframe;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int title_bar_backgroundResources = 2130970103;
        public static final int title_bar_isLeftTextBold = 2130970104;
        public static final int title_bar_isRightTextBold = 2130970105;
        public static final int title_bar_isShowDividerView = 2130970106;
        public static final int title_bar_isTitleTextBold = 2130970107;
        public static final int title_bar_leftAndRightPadding = 2130970108;
        public static final int title_bar_leftAndRightTextColor = 2130970109;
        public static final int title_bar_leftAndRightTextSize = 2130970110;
        public static final int title_bar_leftDrawable = 2130970111;
        public static final int title_bar_leftDrawablePadding = 2130970112;
        public static final int title_bar_leftMaxWidth = 2130970113;
        public static final int title_bar_leftText = 2130970114;
        public static final int title_bar_rightDrawable = 2130970115;
        public static final int title_bar_rightDrawablePadding = 2130970116;
        public static final int title_bar_rightMaxWidth = 2130970117;
        public static final int title_bar_rightSecondaryDrawable = 2130970118;
        public static final int title_bar_rightSecondaryText = 2130970119;
        public static final int title_bar_rightText = 2130970120;
        public static final int title_bar_show_left_text = 2130970121;
        public static final int title_bar_show_right_SecondaryText = 2130970122;
        public static final int title_bar_show_right_text = 2130970123;
        public static final int title_bar_show_title_text = 2130970124;
        public static final int title_bar_titleDividerColor = 2130970125;
        public static final int title_bar_titleDrawable = 2130970126;
        public static final int title_bar_titleDrawablePadding = 2130970127;
        public static final int title_bar_titleMaxWidth = 2130970128;
        public static final int title_bar_titleText = 2130970129;
        public static final int title_bar_titleTextColor = 2130970130;
        public static final int title_bar_titleTextSize = 2130970131;

        private attr() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099716;
        public static final int colorPrimary = 2131099721;
        public static final int colorPrimaryDark = 2131099722;
        public static final int leftAndRightTextColor = 2131099992;
        public static final int theme_color_background = 2131100856;
        public static final int titleTextColor = 2131100857;
        public static final int title_bar_titleDividerColor = 2131100859;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165266;
        public static final int activity_vertical_margin = 2131165267;
        public static final int adapter_divider_size = 2131165268;
        public static final int adapter_horizontal_margin = 2131165269;
        public static final int adapter_line_size = 2131165270;
        public static final int adapter_vertical_margin = 2131165271;
        public static final int btn_radius = 2131165275;
        public static final int divider_size = 2131165381;
        public static final int form_item_height = 2131165388;
        public static final int size_level1 = 2131165825;
        public static final int size_level10 = 2131165826;
        public static final int size_level11 = 2131165827;
        public static final int size_level12 = 2131165828;
        public static final int size_level13 = 2131165829;
        public static final int size_level14 = 2131165830;
        public static final int size_level15 = 2131165831;
        public static final int size_level16 = 2131165832;
        public static final int size_level17 = 2131165833;
        public static final int size_level18 = 2131165834;
        public static final int size_level19 = 2131165835;
        public static final int size_level2 = 2131165836;
        public static final int size_level20 = 2131165837;
        public static final int size_level3 = 2131165838;
        public static final int size_level4 = 2131165839;
        public static final int size_level5 = 2131165840;
        public static final int size_level6 = 2131165841;
        public static final int size_level7 = 2131165842;
        public static final int size_level8 = 2131165843;
        public static final int size_level9 = 2131165844;
        public static final int status_bar_view_height = 2131165846;
        public static final int textSize_10 = 2131165865;
        public static final int textSize_12 = 2131165866;
        public static final int textSize_14 = 2131165867;
        public static final int textSize_16 = 2131165868;
        public static final int textSize_18 = 2131165869;
        public static final int textSize_20 = 2131165870;
        public static final int text_android_common_margin = 2131165878;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int jimi_icon_return_n = 2131231617;
        public static final int jimi_icon_return_s = 2131231618;
        public static final int jimi_icon_return_selector = 2131231619;

        private drawable() {
        }
    }

    public static final class id {
        public static final int contentVs = 2131296720;
        public static final int ctv_title_bar_left = 2131296750;
        public static final int ctv_title_bar_right = 2131296751;
        public static final int ctv_title_bar_right_secondary = 2131296752;
        public static final int ctv_title_bar_title = 2131296753;
        public static final int divider_view = 2131297097;
        public static final int status_bar = 2131298257;
        public static final int titleBar = 2131298380;
        public static final int title_background_resources = 2131298384;
        public static final int title_bar_stub = 2131298386;
        public static final int tool_bar_title = 2131298396;
        public static final int toolbar = 2131298397;
        public static final int vsc_title_bar_title = 2131298752;

        private id() {
        }
    }

    public static final class layout {
        public static final int inc_title_bar = 2131493175;
        public static final int inc_title_bar_stub_title = 2131493176;
        public static final int inc_toolbar = 2131493177;
        public static final int inc_view_stub_content = 2131493178;
        public static final int inc_view_stub_title = 2131493179;
        public static final int jm_title_bar = 2131493215;
        public static final int layout_fragment_linear_root = 2131493222;
        public static final int layout_fragment_root = 2131493223;
        public static final int layout_fragment_root_frame = 2131493224;
        public static final int root_layout_linear = 2131493343;
        public static final int root_layout_merge = 2131493344;
        public static final int root_title_bar_layout_linear = 2131493345;
        public static final int root_title_bar_layout_merge = 2131493346;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820623;
        public static final int network_not = 2131821179;
        public static final int time_hint_01 = 2131821577;
        public static final int time_hint_02 = 2131821578;
        public static final int time_hint_03 = 2131821579;
        public static final int time_hint_04 = 2131821580;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131886089;
        public static final int MatchMatch = 2131886368;
        public static final int MatchMatch_Vertical = 2131886369;
        public static final int TitleBar = 2131886785;
        public static final int TitleBar_NoBack = 2131886786;
        public static final int Toolbar = 2131886787;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] TitleBar;
        public static final int TitleBar_title_bar_backgroundResources = 0;
        public static final int TitleBar_title_bar_isLeftTextBold = 1;
        public static final int TitleBar_title_bar_isRightTextBold = 2;
        public static final int TitleBar_title_bar_isShowDividerView = 3;
        public static final int TitleBar_title_bar_isTitleTextBold = 4;
        public static final int TitleBar_title_bar_leftAndRightPadding = 5;
        public static final int TitleBar_title_bar_leftAndRightTextColor = 6;
        public static final int TitleBar_title_bar_leftAndRightTextSize = 7;
        public static final int TitleBar_title_bar_leftDrawable = 8;
        public static final int TitleBar_title_bar_leftDrawablePadding = 9;
        public static final int TitleBar_title_bar_leftMaxWidth = 10;
        public static final int TitleBar_title_bar_leftText = 11;
        public static final int TitleBar_title_bar_rightDrawable = 12;
        public static final int TitleBar_title_bar_rightDrawablePadding = 13;
        public static final int TitleBar_title_bar_rightMaxWidth = 14;
        public static final int TitleBar_title_bar_rightSecondaryDrawable = 15;
        public static final int TitleBar_title_bar_rightSecondaryText = 16;
        public static final int TitleBar_title_bar_rightText = 17;
        public static final int TitleBar_title_bar_show_left_text = 18;
        public static final int TitleBar_title_bar_show_right_SecondaryText = 19;
        public static final int TitleBar_title_bar_show_right_text = 20;
        public static final int TitleBar_title_bar_show_title_text = 21;
        public static final int TitleBar_title_bar_titleDividerColor = 22;
        public static final int TitleBar_title_bar_titleDrawable = 23;
        public static final int TitleBar_title_bar_titleDrawablePadding = 24;
        public static final int TitleBar_title_bar_titleMaxWidth = 25;
        public static final int TitleBar_title_bar_titleText = 26;
        public static final int TitleBar_title_bar_titleTextColor = 27;
        public static final int TitleBar_title_bar_titleTextSize = 28;

        static {
            TitleBar = new int[]{R.attr.title_bar_backgroundResources, R.attr.title_bar_isLeftTextBold,
                    R.attr.title_bar_isRightTextBold, R.attr.title_bar_isShowDividerView,
                    R.attr.title_bar_isTitleTextBold, R.attr.title_bar_leftAndRightPadding,
                    R.attr.title_bar_leftAndRightTextColor, R.attr.title_bar_leftAndRightTextSize,
                    R.attr.title_bar_leftDrawable, R.attr.title_bar_leftDrawablePadding,
                    R.attr.title_bar_leftMaxWidth, R.attr.title_bar_leftText, R.attr.title_bar_rightDrawable,
                    R.attr.title_bar_rightDrawablePadding, R.attr.title_bar_rightMaxWidth,
                    R.attr.title_bar_rightSecondaryDrawable, R.attr.title_bar_rightSecondaryText,
                    R.attr.title_bar_rightText, R.attr.title_bar_show_left_text,
                    R.attr.title_bar_show_right_SecondaryText, R.attr.title_bar_show_right_text,
                    R.attr.title_bar_show_title_text, R.attr.title_bar_titleDividerColor,
                    R.attr.title_bar_titleDrawable, R.attr.title_bar_titleDrawablePadding,
                    R.attr.title_bar_titleMaxWidth, R.attr.title_bar_titleText, R.attr.title_bar_titleTextColor,
                    R.attr.title_bar_titleTextSize};
        }

        private styleable() {
        }
    }

    public static final class xml {
        public static final int file_paths = 2132017152;
        public static final int network_security_config = 2132017153;

        private xml() {
        }
    }
}
