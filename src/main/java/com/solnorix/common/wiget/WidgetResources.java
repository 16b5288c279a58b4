/*
 * Holds hand-kept resource identifiers as public static final int constants, grouped into nested
 * classes by kind: colors, dimensions, drawables, view ids, strings, layouts and styleable
 * attribute sets. Nothing here computes anything; a caller picks a constant and passes it to
 * whatever lookup expects that kind of identifier. Each int is a compile-time constant, so the
 * Java compiler copies its number into the calling class, and changing a value here takes effect
 * only after the callers are recompiled. The Styleable group pairs int arrays of attribute ids
 * with index constants that select positions in those arrays.
 */
package com.solnorix.common.wiget;

/**
 * R file (partly) for Widget.
 * <p>
 * <strong>BE SURE to update it after modifying Resources in Widget.</strong>
 * </p>
 */
public final class WidgetResources {
    /**
     * Color identifiers. Ids are not in declaration order: mc2_50f is listed after mc4, yet its
     * number lies between mc2 and mc3. No code may rely on the ids in any group being sorted or
     * contiguous.
     */
    public static final class ColorIds {
        public static final int fbutton_default_color = 2131361880;
        public static final int fbutton_default_disable_color = 2131361881;
        public static final int fbutton_default_disable_shadow_color = 2131361882;
        public static final int fbutton_default_shadow_color = 2131361883;
        /**
         * ac1 to ac7 happen to be one apart, ending in 792 to 798. Refer to each by name rather
         * than computing ac1 + k, since only this listing ties the numbers together.
         */
        public static final int ac1 = 2131361792;
        public static final int ac2 = 2131361793;
        public static final int ac3 = 2131361794;
        public static final int ac4 = 2131361795;
        public static final int ac5 = 2131361796;
        public static final int ac6 = 2131361797;
        public static final int ac7 = 2131361798;
        public static final int bg_list_footer = 2131361802;
        public static final int bg_list_header = 2131361803;
        public static final int listpress = 2131361896;

        public static final int mc1 = 2131361902;
        public static final int mc2 = 2131361903;
        public static final int mc3 = 2131361905;
        public static final int mc4 = 2131361906;
        public static final int mc2_50f = 2131361904;

        /**
         * white, colorPrimary, colorPrimaryDark and colorAccent are distinct ids. Swapping two of
         * them here changes which color every caller gets, with no compile error.
         */
        public static final int white = 2131361945;
        public static final int colorPrimary = 2131361824;
        public static final int colorPrimaryDark = 2131361825;
        public static final int colorAccent = 2131361823;
    }

    /**
     * Dimension identifiers. Each constant is only a key that selects a size; the size itself is
     * not stored here.
     */
    public static final class DimenIds {
        /**
         * The four padding names are listed top, right, bottom, left. Their numbers rise as bottom
         * 403, left 404, right 405, top 406. Exchanging two values here would silently exchange
         * two paddings in every caller.
         */
        public static final int fbutton_default_padding_top = 2131427406;
        public static final int fbutton_default_padding_right = 2131427405;
        public static final int fbutton_default_padding_bottom = 2131427403;
        public static final int fbutton_default_padding_left = 2131427404;
        public static final int fbutton_default_conner_radius = 2131427402;
        public static final int fbutton_default_shadow_height = 2131427407;

        /**
         * The fab_ ids run from 391 to 401 in a different order from their declarations. For
         * example, fab_actions_spacing is the smallest at 391 but is declared near the end of the
         * group.
         */
        public static final int fab_size_normal = 2131427400;
        public static final int fab_size_mini = 2131427399;
        public static final int fab_stroke_width = 2131427401;
        public static final int fab_shadow_offset = 2131427397;
        public static final int fab_shadow_radius = 2131427398;
        public static final int fab_plus_icon_size = 2131427395;
        public static final int fab_plus_icon_stroke = 2131427396;
        public static final int fab_icon_size = 2131427392;
        public static final int fab_labels_margin = 2131427393;
        public static final int fab_actions_spacing = 2131427391;
        public static final int fab_margin = 2131427394;
        public static final int activity_horizontal_margin = 2131427328;
        public static final int activity_vertical_margin = 2131427329;

