package com.solnorix.commons.push;

public final class R {

    public static final class attr {
        public static final int big_circle_radius = 0x7f010022;
        public static final int big_color = 0x7f010027;
        public static final int big_line_height = 0x7f010025;
        public static final int big_line_width = 0x7f010024;
        /**
         * 图片 边框
         */
        public static final int border = 0x7f010048;

        /**
         * 边框
         */
        public static final int border_color = 0x7f01004a;

        /**
         * 边框宽度
         */
        public static final int border_width = 0x7f010049;
        
        public static final int buttonColor = 0x7f01000f;
        
        public static final int circle_sum = 0x7f010021;
        
        public static final int cornerRadius = 0x7f010014;
        
        public static final int disableColor = 0x7f010011;
        
        public static final int disableShadowColor = 0x7f010012;
        /**
         * Floating action button colour.
         * <p/>
         * Must be a colour.
         */
        public static final int fab_addButtonColorNormal = 0x7f010016;
        /**
         * Floating action button colour when pressed.
         * <p/>
         * Must be a colour.
         */
        public static final int fab_addButtonColorPressed = 0x7f010015;
        /**
         * Plus Icon color for the Fab
         * <p/>
         * Must be a colour
         */
        public static final int fab_addButtonPlusIconColor = 0x7f010018;
        /**
         * Floating action button size.
         * <p/>
         * Can be one of sizes.
         */
        public static final int fab_addButtonSize = 0x7f010017;
        /**
         * Is the Stroke visible on Fab?
         * <p/>
         * Must be a boolean value
         */
        public static final int fab_addButtonStrokeVisible = 0x7f010019;
        /**
         * Must be a reference to another resource, in the form "@[+][package:]type:name" or to a theme
         * attribute in the form "?[package:][type:]name".
         */
        public static final int fab_labelStyle = 0x7f01001a;
        public static final int fab_labelsPosition = 0x7f01001b;
        /**
         * Indicates which direction the fabs will expand after pressing the add button.
         */
        public static final int fab_expandDirection = 0x7f01001c;
        
        public static final int has_text = 0x7f010029;
        
        public static final int loading_rate = 0x7f01002d;
        
        public static final int shadow = 0x7f01004b;
        
        public static final int shadowColor = 0x7f010010;
        
        public static final int shadowEnabled = 0x7f01000e;
        
        public static final int shadowHeight = 0x7f010013;
        
        public static final int shadow_color = 0x7f01004c;
        
        public static final int shadow_radius = 0x7f01004d;
        
        public static final int small_circle_radius = 0x7f010023;
        
        public static final int small_color = 0x7f010028;
        
        public static final int small_line_height = 0x7f010026;
        
        public static final int text_color = 0x7f01002a;
        
        public static final int text_gravity = 0x7f01002e;
        
        public static final int text_offset = 0x7f01002f;

        public static final int text_size = 0x7f01002b;
        
        public static final int touch_circle_color = 0x7f01002c;
        
        /**
         * 是否点击可以滑动
         */
        public static final int touchable = 0x7f010030;
        
        /**
         * 标题栏 背景
         */
        public static final int titleBarBackground = 0x7f010050;
        
        /**
         * 标题栏 左侧按钮文字
         */
        public static final int leftBtnText = 0x7f010051;
        
        /**
         * 标题栏 标题文字
         */
        public static final int titleText = 0x7f010052;
        
        /**
         * 标题栏 右侧按钮文字
         */
        public static final int rightBtnText = 0x7f010053;
        
        /**
         * 标题栏 左侧按钮文字颜色
         */
        public static final int leftBtnTextColor = 0x7f010054;
        
        /**
         * 标题栏 标题文字颜色
         */
        public static final int titleBarTextColor = 0x7f010055;
        
        /**
         * 标题栏 右侧按钮文字颜色
         */
        public static final int rightBtnTextColor = 0x7f010056;
        
        /**
         * 标题栏 右侧按钮文字大小
         */
        public static final int rightBtnTextSize = 0x7f010059;
        
        /**
         * 标题栏 标题文字大小
         */
        public static final int titleTextSize = 0x7f010058;
        
        /**
         * 标题栏 左侧按钮文字大小
         */
        public static final int leftBtnTextSize = 0x7f010057;
        
        public static final int rightBtnBackground = 0x7f01005c;
        
        public static final int titleBackground = 0x7f01005b;
        
