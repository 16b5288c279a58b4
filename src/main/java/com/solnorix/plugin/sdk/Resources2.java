/*
 * Holds fixed int constants in four nested holder classes, Strings, Ids, Layouts and Colors, with
 * no methods or logic; callers read them as static fields, for example Resources2.Strings.cancel.
 * Every field is public static final with a literal initializer, so each is a compile-time
 * constant that javac copies into every class that reads it. A changed number therefore reaches a
 * dependent class only when that class is recompiled, and code elsewhere may use these fields as
 * switch case labels.
 */
package com.solnorix.plugin.sdk;

/**
 * Declared final and holding only static nested classes, so the constants are always reached
 * through a holder name and the class cannot be subclassed.
 */
public final class Resources2 {

    /**
     * Strings and Ids each declare a field named back, with different values, so a caller must
     * qualify it with its holder; static on-demand imports of both holders would make a bare back
     * an ambiguous reference and fail to compile.
     */
    public static final class Strings {
        static public final int action_settings = 2131165280;
        static public final int app_name = 2131165315;
        static public final int last_update = 2131165895;
        static public final int final_update_time = 2131165753;
        static public final int pull_to_refresh = 2131166198;
        static public final int release_to_refresh = 2131166244;
        static public final int refreshing = 2131166233;
        static public final int plugin_manage = 2131166165;
        static public final int back = 2131165334;
        static public final int view_detail = 2131166531;
        static public final int listview_foot_loading = 2131165905;
        static public final int no_more_data = 2131166028;

        /**
         * Blank lines here only group related names; the compiler gives blank lines and field
         * order no meaning, and each constant stands on its own.
         */
        static public final int cancel = 2131165375;
        static public final int no_network_tip = 2131166029;
        static public final int network_error_tip = 2131166016;
        static public final int empty_data_tip = 2131165667;
        static public final int loading_data = 2131165909;
        static public final int list_load_error = 2131165903;
        static public final int list_reload_refresh = 2131165904;
        static public final int listview_loading = 2131165906;
        static public final int dialog_default_title = 2131165619;
        static public final int dialog_default_content = 2131165615;
        static public final int dialog_default_left_btn = 2131165616;
        static public final int dialog_default_right_btn = 2131165618;
        static public final int dialog_default_middle_btn = 2131165617;

        /**
         * A shared name prefix, such as download_ in this group, is the only link between members;
         * nothing in this file relates their values to one another.
         */
        static public final int download_fail_prompt_format = 2131165631;
        static public final int download_error_check_network = 2131165630;
        static public final int download_running_titile_format = 2131165642;
        static public final int download_pause_titile_format = 2131165641;
        static public final int download_fail_titile_format = 2131165632;
        static public final int download_success_titile_format = 2131165645;
        static public final int download_click_to_continue = 2131165628;
        static public final int download_operation_continue = 2131165638;
        static public final int download_operation_pause = 2131165639;
        static public final int download_operation_stop = 2131165640;
        static public final int download_success_operation_no = 2131165644;
        static public final int download_success_operation_click_to_install = 2131165643;

        static public final int download_task_step_parse_resource = 2131165646;
        static public final int download_task_step_verify_file = 2131165647;

        static public final int check_upgrade = 2131165455;
        static public final int download_upgrade = 2131165648;
        static public final int installing_upgrade = 2131165851;
        static public final int install_upgrade = 2131165850;
        static public final int install_plugin_warning = 2131165848;
        static public final int apk_plugin_version_name = 2131165312;
        static public final int there_is_no_upgrades = 2131166412;

        static public final int f_plugin_found_new_version = 2131165746;
        static public final int plugin_downloading_upgrade = 2131166162;
        static public final int plugin_updating_f = 2131166181;
        static public final int plugin_downloading = 2131166161;
        static public final int plugin_latest_version = 2131166164;
        static public final int plugin_not_found_required_plugin = 2131166166;
        static public final int plugin_plugin_version_f = 2131166167;
        static public final int plugin_force_update_tip_f = 2131166163;
        static public final int plugin_upgrade = 2131166182;

        static public final int install_complete_and_restart_app = 2131165846;
        static public final int install_and_restart_app = 2131165845;

        static public final int plugin_progress_download_fail = 2131166170;
        static public final int plugin_progress_download_progress_f = 2131166171;
        static public final int plugin_progress_download_start = 2131166172;
        static public final int plugin_progress_download_success = 2131166173;

        static public final int plugin_progress_check_update_fail = 2131166168;
        static public final int plugin_progress_check_update_start = 2131166169;