        /**
         * The number in a spacing_ name has no arithmetic link to its id. spacing_10 ends in 435
         * and spacing_15 in 437, so no id can be derived from a spacing amount.
         */
        public static final int spacing_10 = 2131427435;
        public static final int spacing_15 = 2131427437;
        public static final int spacing_20 = 2131427439;
        public static final int spacing_30 = 2131427440;
        public static final int spacing_40 = 2131427441;
        public static final int spacing_ss_huge = 2131427452;
        public static final int padding_center = 2131427430;
        /**
         * t2_dp and t4_dp sit between t2/t3 and t4/t5 as ids of their own. Choosing t2 instead of
         * t2_dp reads a different dimension.
         */
        public static final int t1 = 2131427459;
        public static final int t2 = 2131427460;
        public static final int t2_dp = 2131427461;
        public static final int t3 = 2131427462;
        public static final int t4 = 2131427463;
        public static final int t4_dp = 2131427464;
        public static final int t5 = 2131427465;
        public static final int t6 = 2131427466;
        public static final int toast_padding_horizontal = 2131427474;
        public static final int toast_padding_vertical = 2131427475;

        /**
         * title_text_size and wlqq_title_bar_text_size are separate ids. Changing which one a
         * caller uses changes which dimension is read.
         */
        public static final int wlqq_title_bar_text_size = 2131427493;
        public static final int title_text_size = 2131427473;
        public static final int wlqq_first_text_size = 2131427487;
        public static final int wlqq_title_bar_height = 2131427492;
        public static final int wlqq_title_bar_control_margin = 2131427491;
        public static final int wlqq_bar_text_size = 2131427483;
    }

    /**
     * Drawable identifiers, kept in their own class so their names cannot collide with other
     * kinds.
     */
    public static final class DrawableIds {
        public static final int bg_custom_dialog = 2130837528;
        public static final int icon_blue = 2130837717;
        public static final int text_normal = 2130837919;
        public static final int btn_blue_solid_disable = 2130837561;
        public static final int btn_bluesolid_normal = 2130837564;
        public static final int btn_bluesolid_press = 2130837565;
        public static final int shape_cricle_mbutton_blue = 2130837895;

        /**
         * mc2 also exists in ColorIds with a different value (2131361903). Each nested class is
         * its own namespace, so callers must qualify the name with the group that matches the
         * lookup they call.
         */
        public static final int mc2 = 2130837955;
        public static final int test_shape = 2130837918;
        /**
         * car_01 to car_06 are consecutive ids, ending in 604 to 609. Listing them by name in an
         * array keeps code working if one value here is edited.
         */
        public static final int car_01 = 2130837604;
        public static final int car_02 = 2130837605;
        public static final int car_03 = 2130837606;
        public static final int car_04 = 2130837607;
        public static final int car_05 = 2130837608;
        public static final int car_06 = 2130837609;

        public static final int bg_btn_bluesolid = 2130837524;
        public static final int shape_cricle_mbutton = 2130837894;
        public static final int wb_back_btn_normal = 2130837934;
        public static final int wb_back_btn_pressed = 2130837935;
        public static final int title_btn_normal = 2130837922;
        public static final int title_btn_pressed = 2130837923;

        /**
         * first_in_c1 to first_in_c6 are likewise consecutive, ending in 667 to 672, with the same
         * caution about computing one from another.
         */
        public static final int first_in_c1 = 2130837667;
        public static final int first_in_c2 = 2130837668;
        public static final int first_in_c3 = 2130837669;
        public static final int first_in_c4 = 2130837670;
        public static final int first_in_c5 = 2130837671;
        public static final int first_in_c6 = 2130837672;

        public static final int list_error_img = 2130837833;
    }

    /**
     * View identifiers. They are plain ints, so two views are told apart only by their numbers,
     * and these numbers must not repeat within the group.
     */
    public static final class ViewIds {
        public static final int content = 2131493434;
        public static final int title = 2131493071;
        public static final int toast_text = 2131493372;