        /**
         * 标题栏 左侧按钮是否显示
         */
        public static final int leftBtnVisibility = 0x7f01005d;
        
        /**
         * 标题栏 标题是否显示
         */
        public static final int titleVisibility = 0x7f01005e;
        
        /**
         * 标题栏 右侧按钮是否显示
         */
        public static final int rightBtnVisibility = 0x7f01005f;
        
        /**
         * 标题栏 左侧按钮drawableLeft，使用方式同系统
         */
        public static final int leftBtnDrawableLeft = 0x7f010060;
        
        /**
         * 标题栏 左侧按钮drawableTop，使用方式同系统
         */
        public static final int leftBtnDrawableTop = 0x7f010061;
        
        /**
         * 标题栏 左侧按钮drawableRight，使用方式同系统
         */
        public static final int leftBtnDrawableRight = 0x7f010062;
        
        /**
         * 标题栏 左侧按钮drawableBottom，使用方式同系统
         */
        public static final int leftBtnDrawableBottom = 0x7f010063;
        
        /**
         * 标题栏 左侧按钮drawablePadding，使用方式同系统
         */
        public static final int leftBtnDrawablePadding = 0x7f010064;
        
        /**
         * 标题栏 标题drawableLeft，使用方式同系统
         */
        public static final int titleDrawableLeft = 0x7f010065;
        
        /**
         * 标题栏 标题drawableTop，使用方式同系统
         */
        public static final int titleDrawableTop = 0x7f010066;
        
        /**
         * 标题栏 标题drawableRight，使用方式同系统
         */
        public static final int titleDrawableRight = 0x7f010067;
        
        /**
         * 标题栏 标题drawableBottom，使用方式同系统
         */
        public static final int titleDrawableBottom = 0x7f010068;
        
        /**
         * 标题栏 标题drawablePadding，使用方式同系统
         */
        public static final int titleDrawablePadding = 0x7f010069;
        
        /**
         * 标题栏 右侧按钮drawableLeft，使用方式同系统
         */
        public static final int rightBtnDrawableLeft = 0x7f01006a;
        
        /**
         * 标题栏 右侧按钮drawableTop，使用方式同系统
         */
        public static final int rightBtnDrawableTop = 0x7f01006b;
        
        /**
         * 标题栏 右侧按钮drawableRight，使用方式同系统
         */
        public static final int rightBtnDrawableRight = 0x7f01006c;
        
        /**
         * 标题栏 右侧按钮drawableBottom，使用方式同系统
         */
        public static final int rightBtnDrawableBottom = 0x7f01006d;
        
        /**
         * 标题栏 右侧按钮drawablePadding，使用方式同系统
         */
        public static final int rightBtnDrawablePadding = 0x7f01006e;
        
        /**
         * 标题栏 标题文字粗体
         */
        public static final int titleTextBold = 0x7f01006f;
        
        /**
         * 标题栏 左侧按钮背景
         */
        public static final int leftBtnBackground = 0x7f01005a;
    }

    public static final class color {
        public static final int listpress = 0x7f0a0068;
        public static final int ac1 = 0x7f0a0000;
        public static final int ac2 = 0x7f0a0001;
        public static final int ac3 = 0x7f0a0002;
        public static final int ac4 = 0x7f0a0003;
        public static final int ac5 = 0x7f0a0004;
        public static final int ac6 = 0x7f0a0005;
        public static final int ac7 = 0x7f0a0006;
        public static final int bg_list_footer = 0x7f0a000a;
        public static final int bg_list_header = 0x7f0a000b;
        public static final int colorAccent = 0x7f0a001f;
        public static final int colorPrimary = 0x7f0a0020;
        public static final int colorPrimaryDark = 0x7f0a0021;
        /**
         * 颜色
         */
        public static final int fbutton_default_color = 0x7f0a0058;
        public static final int fbutton_default_disable_color = 0x7f0a0059;
        public static final int fbutton_default_disable_shadow_color = 0x7f0a005a;
        public static final int fbutton_default_shadow_color = 0x7f0a005b;
        public static final int mc1 = 0x7f0a006e;
        public static final int mc2 = 0x7f0a006f;
        public static final int mc2_50f = 0x7f0a0070;
        public static final int mc3 = 0x7f0a0071;
        public static final int mc4 = 0x7f0a0072;
        public static final int white = 0x7f0a0099;
    }

    public static final class dimen {