        static public final int plugin_progress_install_success = 2131166176;
        static public final int plugin_progress_install_start = 2131166175;
        static public final int plugin_progress_install_fail_f = 2131166174;

        static public final int plugin_progress_start_fail_f = 2131166178;
        static public final int plugin_progress_start_start = 2131166179;
        static public final int plugin_progress_start_success = 2131166180;

        static public final int plugin_progress_pls_wait = 2131166177;

        /**
         * Twelve fields share the com_solnorix_phantom_plugin_ prefix. Java gives no built-in list
         * of a class's fields, so a new entry here reaches only code that names it or scans the
         * class by reflection.
         */
        static public final int com_solnorix_phantom_plugin_customer_services = 2131165485;
        static public final int com_solnorix_phantom_plugin_enterprise_wallet = 2131165486;
        static public final int com_solnorix_phantom_plugin_etc = 2131165487;
        static public final int com_solnorix_phantom_plugin_freight = 2131165488;
        static public final int com_solnorix_phantom_plugin_gps = 2131165489;
        static public final int com_solnorix_phantom_plugin_mileage = 2131165490;
        static public final int com_solnorix_phantom_plugin_newcar = 2131165491;
        static public final int com_solnorix_phantom_plugin_newnearby = 2131165492;
        static public final int com_solnorix_phantom_plugin_parking = 2131165493;
        static public final int com_solnorix_phantom_plugin_store = 2131165494;
        static public final int com_solnorix_phantom_plugin_usedcar = 2131165495;
        static public final int com_solnorix_phantom_plugin_wallet = 2131165496;

    }

    /**
     * Field names in Ids mix lower_snake_case, camelCase and upper case. Java identifiers are
     * case-sensitive, so TOP and top would be two separate fields, and a caller must match the
     * case exactly.
     */
    public static final class Ids {
        static public final int list_view = 2131493628;

        static public final int back = 2131493007;

        static public final int flag_view = 2131493715;
        static public final int tv_progress_value = 2131493394;
        static public final int tv_progress_overview = 2131493395;
        static public final int ll_progress_container = 2131493392;
        static public final int progress_bar = 2131493393;
        static public final int tv_content = 2131493391;
        static public final int tv_tip = 2131493058;
        static public final int status = 2131493362;
        static public final int title = 2131493071;

        /**
         * TOP, CENTER and BOTTOM, like the direction and size names after them, are plain int
         * fields, not enum members. Any int can be passed where one is expected, and the compiler
         * does not reject a value outside this set.
         */
        static public final int TOP = 2131492915;
        static public final int CENTER = 2131492914;
        static public final int  BOTTOM = 2131492913;
        static public final int up = 2131492912;
        static public final int down = 2131492911;
        static public final int right = 2131492910;
        static public final int left = 2131492909;
        static public final int normal = 2131492908;
        static public final int mini = 2131492907;


        static public final int toast_text = 2131493372;

        static public final int btn_left = 2131493397;
        static public final int btn_right = 2131493398;

        static public final int hint_text = 2131493720;

        static public final int dialog_tv_content = 2131492878;
        static public final int dialog_tv_title = 2131492879;
        static public final int dialog_anchor = 2131492872;

        static public final int dialog_container = 2131492877;
        static public final int right_view = 2131493612;
        static public final int middle_view = 2131493610;
        /**
         * visible, invisible and gone are plain ints as well, so they are compared with == and a
         * constant from another holder can be passed in their place without a compile error.
         */
        static public final int visible = 2131492921;
        static public final int left_view = 2131493611;
        static public final int dialog_btn = 2131492873;
        static public final int dialog_btn_left = 2131492874;
        static public final int dialog_btn_middle = 2131492875;
        static public final int dialog_btn_right = 2131492876;
        static public final int left_btn_container = 2131493718;
        static public final int right_btn_container = 2131493719;
        static public final int btn_container = 2131493396;

        static public final int invisible = 2131492920;
        static public final int gone = 2131492919;

        static public final int actionbarLayoutId = 2131493505;
        static public final int icon = 2131493500;
        static public final int content = 2131493434;

        static public final int fullWebView = 2131493511;

        static public final int wvPopwin = 2131493504;
        static public final int popLayoutId = 2131493503;

        static public final int tips = 2131493474;

        static public final int rlRichpushTitleBar = 2131493506;
        static public final int imgRichpushBtnBack = 2131493507;
        static public final int tvRichpushTitle = 2131493509;
        static public final int pushPrograssBar = 2131493510;
        static public final int imgView = 2131493508;