        public static final int empt_data = 2131493525;
        public static final int empty_img = 2131493524;

        public static final int head_arrowImageView = 2131493607;
        public static final int head_contentLayout = 2131493606;
        public static final int head_progressBar = 2131493608;
        public static final int head_tipsTextView = 2131493609;

        public static final int foot_promt = 2131493605;
        public static final int foot_progress = 2131493604;

        public static final int load_error_tip = 2131493530;
        public static final int load_error_img = 2131493529;
        public static final int listReloadBtn = 2131493531;
        public static final int firstInImg = 2131493532;

        /**
         * TOP, BOTTOM and CENTER are ids like the rest, not bit flags. Combining them with |
         * yields a number that matches no entry here.
         */
        public static final int TOP = 2131492915;
        public static final int BOTTOM = 2131492913;
        public static final int CENTER = 2131492914;

        /**
         * mini, normal, left, right, down, up, BOTTOM, CENTER, TOP, gone, invisible and visible
         * all fall between 907 and 921, and no two are equal. A comparison with == can therefore
         * tell any two of them apart.
         */
        public static final int mini = 2131492907;
        public static final int normal = 2131492908;

        public static final int up = 2131492912;
        public static final int down = 2131492911;

        public static final int left = 2131492909;
        public static final int right = 2131492910;
        public static final int invisible = 2131492920;
        public static final int visible = 2131492921;
        public static final int gone = 2131492919;
        public static final int tips = 2131493474;

        public static final int title_container = 2131493670;
        public static final int left_btn_container = 2131493718;
        public static final int right_btn_container = 2131493719;

        public static final int hint_text = 2131493720;
        public static final int detail_btn = 2131493721;

        public static final int middle_view = 2131493610;
        public static final int left_view = 2131493611;
        public static final int right_view = 2131493612;

        /**
         * fab_expand_menu_button and fab_label are the lowest view ids here, at 882 and 883, apart
         * from the fab dimensions and colors that share the prefix.
         */
        public static final int fab_expand_menu_button = 2131492882;
        public static final int fab_label = 2131492883;
    }


    /**
     * String identifiers. Order again differs from value: view_detail is declared first but has
     * the largest id in this group.
     */
    public static final class StringIds {
        public static final int view_detail = 2131166531;
        public static final int app_name = 2131165315;
        public static final int action_settings = 2131165280;
        public static final int back = 2131165334;
        public static final int final_update_time = 2131165753;
        public static final int list_load_error = 2131165903;
        public static final int list_reload_refresh = 2131165904;
        public static final int listview_foot_loading = 2131165905;
        public static final int listview_loading = 2131165906;
        public static final int loading_data = 2131165909;
        public static final int empty_data_tip = 2131165667;
        public static final int no_more_data = 2131166028;
        public static final int no_network_tip = 2131166029;
        public static final int last_update = 2131165895;

        /**
         * pull_to_refresh, refreshing and release_to_refresh are three independent ids. Code that
         * shows one of them in each state has to reference each one by name.
         */
        public static final int pull_to_refresh = 2131166198;

        public static final int refreshing = 2131166233;

        public static final int release_to_refresh = 2131166244;
    }

    /**
     * Layout identifiers. Each selects one layout, and the view ids above are numbers separate
     * from these.
     */
    public static final class LayoutIds {
        public static final int menu_animation_button = 2130903237;
        public static final int custom_toast = 2130903152;
        public static final int list_first_in_view_layout = 2130903211;
        public static final int wlqq_widget_base_title_bar = 2130903280;
        public static final int wlqq_widget_network_hint = 2130903281;
        public static final int list_empty_layout = 2130903208;
        public static final int list_error_view_layout = 2130903210;
        public static final int listview_foot = 2130903234;
        public static final int listview_head = 2130903235;
        public static final int full_toast_layout = 2130903180;
    }