        public static final int activity_horizontal_margin = 0x7f0b0000;
        public static final int activity_vertical_margin = 0x7f0b0001;
        public static final int fab_actions_spacing = 0x7f0b003f;
        public static final int fab_icon_size = 0x7f0b0040;
        public static final int fab_labels_margin = 0x7f0b0041;
        public static final int fab_margin = 0x7f0b0042;
        public static final int fab_plus_icon_size = 0x7f0b0043;
        public static final int fab_plus_icon_stroke = 0x7f0b0044;
        public static final int fab_shadow_offset = 0x7f0b0045;
        public static final int fab_shadow_radius = 0x7f0b0046;
        public static final int fab_size_mini = 0x7f0b0047;
        public static final int fab_size_normal = 0x7f0b0048;
        public static final int fab_stroke_width = 0x7f0b0049;
        public static final int fbutton_default_conner_radius = 0x7f0b004a;
        public static final int fbutton_default_padding_bottom = 0x7f0b004b;
        public static final int fbutton_default_padding_left = 0x7f0b004c;
        public static final int fbutton_default_padding_right = 0x7f0b004d;
        public static final int fbutton_default_padding_top = 0x7f0b004e;
        public static final int fbutton_default_shadow_height = 0x7f0b004f;
        public static final int wlqq_bar_text_size = 0x7f0b009b;
        public static final int wlqq_first_text_size = 0x7f0b009f;
        public static final int wlqq_title_bar_control_margin = 0x7f0b00a3;
        public static final int wlqq_title_bar_height = 0x7f0b00a4;
        public static final int wlqq_title_bar_text_size = 0x7f0b00a5;
        public static final int padding_center = 0x7f0b0066;
        /** 控件间距 */
        public static final int spacing_10 = 0x7f0b006b;
        public static final int spacing_15 = 0x7f0b006d;
        public static final int spacing_20 = 0x7f0b006f;
        public static final int spacing_30 = 0x7f0b0070;
        public static final int spacing_40 = 0x7f0b0071;
        public static final int spacing_ss_huge = 0x7f0b007c;
        /** 字号 */
        public static final int t1 = 0x7f0b0083;
        public static final int t2 = 0x7f0b0084;
        public static final int t2_dp = 0x7f0b0085;
        public static final int t3 = 0x7f0b0086;
        public static final int t4 = 0x7f0b0087;
        public static final int t4_dp = 0x7f0b0088;
        public static final int t5 = 0x7f0b0089;
        public static final int t6 = 0x7f0b008a;
        public static final int title_text_size = 0x7f0b0091;
        public static final int toast_padding_horizontal = 0x7f0b0092;
        public static final int toast_padding_vertical = 0x7f0b0093;
    }

    public static final class drawable {
        public static final int bg_btn_bluesolid = 0x7f020014;
        public static final int btn_bluesolid_normal = 0x7f02003c;
        public static final int btn_bluesolid_press = 0x7f02003d;
        public static final int btn_blue_solid_disable = 0x7f020039;
        public static final int bg_custom_dialog = 0x7f020018;
        public static final int car_01 = 0x7f020064;
        public static final int car_02 = 0x7f020065;
        public static final int car_03 = 0x7f020066;
        public static final int car_04 = 0x7f020067;
        public static final int car_05 = 0x7f020068;
        public static final int car_06 = 0x7f020069;
        public static final int first_in_c1 = 0x7f0200a3;
        public static final int first_in_c2 = 0x7f0200a4;
        public static final int first_in_c3 = 0x7f0200a5;
        public static final int first_in_c4 = 0x7f0200a6;
        public static final int first_in_c5 = 0x7f0200a7;
        public static final int first_in_c6 = 0x7f0200a8;
        public static final int icon_blue = 0x7f0200d5;
        public static final int jpush_ic_richpush_actionbar_back = 0x7f02013c;
        public static final int jpush_ic_richpush_actionbar_divider = 0x7f02013d;
        public static final int jpush_richpush_btn_selector = 0x7f02013e;
        public static final int jpush_richpush_progressbar = 0x7f02013f;
        public static final int list_error_img = 0x7f020149;
        public static final int mc2 = 0x7f0201c3;
        public static final int shape_cricle_mbutton = 0x7f020186;
        public static final int shape_cricle_mbutton_blue = 0x7f020187;
        public static final int test_shape = 0x7f02019e;
        public static final int text_normal = 0x7f02019f;
        public static final int title_btn_normal = 0x7f0201a2;
        public static final int title_btn_pressed = 0x7f0201a3;
        public static final int wb_back_btn_normal = 0x7f0201ae;
        public static final int wb_back_btn_pressed = 0x7f0201af;
    }

