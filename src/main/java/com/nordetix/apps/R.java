package com.nordetix.apps;

public final class R {

    public static final class anim {
        public static final int com_nordetix_moreapp_sdk_rate_star_anim = 2131034122;
    }

    public static final class attr {
        public static final int appDesc = 2130772010;
        public static final int appName = 2130772009;
        public static final int finishAnim = 2130772013;
        public static final int itemBackground_rc = 2130772011;
        public static final int pageBackground = 2130772012;
    }

    public static final class color {
        public static final int bg_color = 2131427356;
        public static final int com_nordetix_sdk_android_app_list_bg = 2131427378;
        public static final int com_nordetix_sdk_app_desc = 2131427379;
        public static final int com_nordetix_sdk_app_item_bg = 2131427380;
        public static final int com_nordetix_sdk_app_name_default = 2131427381;
        public static final int line_color = 2131427441;
        public static final int moretitle_color = 2131427456;
        public static final int text_color = 2131427485;
        public static final int textcolor_black = 2131427489;
        public static final int textcolor_white = 2131427490;
        public static final int textopen_color = 2131427491;
    }

    public static final class layout {
        public static final int com_nordetix_moreapp_sdk_comment_dialog = 2130968629;
        public static final int com_nordetix_sdk_activity_android_apps = 2130968630;
        public static final int com_nordetix_sdk_activity_ptr_list = 2130968631;
        public static final int com_nordetix_sdk_adapter_applist = 2130968632;
        public static final int com_nordetix_sdk_app_item = 2130968633;
        public static final int com_nordetix_sdk_listitem_android_app = 2130968634;
        public static final int com_nordetix_sdk_loading_dialog = 2130968635;
        public static final int com_nordetix_sdk_more_apps_html = 2130968636;
    }

    public static final class drawable {
        public static final int com_nordetix_moreapp_ic_new = 2130837613;
        public static final int com_nordetix_moreapp_sdk_actionbar_bg = 2130837614;
        public static final int com_nordetix_moreapp_sdk_android_app_icon_loading = 2130837615;
        public static final int com_nordetix_moreapp_sdk_android_detail_loading = 2130837616;
        public static final int com_nordetix_moreapp_sdk_back = 2130837617;
        public static final int com_nordetix_moreapp_sdk_bg = 2130837618;
        public static final int com_nordetix_moreapp_sdk_btn_back_n = 2130837619;
        public static final int com_nordetix_moreapp_sdk_btn_back_p = 2130837620;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_bg = 2130837621;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_good = 2130837622;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_gray_bg = 2130837623;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_star = 2130837624;
        public static final int com_nordetix_moreapp_sdk_common_listview_headview_red_arrow = 2130837625;
        public static final int com_nordetix_moreapp_sdk_common_progressbar = 2130837626;
        public static final int com_nordetix_moreapp_sdk_desc_bg = 2130837627;
        public static final int com_nordetix_moreapp_sdk_instasave_bg_card = 2130837628;
        public static final int com_nordetix_moreapp_sdk_item_android_app_bg = 2130837629;
        public static final int com_nordetix_moreapp_sdk_more_bg_item = 2130837630;
        public static final int com_nordetix_moreapp_sdk_more_btn_more = 2130837631;
        public static final int com_nordetix_moreapp_sdk_more_icon = 2130837632;
        public static final int com_nordetix_moreapp_sdk_more_icon_back = 2130837633;
        public static final int com_nordetix_moreapp_sdk_more_icon_open = 2130837634;
        public static final int com_nordetix_moreapp_sdk_more_icon_star = 2130837635;
        public static final int com_nordetix_moreapp_sdk_more_top_icon_googlestore = 2130837636;
        public static final int com_nordetix_moreapp_sdk_pat_logo = 2130837637;
        public static final int custom_dialog_bg = 2130837663;
        public static final int ic_launcher = 2130837723;
    }