    /**
     * Each int[] lists attribute ids, and the int constants declared after it are positions in
     * that array. An index constant must stay below its array's length and must point at the slot
     * holding its attribute. Inserting, removing or reordering array entries therefore means
     * renumbering every matching constant.
     */
    public static final class Styleable {
        /**
         * Seven entries, so valid indexes are 0 to 6. Each of 0 through 6 is used exactly once by
         * the constants below.
         */
        public static final int[] FlatButton = {
                2130771982,
                2130771983,
                2130771984,
                2130771985,
                2130771986,
                2130771987,
                2130771988,
        };

        public static final int FlatButton_buttonColor = 1;
        public static final int FlatButton_shadowColor = 2;
        public static final int FlatButton_disableColor = 3;
        public static final int FlatButton_disableShadowColor = 4;
        public static final int FlatButton_shadowHeight = 5;
        public static final int FlatButton_cornerRadius = 6;
        /**
         * shadowEnabled takes index 0, the first entry 2130771982, even though it is declared
         * after the others. The index number, not the declaration order, decides which entry it
         * selects.
         */
        public static final int FlatButton_shadowEnabled = 0;

        /**
         * Eight entries, so valid indexes are 0 to 7. The constants below use each of these
         * exactly once.
         */
        public static final int[] FloatingActionsMenu = {
                2130771989,
                2130771990,
                2130771991,
                2130771992,
                2130771993,
                2130771994,
                2130771995,
                2130771996,
        };
        /**
         * fab_expandDirection is 7, the last entry 2130771996, even though it is declared first in
         * the group.
         */
        public static final int FloatingActionsMenu_fab_expandDirection = 7;
        public static final int FloatingActionsMenu_fab_addButtonColorPressed = 0;
        public static final int FloatingActionsMenu_fab_addButtonColorNormal = 1;
        public static final int FloatingActionsMenu_fab_addButtonSize = 2;
        public static final int FloatingActionsMenu_fab_addButtonPlusIconColor = 3;
        public static final int FloatingActionsMenu_fab_addButtonStrokeVisible = 4;
        public static final int FloatingActionsMenu_fab_labelStyle = 5;
        public static final int FloatingActionsMenu_fab_labelsPosition = 6;

        /**
         * Six entries, indexed 0 to 5 in the same order as the constants below.
         * RoundImageView_shadow_radius, at 5, selects 2130772045.
         */
        public static final int[] RoundImageView = {
                2130772040,
                2130772041,
                2130772042,
                2130772043,
                2130772044,
                2130772045,
        };
        public static final int RoundImageView_border = 0;
        public static final int RoundImageView_border_width = 1;
        public static final int RoundImageView_border_color = 2;
        public static final int RoundImageView_shadow = 3;
        public static final int RoundImageView_shadow_color = 4;
        public static final int RoundImageView_shadow_radius = 5;

        /**
         * Sixteen entries, whose existing comments give each slot's meaning. The index constants
         * below follow that order. For example, HorizontalFlowChartView_text_size is 10, so it
         * selects the eleventh entry, 2130772011.
         */
        public static final int[] HorizontalFlowChartView = {
                2130772001,//圈圈的数量
                2130772002,//大圈半径
                2130772003,//小圆点半径
                2130772004,//大圈所在的线的宽度
                2130772005,//大圈所在的线的高度
                2130772006,//小圈所在的线的高度
                2130772007,//大圈的颜色
                2130772008,//小圈的颜色
                2130772009,//是否有文字
                2130772010,//字体颜色
                2130772011,//字体尺寸
                2130772012,//触摸过程中投影圆的颜色
                2130772013,//圈圈定格的比例值
                2130772014,//文字位于圆圈的位置
                2130772015,//文字的偏移量
                2130772016//是否可以滑动
        };

