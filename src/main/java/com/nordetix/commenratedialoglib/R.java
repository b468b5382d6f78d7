package com.nordetix.commenratedialoglib;

public final class R {
    public static final class anim {
        public static final int lib_start_anim = 2131034129;
    }
    public static final class color {
        public static final int lib_comment_dialog_title_color = 2131427435;
        public static final int lib_comment_dialog_title_desc_color = 2131427436;
        public static final int lib_comment_rate_button_normal = 2131427437;
        public static final int lib_comment_rate_button_press = 2131427438;
        public static final int lib_comment_rate_later_button_normal = 2131427439;
        public static final int lib_comment_rate_later_button_press = 2131427440;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165211;
        public static final int activity_vertical_margin = 2131165272;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837723;
        public static final int lib_cmt_rate_btn_normal = 2130837748;
        public static final int lib_cmt_rate_btn_press = 2130837749;
        public static final int lib_cmt_rate_later_btn_normal = 2130837750;
        public static final int lib_cmt_rate_later_btn_press = 2130837751;
        public static final int lib_comment_dialog_bg = 2130837752;
        public static final int lib_comment_dialog_good = 2130837753;
        public static final int lib_comment_dialog_gray_bg = 2130837754;
        public static final int lib_comment_dialog_star = 2130837755;
        public static final int lib_comment_rate_later_selector = 2130837756;
        public static final int lib_comment_rate_selector = 2130837757;
    }
    public static final class id {
        public static final int action_settings = 2131493249;
        public static final int btn_comment_later = 2131493142;
        public static final int btn_comment_rate = 2131493143;
        public static final int comment_dialog_start1 = 2131493137;
        public static final int comment_dialog_start2 = 2131493138;
        public static final int comment_dialog_start3 = 2131493139;
        public static final int comment_dialog_start4 = 2131493140;
        public static final int comment_dialog_start5 = 2131493141;
        public static final int tv_ratelib_titlename = 2131493160;
    }
    public static final class layout {
        public static final int comment_dialog = 2130968637;
    }
    public static final class menu {
        public static final int main = 2131558402;
    }
    public static final class string {
        public static final int action_settings = 2131099737;
        public static final int app_name = 2131099739;
        public static final int comment_dialog_button_5_star = 2131099700;
        public static final int comment_dialog_button_remind_later = 2131099701;
        public static final int comment_dialog_title = 2131099702;
        public static final int comment_dialog_title_desc = 2131099703;
        public static final int hello_world = 2131099790;
        public static final int lib_comment_dialog_button_5_star = 2131099793;
        public static final int lib_comment_dialog_button_remind_later = 2131099794;
        public static final int lib_comment_dialog_title_desc = 2131099795;
        public static final int lib_comment_dialog_title_new = 2131099796;
        public static final int lib_main_actionbar_title = 2131099797;
        public static final int main_actionbar_title = 2131099717;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131230732;
        public static final int AppTheme = 2131230880;
    }
}