        static public final int listReloadBtn = 2131493531;
        static public final int load_error_tip = 2131493530;
        static public final int load_error_img = 2131493529;
        static public final int empty_img = 2131493524;
        static public final int empt_data = 2131493525;
        static public final int firstInImg = 2131493532;

        static public final int title_container = 2131493670;

        /**
         * From here on the modifiers are written as public static final rather than static public
         * final; Java gives both orders the same meaning.
         */
        public static final int foot_progress = 2131493604;
        public static final int foot_promt = 2131493605;
        public static final int head_contentLayout = 2131493606;
        public static final int head_arrowImageView = 2131493607;
        public static final int head_progressBar = 2131493608;
        public static final int head_tipsTextView = 2131493609;

        public static final int detail_btn = 2131493721;
        public static final int close_dialog = 2131493716;
        public static final int dialog_et_content = 2131493717;

        public static final int fab_expand_menu_button = 2131492882;
        public static final int fab_label = 2131492883;
        public static final int current_version = 2131493629;
        public static final int new_version = 2131493630;
        public static final int operate_btn = 2131493631;

    }

    /**
     * Because every holder uses plain int, passing a Layouts field where an Ids field is meant
     * still compiles, and such a mix-up shows only when the code runs.
     */
    public static final class Layouts {
        static public final int full_toast_layout = 2130903180;
        static public final int custom_toast = 2130903152;

        static public final int jpush_popwin_layout = 2130903199;
        static public final int jpush_webview_layout = 2130903200;

        static public final int list_empty_layout = 2130903208;
        static public final int list_first_in_view_layout = 2130903211;
        static public final int list_error_view_layout = 2130903210;

        static public final int wlqq_widget_base_title_bar = 2130903280;
        static public final int wlqq_widget_network_hint = 2130903281;
        static public final int wlqq_dialog_base_layout = 2130903276;
        static public final int wlqq_dialog_single_btn = 2130903277;
        static public final int wlqq_dialog_two_btn = 2130903279;
        static public final int wlqq_dialog_three_btn = 2130903278;

        static public final int listview_foot = 2130903234;
        static public final int listview_head = 2130903235;

        static public final int menu_animation_button = 2130903237;

        public static final int plugin_center_activity = 2130903245;
        public static final int force_update_dialog = 2130903162;
        public static final int plugin_item = 2130903246;
    }

    /**
     * Names such as ac1 to ac7 and mc1 to mc4 are separate fields, not an array, so code cannot
     * loop over them by index and must name each one.
     */
    public static final class Colors {

        static public final int edittext_color = 2131361875;
        static public final int dialog_bg = 2131361866;
        static public final int dialog_title_bg = 2131361870;
        static public final int dialog_white = 2131361872;
        static public final int dialog_ordinary_alert_content_color = 2131361868;
        static public final int dialog_important_alert_content_color = 2131361867;
        static public final int dialog_warn_alert_content_color = 2131361871;
        static public final int dialog_seperator_line = 2131361869;

        static public final int wlqq_first_text_color = 2131361946;
        static public final int wlqq_second_text_color = 2131361949;
        static public final int wlqq_third_text_color = 2131361950;
        static public final int wlqq_fourth_text_color = 2131361947;
        static public final int wlqq_high_light_text_color = 2131361948;

        static public final int title_bg = 2131361935;

        static public final int listpress = 2131361896;

        static public final int ac1 = 2131361792;
        static public final int ac2 = 2131361793;
        static public final int ac3 = 2131361794;
        static public final int ac4 = 2131361795;
        static public final int ac5 = 2131361796;
        static public final int ac6 = 2131361797;
        static public final int ac7 = 2131361798;

        static public final int mc1 = 2131361902;
        static public final int mc2 = 2131361903;
        static public final int mc2_50f = 2131361904;
        static public final int mc3 = 2131361905;
        static public final int mc4 = 2131361906;

        static public final int bg_list_footer = 2131361802;
        static public final int bg_list_header = 2131361803;

        public static final int colorPrimary = 2131361824;
        public static final int colorPrimaryDark = 2131361825;
        public static final int colorAccent = 2131361823;

        public static final int fbutton_default_color = 2131361880;
        public static final int fbutton_default_disable_color = 2131361881;
        public static final int fbutton_default_disable_shadow_color = 2131361882;
        public static final int fbutton_default_shadow_color = 2131361883;

        public static final int install_plugin_upgrade_btn_bg = 2131361891;
        public static final int download_plugin_upgrade_btn_bg = 2131361874;
        public static final int check_plugin_upgrade_btn_bg = 2131361822;

        public static final int white = 2131361945;
    }
}