        public static final int HorizontalFlowChartView_circle_sum = 0;
        public static final int HorizontalFlowChartView_big_circle_radius = 1;
        public static final int HorizontalFlowChartView_small_circle_radius = 2;
        public static final int HorizontalFlowChartView_big_line_width = 3;
        public static final int HorizontalFlowChartView_big_line_height = 4;
        public static final int HorizontalFlowChartView_small_line_height = 5;
        public static final int HorizontalFlowChartView_big_color = 6;
        public static final int HorizontalFlowChartView_small_color = 7;
        public static final int HorizontalFlowChartView_has_text = 8;
        public static final int HorizontalFlowChartView_text_color = 9;
        public static final int HorizontalFlowChartView_text_size = 10;
        public static final int HorizontalFlowChartView_touch_circle_color = 11;
        public static final int HorizontalFlowChartView_loading_rate = 12;
        public static final int HorizontalFlowChartView_text_gravity = 13;
        public static final int HorizontalFlowChartView_text_offset = 14;
        /**
         * touchable is 15, the last valid index. A new attribute appended to the array would take
         * 16.
         */
        public static final int HorizontalFlowChartView_touchable = 15;

        /**
         * Thirty-two entries, 2130772048 through 2130772079, so valid indexes run from 0 to 31.
         */
        public static final int[] TitleBarWidget = {
                2130772048,
                2130772049,
                2130772050,
                2130772051,
                2130772052,
                2130772053,
                2130772054,
                2130772055,
                2130772056,
                2130772057,
                2130772058,
                2130772059,
                2130772060,
                2130772061,
                2130772062,
                2130772063,
                2130772064,
                2130772065,
                2130772066,
                2130772067,
                2130772068,
                2130772069,
                2130772070,
                2130772071,
                2130772072,
                2130772073,
                2130772074,
                2130772075,
                2130772076,
                2130772077,
                2130772078,
                2130772079
        };
        public static final int TitleBarWidget_titleBarBackground = 0;
        public static final int TitleBarWidget_leftBtnText = 1;
        public static final int TitleBarWidget_titleText = 2;
        public static final int TitleBarWidget_rightBtnText = 3;
        public static final int TitleBarWidget_leftBtnTextColor = 4;
        public static final int TitleBarWidget_titleBarTextColor = 5;
        public static final int TitleBarWidget_rightBtnTextColor = 6;
        public static final int TitleBarWidget_leftBtnTextSize = 7;
        public static final int TitleBarWidget_titleTextSize = 8;
        public static final int TitleBarWidget_rightBtnTextSize = 9;
        public static final int TitleBarWidget_leftBtnBackground = 10;
        public static final int TitleBarWidget_titleBackground = 11;
        public static final int TitleBarWidget_rightBtnBackground = 12;
        public static final int TitleBarWidget_leftBtnVisibility = 13;
        public static final int TitleBarWidget_titleVisibility = 14;
        public static final int TitleBarWidget_rightBtnVisibility = 15;
        /**
         * The drawable slots come in runs of five per part: left, top, right and bottom drawables,
         * then padding. They occupy 16 to 20 for the left button, 21 to 25 for the title and 26 to
         * 30 for the right button.
         */
        public static final int TitleBarWidget_leftBtnDrawableLeft = 16;
        public static final int TitleBarWidget_leftBtnDrawableTop = 17;
        public static final int TitleBarWidget_leftBtnDrawableRight = 18;
        public static final int TitleBarWidget_leftBtnDrawableBottom = 19;
        public static final int TitleBarWidget_leftBtnDrawablePadding = 20;
        public static final int TitleBarWidget_titleDrawableLeft = 21;
        public static final int TitleBarWidget_titleDrawableTop = 22;
        public static final int TitleBarWidget_titleDrawableRight = 23;
        public static final int TitleBarWidget_titleDrawableBottom = 24;
        public static final int TitleBarWidget_titleDrawablePadding = 25;
        public static final int TitleBarWidget_rightBtnDrawableLeft = 26;
        public static final int TitleBarWidget_rightBtnDrawableTop = 27;
        public static final int TitleBarWidget_rightBtnDrawableRight = 28;
        public static final int TitleBarWidget_rightBtnDrawableBottom = 29;
        public static final int TitleBarWidget_rightBtnDrawablePadding = 30;

        /**
         * titleTextBold is 31, the final slot 2130772079. An entry inserted anywhere before the
         * end of TitleBarWidget would shift it and the other indexes after the insertion point.
         */
        public static final int TitleBarWidget_titleTextBold = 31;
    }
}
