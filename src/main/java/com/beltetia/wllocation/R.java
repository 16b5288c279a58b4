package com.beltetia.wllocation;

public final class R {
    public static final class dimen {
        public static final int divider_height = 2131427389;
        public static final int space_dialog = 2131427434;
        public static final int title_height = 2131427470;
        public static final int title_text_size = 2131427473;
        public static final int view_general_margin = 2131427478;
        public static final int wlqq_dialog_corners = 2131427484;
        public static final int wlqq_dialog_hight = 2131427485;
        public static final int wlqq_dialog_normal = 2131427486;
        public static final int wlqq_first_text_size = 2131427487;
        public static final int wlqq_fourth_text_size = 2131427488;
        public static final int wlqq_second_text_size = 2131427489;
        public static final int wlqq_third_text_size = 2131427490;
    }
    public static final class string {
        public static final int app_name = 2131165315;
        public static final int avoid_congestion = 2131165333;
        public static final int back = 2131165334;
        public static final int cal = 2131165367;
        public static final int cancel = 2131165375;
        public static final int correct = 2131165539;
        public static final int dialog_default_content = 2131165615;
        public static final int dialog_default_left_btn = 2131165616;
        public static final int dialog_default_middle_btn = 2131165617;
        public static final int dialog_default_right_btn = 2131165618;
        public static final int dialog_default_title = 2131165619;
        public static final int enter_address_keyword = 2131165670;
        public static final int err = 2131165671;
        public static final int ge = 2131165781;
        public static final int go_open = 2131165788;
        public static final int km = 2131165892;
        public static final int list = 2131165902;
        public static final int loading_address = 2131165908;
        public static final int map = 2131165943;
        public static final int no_expressways = 2131166023;
        public static final int no_permissions_tips = 2131166030;
        public static final int no_permissions_title = 2131166031;
        public static final int no_poi_tips = 2131166032;
        public static final int no_tel = 2131166036;
        public static final int not_more = 2131166048;
        public static final int ok = 2131166068;
        public static final int picture = 2131166121;
        public static final int please_choice = 2131166131;
        public static final int please_enter_new_value_hint = 2131166135;
        public static final int request_address_failed = 2131166252;
        public static final int save_money = 2131166277;
        public static final int search_poi_failed = 2131166285;
        public static final int search_route_failed = 2131166286;
        public static final int select_address = 2131166292;
        public static final int select_tips = 2131166300;
        public static final int short_distance = 2131166329;
        public static final int thank_you = 2131166410;
        public static final int thanks = 2131166411;
        public static final int time_priority = 2131166415;
        public static final int total_poi = 2131166439;
        public static final int view_route = 2131166533;
        public static final int wl_please_enter_new_value = 2131166550;
        public static final int wl_please_enter_other_type = 2131166551;
        public static final int wl_please_enter_phone = 2131166552;
        public static final int wl_please_input_new_value = 2131166553;
        public static final int wl_please_select_error_type = 2131166554;
    }
    public static final class id {
        public static final int dialog_anchor = 2131492872;
        public static final int dialog_btn = 2131492873;
        public static final int dialog_btn_left = 2131492874;
        public static final int dialog_btn_middle = 2131492875;
        public static final int dialog_btn_right = 2131492876;
        public static final int dialog_container = 2131492877;
        public static final int dialog_tv_content = 2131492878;
        public static final int dialog_tv_title = 2131492879;
        public static final int flag_view = 2131493715;
        public static final int dialog_et_content = 2131493717;
        public static final int close_dialog = 2131493716;
    }
    public static final class layout {
        public static final int wlqq_dialog_base_layout = 2130903276;
        public static final int wlqq_dialog_single_btn = 2130903277;
        public static final int wlqq_dialog_three_btn = 2130903278;
        public static final int wlqq_dialog_two_btn = 2130903279;
    }
    public static final class drawable {
        public static final int back = 2130837513;
        public static final int back_pressed = 2130837515;
        public static final int bg_edit = 2130837529;
        public static final int bg_edit_pressed = 2130837530;
        public static final int bg_middle = 2130837538;
        public static final int bg_middle_pressed = 2130837539;
        public static final int btn_locate_normal = 2130837575;
        public static final int btn_locate_pressed = 2130837576;
        public static final int button_bg = 2130837592;

        public static final int button_bg_normal = 2130837593;
        public static final int button_bg_pressed = 2130837594;

        public static final int dialog_bg = 2130837638;

        public static final int dialog_btn_disable_drawable = 2130837639;
        public static final int dialog_edit_bg = 2130837640;

        public static final int dialog_left_btn_nor_drawable = 2130837641;
        public static final int dialog_left_btn_pre_drawable = 2130837642;

        public static final int dialog_right_btn_nor_drawable = 2130837643;
        public static final int dialog_right_btn_pre_drawable = 2130837644;

        public static final int head = 2130837679;
        public static final int head_back_button_bg = 2130837680;
        public static final int icon_close_new = 2130837727;
        public static final int icon_location = 2130837767;
        public static final int icon_location_1 = 2130837768;
        public static final int icon_location_10 = 2130837769;
        public static final int icon_location_2 = 2130837770;
        public static final int icon_location_3 = 2130837771;
        public static final int icon_location_4 = 2130837772;
        public static final int icon_location_5 = 2130837773;
        public static final int icon_location_6 = 2130837774;
        public static final int icon_location_7 = 2130837775;
        public static final int icon_location_8 = 2130837776;
        public static final int icon_location_9 = 2130837777;
        public static final int icon_location_current = 2130837779;
        public static final int list_item_bg = 2130837834;
        public static final int locate_button_bg = 2130837840;
        public static final int location_marker = 2130837841;
        public static final int marker = 2130837845;
        public static final int mid_pressed_bg = 2130837852;
        public static final int tint_gray_drawable = 2130837962;
        public static final int white_drawable = 2130837963;
        public static final int wlqq_dialog_btn_bg_sel = 2130837943;
        public static final int wlqq_dialog_btn_text_color = 2130837944;
        public static final int wlqq_dialog_left_btn_bg_sel = 2130837945;
        public static final int wlqq_dialog_right_btn_bg_sel = 2130837946;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230732;
        public static final int Dialog_Style = 2131230753;
        public static final int Wlqq_First_Text_Style = 2131230778;
        public static final int Wlqq_Fourth_Text_Style = 2131230779;
        public static final int Wlqq_Second_Text_Style = 2131230780;
        public static final int Wlqq_Third_Text_Style = 2131230781;
    }
    public static final class color {
        public static final int deep_red = 2131361865;
        public static final int dialog_bg = 2131361866;
        public static final int dialog_important_alert_content_color = 2131361867;
        public static final int dialog_ordinary_alert_content_color = 2131361868;
        public static final int dialog_seperator_line = 2131361869;
        public static final int dialog_title_bg = 2131361870;
        public static final int dialog_warn_alert_content_color = 2131361871;
        public static final int dialog_white = 2131361872;
        public static final int edittext_color = 2131361875;
        public static final int gray = 2131361885;
        public static final int orange = 2131361909;
        public static final int tint_blank = 2131361932;
        public static final int white = 2131361945;
        public static final int wlqq_first_text_color = 2131361946;
        public static final int wlqq_fourth_text_color = 2131361947;
        public static final int wlqq_high_light_text_color = 2131361948;
        public static final int wlqq_second_text_color = 2131361949;
        public static final int wlqq_third_text_color = 2131361950;
    }
}