    public static final class string {
        public static final int action_settings = 2131099737;
        public static final int app_name = 2131099739;
        public static final int applist_loaded = 2131099741;
        public static final int applist_loaded_failed = 2131099696;
        public static final int attention_later = 2131099697;
        public static final int cancel = 2131099698;
        public static final int check_internet = 2131099699;
        public static final int com_nordetix_android_apps_title = 2131099747;
        public static final int com_nordetix_moreapp_app_item_free = 2131099748;
        public static final int com_nordetix_moreapp_app_item_open = 2131099749;
        public static final int comment_later = 2131099704;
        public static final int comment_message = 2131099750;
        public static final int comment_message_default = 2131099705;
        public static final int comment_title = 2131099706;
        public static final int desc = 2131099707;
        public static final int hello_world = 2131099790;
        public static final int moer_apps = 2131099708;
        public static final int more_apps = 2131099709;
        public static final int ok = 2131099812;
        public static final int rate_now = 2131099710;
        public static final int rc_app_dialog_cancel = 2131099820;
        public static final int rc_app_dialog_confirm = 2131099821;
        public static final int rc_apps_dialog_create_shortcut_cancel = 2131099713;
        public static final int rc_apps_dialog_create_shortcut_confirm = 2131099714;
        public static final int rc_apps_dialog_create_shortcut_msg = 2131099715;
        public static final int rc_apps_more_app_load_fail = 2131099716;
        public static final int rc_apps_no_email_client = 2131099822;
        public static final int update_dialog_title = 2131099711;
        public static final int update_now = 2131099712;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165211;
        public static final int activity_vertical_margin = 2131165272;
        public static final int app_icon_width = 2131165196;
        public static final int app_item_width = 2131165197;
        public static final int app_list_margin = 2131165280;
        public static final int app_list_vertical_spacing = 2131165281;
        public static final int app_name = 2131165198;
        public static final int com_nordetix_sdk_android_app_list_divier_height = 2131165284;
        public static final int com_nordetix_sdk_app_desc = 2131165285;
        public static final int com_nordetix_sdk_app_detail_margin_title = 2131165286;
        public static final int com_nordetix_sdk_app_icon_height = 2131165287;
        public static final int com_nordetix_sdk_app_icon_width = 2131165288;
        public static final int com_nordetix_sdk_app_item_desc_margin_name = 2131165289;
        public static final int com_nordetix_sdk_app_item_padding = 2131165290;
        public static final int com_nordetix_sdk_app_name = 2131165291;
        public static final int com_nordetix_sdk_app_text_margin_icon = 2131165292;
        public static final int com_nordetix_sdk_applist_padding = 2131165293;
    }

    public static final class id {
        public static final int action_settings = 2131493249;
        public static final int activity_root = 2131493145;
        public static final int adapter_iv_icon = 2131493149;
        public static final int adapter_rt = 2131493151;
        public static final int adapter_tv_free = 2131493152;
        public static final int adapter_tv_name = 2131493150;
        public static final int btn_comment_later = 2131493142;
        public static final int btn_comment_rate = 2131493143;
        public static final int button_rc_comment_cancel = 2131492868;
        public static final int button_rc_comment_later = 2131492869;
        public static final int button_rc_comment_rightnow = 2131492870;
        public static final int button_rc_update_nexttime = 2131492871;
        public static final int button_rc_update_rightnow = 2131492872;
        public static final int comment_dialog_start1 = 2131493137;
        public static final int comment_dialog_start2 = 2131493138;
        public static final int comment_dialog_start3 = 2131493139;
        public static final int comment_dialog_start4 = 2131493140;
        public static final int comment_dialog_start5 = 2131493141;
        public static final int divider = 2131493147;
        public static final int iv_app_icon = 2131493153;
        public static final int iv_detail = 2131493157;
        public static final int iv_icon = 2131493155;
        public static final int iv_main_back = 2131493146;
        public static final int lv_apps = 2131493144;
        public static final int pull_refresh_list = 2131493148;
        public static final int root = 2131493012;
        public static final int textview_rc_update_desc = 2131492889;
        public static final int textview_rc_update_title = 2131492890;
        public static final int title = 2131492967;
        public static final int tv_app_desc = 2131493156;
        public static final int tv_app_name = 2131493154;
        public static final int tv_dialog_rate_desc = 2131493136;
        public static final int tv_dialog_rate_title = 2131493135;
        public static final int view_click = 2131493158;
        public static final int wb_moreapp = 2131493159;
    }

    public static final class menu {
        public static final int main = 2131558402;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230732;
        public static final int AppTheme = 2131230880;
        public static final int Theme_AndroidAppList_Default = 2131231014;
        public static final int Theme_Dialog_Custom = 2131231036;
        public static final int Theme_Dialog_Update = 2131230752;
        public static final int com_nordetix_sdk_app_desc = 2131231132;
        public static final int com_nordetix_sdk_app_name = 2131231133;
    }

    public static final class styleable {
        public static final int AndroidAppList_itemBackground_rc = 2;
        public static final int[] AndroidAppList = {attr.appName, attr.appDesc, attr.itemBackground_rc, attr.pageBackground, attr.finishAnim};
        public static final int AndroidAppList_appName = 0;
        public static final int AndroidAppList_appDesc = 1;
        public static final int AndroidAppList_pageBackground = 3;
        public static final int AndroidAppList_finishAnim = 4;
    }
}