    public static final class id {

        public static final int BOTTOM = 0x7f0c0031;
        public static final int CENTER = 0x7f0c0032;
        public static final int TOP = 0x7f0c0033;
        public static final int actionbarLayoutId = 0x7f0c0281;
        public static final int content = 0x7f0c023a;
        public static final int detail_btn = 0x7f0c0359;
        public static final int down = 0x7f0c002f;
        public static final int empt_data = 0x7f0c0295;
        public static final int empty_img = 0x7f0c0294;
        public static final int fab_expand_menu_button = 0x7f0c0012;
        public static final int fab_label = 0x7f0c0013;
        public static final int firstInImg = 0x7f0c029c;
        public static final int foot_progress = 0x7f0c02e4;
        public static final int foot_promt = 0x7f0c02e5;
        public static final int fullWebView = 0x7f0c0287;
        public static final int gone = 0x7f0c0037;
        public static final int head_arrowImageView = 0x7f0c02e7;
        public static final int head_contentLayout = 0x7f0c02e6;
        public static final int head_progressBar = 0x7f0c02e8;
        public static final int head_tipsTextView = 0x7f0c02e9;
        public static final int hint_text = 0x7f0c0358;
        public static final int imgRichpushBtnBack = 0x7f0c0283;
        public static final int imgView = 0x7f0c0284;
        public static final int invisible = 0x7f0c0038;
        public static final int left = 0x7f0c002d;
        public static final int left_btn_container = 0x7f0c0356;
        public static final int left_view = 0x7f0c02eb;
        public static final int listReloadBtn = 0x7f0c029b;
        public static final int load_error_img = 0x7f0c0299;
        public static final int load_error_tip = 0x7f0c029a;
        public static final int middle_view = 0x7f0c02ea;
        public static final int mini = 0x7f0c002b;
        public static final int normal = 0x7f0c002c;
        public static final int popLayoutId = 0x7f0c027f;
        public static final int pushPrograssBar = 0x7f0c0286;
        public static final int right = 0x7f0c002e;
        public static final int right_btn_container = 0x7f0c0357;
        public static final int right_view = 0x7f0c02ec;
        public static final int rlRichpushTitleBar = 0x7f0c0282;
        public static final int tips = 0x7f0c0262;
        public static final int title = 0x7f0c00cf;
        public static final int title_container = 0x7f0c0326;
        public static final int toast_text = 0x7f0c01fc;
        public static final int tvRichpushTitle = 0x7f0c0285;
        public static final int up = 0x7f0c0030;
        public static final int visible = 0x7f0c0039;
        public static final int wvPopwin = 0x7f0c0280;
    }

    public static final class layout {
        public static final int custom_toast = 0x7f030070;
        public static final int full_toast_layout = 0x7f03008c;
        public static final int jpush_popwin_layout = 0x7f03009f;
        public static final int jpush_webview_layout = 0x7f0300a0;
        public static final int list_empty_layout = 0x7f0300a8;
        public static final int list_error_view_layout = 0x7f0300aa;
        public static final int list_first_in_view_layout = 0x7f0300ab;
        public static final int listview_foot = 0x7f0300c2;
        public static final int listview_head = 0x7f0300c3;
        public static final int menu_animation_button = 0x7f0300c5;
        public static final int wlqq_widget_base_title_bar = 0x7f0300f0;
        public static final int wlqq_widget_network_hint = 0x7f0300f1;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;

        public static final int MyDialogStyle = 0x7f08002e;
        
        /**
         * 吐司内容
         */
        public static final int ToastContent = 0x7f080036;
        
        /**
         * 吐司总布局
         */
        public static final int ToastLayout = 0x7f080037;
        
        /**
         * 吐司提示
         */
        public static final int ToastTips = 0x7f080038;
        
        /**
         * 吐司标题
         */
        public static final int ToastTitle = 0x7f080039;
        public static final int menu_labels_style = 0x7f080048;
    }

    public static final class string {
        public static final int action_settings = 0x7f070060;
        public static final int app_name = 0x7f070083;
        public static final int back = 0x7f070096;
        public static final int empty_data_tip = 0x7f0701e3;
        public static final int final_update_time = 0x7f070239;
        public static final int last_update = 0x7f0702c7;
        public static final int list_load_error = 0x7f0702cf;
        public static final int list_reload_refresh = 0x7f0702d0;
        public static final int listview_foot_loading = 0x7f0702d1;
        public static final int listview_loading = 0x7f0702d2;
        public static final int loading_data = 0x7f0702d5;
        public static final int no_more_data = 0x7f07034c;
        public static final int no_network_tip = 0x7f07034d;
        public static final int pull_to_refresh = 0x7f0703f6;
        public static final int refreshing = 0x7f070419;
        public static final int release_to_refresh = 0x7f070424;
        public static final int view_detail = 0x7f070543;
    }

    public static final class styleable {
        public static final int[] FlatButton = {
                0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
                0x7f010012, 0x7f010013, 0x7f010014 };

        /**
         * 显示阴影否(Is shadow visible)
         * 颜色(Button colour)
         * 阴影颜色(Shadow colour)
         * 针对不可用情况的按钮颜色 (Disable button color)
         * 针对不可用情况的阴影颜色 (Disable shadow color)
         * 阴影高度(Shadow height)
         * 圆角大小(Corner radius)
         */
        public static final int FlatButton_buttonColor = 1;
        public static final int FlatButton_cornerRadius = 6;
        public static final int FlatButton_disableColor = 3;
        public static final int FlatButton_disableShadowColor = 4;
        public static final int FlatButton_shadowColor = 2;
        public static final int FlatButton_shadowEnabled = 0;
        public static final int FlatButton_shadowHeight = 5;
        
        
        
        public static final int[] FloatingActionsMenu = {
                0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c };

        public static final int FloatingActionsMenu_fab_addButtonColorNormal = 1;
        public static final int FloatingActionsMenu_fab_addButtonColorPressed = 0;
        public static final int FloatingActionsMenu_fab_addButtonPlusIconColor = 3;
        public static final int FloatingActionsMenu_fab_addButtonSize = 2;
        public static final int FloatingActionsMenu_fab_addButtonStrokeVisible = 4;
        public static final int FloatingActionsMenu_fab_expandDirection = 7;
        public static final int FloatingActionsMenu_fab_labelStyle = 5;
        public static final int FloatingActionsMenu_fab_labelsPosition = 6;
        public static final int[] HorizontalFlowChartView = {
                0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
                0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
                0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
                0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030 };
        
        public static final int HorizontalFlowChartView_big_circle_radius = 1;
        public static final int HorizontalFlowChartView_big_color = 6;
        public static final int HorizontalFlowChartView_big_line_height = 4;
        public static final int HorizontalFlowChartView_big_line_width = 3;
        public static final int HorizontalFlowChartView_circle_sum = 0;
        public static final int HorizontalFlowChartView_has_text = 8;
        public static final int HorizontalFlowChartView_loading_rate = 12;
        public static final int HorizontalFlowChartView_small_circle_radius = 2;
        
        public static final int HorizontalFlowChartView_small_color = 7;
        
        public static final int HorizontalFlowChartView_small_line_height = 5;
        
        public static final int HorizontalFlowChartView_text_color = 9;
        
        public static final int HorizontalFlowChartView_text_gravity = 13;
        
        public static final int HorizontalFlowChartView_text_offset = 14;
        
        public static final int HorizontalFlowChartView_text_size = 10;
        
        public static final int HorizontalFlowChartView_touch_circle_color = 11;
        
        public static final int HorizontalFlowChartView_touchable = 15;
        
        public static final int[] RoundImageView = {
                0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b,
                0x7f01004c, 0x7f01004d };
        
        public static final int RoundImageView_border = 0;
        
        public static final int RoundImageView_border_color = 2;
        
        public static final int RoundImageView_border_width = 1;
        public static final int RoundImageView_shadow = 3;
        public static final int RoundImageView_shadow_color = 4;
        public static final int RoundImageView_shadow_radius = 5;
        /**
         * 标题栏
         */
        public static final int[] TitleBarWidget = {
                0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
                0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057,
                0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b,
                0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f,
                0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063,
                0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067,
                0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b,
                0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f };
        
        /**
         * 标题栏 背景
         */
        public static final int TitleBarWidget_titleBarBackground = 0;
        
        /**
         * 标题栏 左侧按钮文字
         */
        public static final int TitleBarWidget_leftBtnText = 1;
        
        /**
         * 标题栏 标题文字
         */
        public static final int TitleBarWidget_titleText = 2;
        
        /**
         * 标题栏 右侧按钮文字
         */
        public static final int TitleBarWidget_rightBtnText = 3;
        
        /**
         * 标题栏 左侧按钮文字颜色
         */
        public static final int TitleBarWidget_leftBtnTextColor = 4;
        
        /**
         * 标题栏 标题文字颜色
         */
        public static final int TitleBarWidget_titleBarTextColor = 5;
        
        /**
         * 标题栏 右侧按钮文字颜色
         */
        public static final int TitleBarWidget_rightBtnTextColor = 6;
        
        /**
         * 标题栏 右侧按钮文字大小
         */
        public static final int TitleBarWidget_rightBtnTextSize = 9;
        
        /**
         * 标题栏 标题文字大小
         */
        public static final int TitleBarWidget_titleTextSize = 8;
        
        /**
         * 标题栏 左侧按钮文字大小
         */
        public static final int TitleBarWidget_leftBtnTextSize = 7;
        
        public static final int TitleBarWidget_rightBtnBackground = 12;
        
        public static final int TitleBarWidget_titleBackground = 11;
        
        /**
         * 标题栏 左侧按钮是否显示
         */
        public static final int TitleBarWidget_leftBtnVisibility = 13;
        
        /**
         * 标题栏 标题是否显示
         */
        public static final int TitleBarWidget_titleVisibility = 14;
        
        /**
         * 标题栏 右侧按钮是否显示
         */
        public static final int TitleBarWidget_rightBtnVisibility = 15;
        
        /**
         * 标题栏 左侧按钮drawableLeft，使用方式同系统
         */
        public static final int TitleBarWidget_leftBtnDrawableLeft = 16;
        
        /**
         * 标题栏 左侧按钮drawableTop，使用方式同系统
         */
        public static final int TitleBarWidget_leftBtnDrawableTop = 17;
        
        /**
         * 标题栏 左侧按钮drawableRight，使用方式同系统
         */
        public static final int TitleBarWidget_leftBtnDrawableRight = 18;
        
        /**
         * 标题栏 左侧按钮drawableBottom，使用方式同系统
         */
        public static final int TitleBarWidget_leftBtnDrawableBottom = 19;
        
        /**
         * 标题栏 左侧按钮drawablePadding，使用方式同系统
         */
        public static final int TitleBarWidget_leftBtnDrawablePadding = 20;
        
        /**
         * 标题栏 标题drawableLeft，使用方式同系统
         */
        public static final int TitleBarWidget_titleDrawableLeft = 21;
        
        /**
         * 标题栏 标题drawableTop，使用方式同系统
         */
        public static final int TitleBarWidget_titleDrawableTop = 22;
        
        /**
         * 标题栏 标题drawableRight，使用方式同系统
         */
        public static final int TitleBarWidget_titleDrawableRight = 23;
        
        /**
         * 标题栏 标题drawableBottom，使用方式同系统
         */
        public static final int TitleBarWidget_titleDrawableBottom = 24;
        
        /**
         * 标题栏 标题drawablePadding，使用方式同系统
         */
        public static final int TitleBarWidget_titleDrawablePadding = 25;
        
        /**
         * 标题栏 右侧按钮drawableLeft，使用方式同系统
         */
        public static final int TitleBarWidget_rightBtnDrawableLeft = 26;
        
        /**
         * 标题栏 右侧按钮drawableTop，使用方式同系统
         */
        public static final int TitleBarWidget_rightBtnDrawableTop = 27;
        
        /**
         * 标题栏 右侧按钮drawableRight，使用方式同系统
         */
        public static final int TitleBarWidget_rightBtnDrawableRight = 28;
        
        /**
         * 标题栏 右侧按钮drawableBottom，使用方式同系统
         */
        public static final int TitleBarWidget_rightBtnDrawableBottom = 29;
        
        /**
         * 标题栏 右侧按钮drawablePadding，使用方式同系统
         */
        public static final int TitleBarWidget_rightBtnDrawablePadding = 30;
        
        /**
         * 标题栏 标题文字粗体
         */
        public static final int TitleBarWidget_titleTextBold = 31;
        
        /**
         * 标题栏 左侧按钮背景
         */
        public static final int TitleBarWidget_leftBtnBackground = 10;
    }

    public static final class anim {
        public static final int car_anim = 0x7f040001;
        public static final int first_in_listview_car = 0x7f040007;
    }
}
