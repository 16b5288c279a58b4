/*
 * Maps resource names to fixed integer ids, split into five nested holders for styles, strings,
 * layouts, views and drawables. Nothing runs here beyond setting these values. Callers read a
 * field, for example StringIds.cancel, and pass the int to whatever lookup accepts it. The int
 * carries no kind, so the holder name is the only thing that keeps a string id from being used as
 * a view id. Most fields are compile-time constants. Each holder also has a few blank finals set
 * in its static block, and that split changes how those fields compile, load and may be used.
 */
package com.solnorix.resources;

/**
 * Resource ids of the application, grouped by resource type.
 */
public final class AppResourceIds {

    /**
     * Style ids. Fields are listed in character-code name order, capitals before lowercase, which
     * is not numeric order: AppBaseTheme holds the lowest value, 2131230720, yet follows
     * Animations_PopUpWindow_Right at 2131230731. Values run from 2131230720 up to share_dialog's
     * 2131230795 with holes. A style id therefore cannot be worked out by counting from a
     * neighbour; code that needs a style must name its field.
     */
    public static final class StyleIds {
        /**
         * AiWidget and AiWidget_NumberPicker are two separate ints here, 2131230721 and
         * 2131230722. The underscore in a name joins nothing in this class, so choosing the longer
         * name selects a different id, not a variant of the same one.
         */
        public static final int AiWidget = 2131230721;
        public static final int AiWidget_NumberPicker = 2131230722;
        /**
         * Animations and its eight PopDownWindow and PopUpWindow variants take nine consecutive
         * values, 2131230723 to 2131230731, with PopUpWindow_Left at 2131230730. That run is a
         * property of the current values only. Deriving PopUpWindow_Left as PopUpWindow plus 2
         * works today but stops matching as soon as one value moves, so each should be read from
         * its own field.
         */
        public static final int Animations = 2131230723;
        public static final int Animations_PopDownWindow = 2131230724;
        public static final int Animations_PopDownWindow_Center = 2131230725;
        public static final int Animations_PopDownWindow_Left = 2131230726;
        public static final int Animations_PopDownWindow_Right = 2131230727;
        public static final int Animations_PopUpWindow = 2131230728;
        public static final int Animations_PopUpWindow_Center = 2131230729;
        public static final int Animations_PopUpWindow_Left = 2131230730;
        public static final int Animations_PopUpWindow_Right = 2131230731;
        /**
         * AppBaseTheme is the smallest style id, 2131230720, one below AiWidget, though it is
         * declared twelfth. Sorting these fields by value or by name gives different orders, so a
         * table built from them has to say which order it relies on.
         */
        public static final int AppBaseTheme = 2131230720;
        /**
         * AppTheme, 2131230732, picks up straight after the Animations run ends at 2131230731,
         * while AppBaseTheme sits before all of them. The two theme ids are not adjacent even
         * though their names are.
         */
        public static final int AppTheme = 2131230732;
        public static final int BaseText = 2131230733;
        /**
         * BaseTitleBarStyle, its DefaultStyle and seven DefaultStyle variants hold 2131230734 to
         * 2131230742 in name order. Each variant is a separate id and nothing here chooses between
         * them. A caller wanting a bar with only a title passes
         * BaseTitleBarStyle_DefaultStyle_OnlyTitleStyle, 2131230741, itself.
         */
        public static final int BaseTitleBarStyle = 2131230734;
        public static final int BaseTitleBarStyle_DefaultStyle = 2131230735;
        public static final int BaseTitleBarStyle_DefaultStyle_FullStyle = 2131230736;
        public static final int BaseTitleBarStyle_DefaultStyle_LeftAndRightBtnStyle = 2131230737;
        public static final int BaseTitleBarStyle_DefaultStyle_LeftBtnAndTitleStyle = 2131230738;
        public static final int BaseTitleBarStyle_DefaultStyle_OnlyLeftBtnStyle = 2131230739;
        public static final int BaseTitleBarStyle_DefaultStyle_OnlyRightBtnStyle = 2131230740;
        public static final int BaseTitleBarStyle_DefaultStyle_OnlyTitleStyle = 2131230741;
        public static final int BaseTitleBarStyle_DefaultStyle_RightBtnAndTitleStyle = 2131230742;
        /**
         * The values jump here from 2131230742 to 2131230748, and no field in this class takes
         * 2131230743 through 2131230747. Stepping through style ids by adding one would land on
         * numbers this class does not name.
         */
        public static final int ConditionSeparatedTitle = 2131230748;
        public static final int CustomDialog = 2131230749;
        public static final int CustomProgressBarStyleLarge = 2131230750;
        public static final int DialogActivity = 2131230751;
        /**
         * Dialog_Style, 2131230753, follows DialogActivity, 2131230751, because 'A' has a lower
         * character code than '_'; 2131230752 is not used here. CustomDialog, Dialog_Style and
         * MyDialogStyle are three separate dialog-related ids with no tie between them in this
         * class.
         */
        public static final int Dialog_Style = 2131230753;
        public static final int HorizontalDividerView = 2131230759;
        public static final int ListView = 2131230760;
        public static final int ListView_defListItem = 2131230761;
        public static final int LocationGridViewStyle = 2131230762;
        public static final int LocationSelectorItem = 2131230763;
        public static final int LocationSelectorTextStyle = 2131230764;
        public static final int MyDialogStyle = 2131230766;
        public static final int Text_primaryListTitle = 2131230768;
        public static final int Text_primaryTitle = 2131230769;
        public static final int Text_secondaryListTitle = 2131230770;
        public static final int Text_thirdListTitle = 2131230771;
        public static final int ToastContent = 2131230774;
        public static final int ToastLayout = 2131230775;
        public static final int ToastTips = 2131230776;
        public static final int ToastTitle = 2131230777;
        /**
         * The four numbered text styles are stored in name order, so Wlqq_Fourth_Text_Style,
         * 2131230779, has a smaller value than Wlqq_Second_Text_Style, 2131230780. Code that ranks
         * these styles by their ints gets First, Fourth, Second, Third rather than the order the
         * words suggest.
         */
        public static final int Wlqq_First_Text_Style = 2131230778;
        public static final int Wlqq_Fourth_Text_Style = 2131230779;
        public static final int Wlqq_Second_Text_Style = 2131230780;
        public static final int Wlqq_Third_Text_Style = 2131230781;
        /**
         * listview_style, 2131230791, and ListView, 2131230760, differ only in letter case and an
         * underscore, yet they are distinct fields with distinct values. Java names are
         * case-sensitive, so a slip in case still compiles and quietly selects the other style.
         */
        public static final int listview_style = 2131230791;
        public static final int menu_labels_style = 2131230792;
        public static final int progress_dialog = 2131230794;
        /**
         * share_dialog is a blank final: it is declared without a value and given one in the
         * static block below. It is therefore not a compile-time constant, unlike every other
         * style id here. It cannot appear as a switch case label or an annotation value. Each
         * class that reads it fetches it at run time instead of having the number copied in when
         * compiled.
         */
        public static final int share_dialog;

        static {
            // Runs once, when StyleIds is first initialized, for example on the first read of
            // share_dialog. Reading any of the constant fields does not set off that
            // initialization, since their values are copied into the reading code. Java requires
            // this assignment to happen exactly once; dropping it or adding a second one is a
            // compile error. Moving the value onto the declaration would make the field a constant
            // again, with the copy-in behaviour that implies.
            share_dialog = 2131230795;
        }
    }

    /**
     * String ids, with values running from 2131165184 to 2131166567. Each field is only the id of
     * a text entry; the text itself is kept elsewhere, and nothing in this class holds or checks
     * it. As in StyleIds, names are listed by character code, so capitalised names such as
     * ABC_ACCOUNT_NUM come first even though the ssdk_ fields further down hold lower numbers.
     */
    public static final class StringIds {
        /**
         * ABC_ACCOUNT_NUM and CBC_ACCOUNT_NUM are ids, 2131165265 and 2131165266, not account
         * numbers. Any number a caller shows has to come from the entry each id points to.
         */
        public static final int ABC_ACCOUNT_NUM = 2131165265;
        public static final int CBC_ACCOUNT_NUM = 2131165266;
        public static final int about_us = 2131165268;
        public static final int action_settings = 2131165280;
        public static final int activate = 2131165281;
        public static final int activating = 2131165282;
        public static final int address_choose_history = 2131165293;
        public static final int all = 2131165301;
        public static final int all_domain = 2131165302;
        public static final int all_domain_hint = 2131165303;
        public static final int all_nationwide = 2131165304;
        /**
         * alternate_proxy_host_file_name, proxy_host_file_name and host_file_name are three
         * separate entries: 2131165306, 2131166196 and 2131165827. A caller switching between them
         * changes which text it reads, and no fallback from one to another is set up here.
         */
        public static final int alternate_proxy_host_file_name = 2131165306;
        public static final int apk_downloading = 2131165311;
        public static final int apk_plugin_version_name = 2131165312;
        /**
         * app_name is one of six blank finals in this class, assigned in the static block at the
         * end. Because it is not a constant, the first read of it sets off StringIds
         * initialization. Code that reads it sees the value held by this class at run time, not
         * one compiled into the caller.
         */
        public static final int app_name;
        public static final int ask_for_more = 2131165324;
        public static final int auth_fail_from_server = 2131165326;
        public static final int authenticate_user = 2131165327;
        public static final int authenticate_waiting = 2131165328;
        public static final int authentication_failed = 2131165329;
        public static final int authentication_ing = 2131165330;
        public static final int authentication_success = 2131165331;
        public static final int auto_center = 2131165332;
        public static final int avoid_congestion = 2131165333;
        public static final int back = 2131165334;
        /**
         * backAlter and backAlter1 are separate ids, 2131165335 and 2131165336. The same holds for
         * payText and payText1, search and search1, and unknown and unknown1 below. The trailing 1
         * is part of the name only; nothing here makes one the fallback of the other.
         */
        public static final int backAlter = 2131165335;
        public static final int backAlter1 = 2131165336;
        public static final int begin_time = 2131165353;
        public static final int bg_status_bar = 2131165354;
        public static final int birthday = 2131165359;
        public static final int broker_intro_prefix = 2131165362;
        public static final int broker_lp_prefix = 2131165363;
        public static final int browse = 2131165364;
        public static final int browse_continue = 2131165365;
        public static final int cal = 2131165367;
        public static final int can_not_find_picture = 2131165370;
        public static final int can_not_load = 2131165371;
        public static final int cancel = 2131165375;
        public static final int checkIdTip = 2131165445;
        public static final int checkIdcard = 2131165446;
        public static final int check_for_updates = 2131165448;
        public static final int check_phone_connect_network_or_working = 2131165451;
        public static final int check_update_failed = 2131165453;
        public static final int check_update_ing = 2131165454;
        public static final int check_upgrade = 2131165455;
        public static final int check_upgrade_fail_please_retry = 2131165456;
        public static final int check_wifi_device = 2131165457;
        public static final int checking_update = 2131165458;
        public static final int chinamobile_network_tip = 2131165459;
        public static final int choice_any = 2131165460;
        public static final int clear_history = 2131165465;
        public static final int click_to_continue = 2131165466;
        public static final int click_to_install = 2131165467;
        public static final int click_to_retry = 2131165468;
        public static final int click_to_search_message = 2131165469;
        public static final int client_update_pls_install_browser = 2131165470;
        /**
         * clipboard_succeed, 2131165471, lies numerically between
         * client_update_pls_install_browser at 2131165470 and close at 2131165472, yet unlike them
         * it is a blank final. A switch over string ids may use case StringIds.close, but case
         * StringIds.clipboard_succeed fails to compile. An if chain can compare against both.
         */
        public static final int clipboard_succeed;
        public static final int close = 2131165472;
        /**
         * Twelve plugin-named ids take the consecutive values 2131165485 to 2131165496, in name
         * order from customer_services to wallet. They are string ids like the rest, and the part
         * after phantom_plugin_ is just part of each name. A plugin list built from them has to
         * name every field, since nothing here enumerates them.
         */
        public static final int com_solnorix_phantom_plugin_customer_services = 2131165485;
        public static final int com_solnorix_phantom_plugin_enterprise_wallet = 2131165486;
        public static final int com_solnorix_phantom_plugin_etc = 2131165487;
        public static final int com_solnorix_phantom_plugin_freight = 2131165488;
        public static final int com_solnorix_phantom_plugin_gps = 2131165489;
        public static final int com_solnorix_phantom_plugin_mileage = 2131165490;
        public static final int com_solnorix_phantom_plugin_newcar = 2131165491;
        public static final int com_solnorix_phantom_plugin_newnearby = 2131165492;
        public static final int com_solnorix_phantom_plugin_parking = 2131165493;
        public static final int com_solnorix_phantom_plugin_store = 2131165494;
        public static final int com_solnorix_phantom_plugin_usedcar = 2131165495;
        public static final int com_solnorix_phantom_plugin_wallet = 2131165496;
        public static final int combine_file_error = 2131165497;
        public static final int combine_file_success = 2131165498;
        public static final int combining_file = 2131165499;
        public static final int common_city = 2131165500;
        public static final int company_address = 2131165501;
        public static final int company_name = 2131165502;
        public static final int compressing = 2131165504;
        public static final int confirm_password = 2131165509;
        public static final int connect_internet_tip = 2131165512;
        public static final int consignor_index = 2131165515;
        public static final int continueBuy = 2131165535;
        public static final int continue_authenticate = 2131165536;
        public static final int copyright1 = 2131165537;
        public static final int copyright2 = 2131165538;
        public static final int correct = 2131165539;
        /**
         * count_down_default_format and the other fields ending in _format are still plain ids,
         * here 2131165540. Whatever placeholders the text holds are not recorded here, so the int
         * gives no hint of how many arguments a caller must supply.
         */
        public static final int count_down_default_format = 2131165540;
        /**
         * The coupon_ block fills 31 consecutive values, from 2131165542 for coupon through
         * 2131165572 for coupon_status_used. The four coupon_status_ ids, 2131165569 to
         * 2131165572, are separate strings, and mapping a coupon state to one of them is left to
         * callers.
         */
        public static final int coupon = 2131165542;
        public static final int coupon_empty = 2131165543;
        public static final int coupon_expired_date = 2131165544;
        public static final int coupon_expired_time = 2131165545;
        public static final int coupon_fail_to_get_campaign_list = 2131165546;
        public static final int coupon_fail_to_get_coupon_campaign_list = 2131165547;
        public static final int coupon_get_pay_info_failed = 2131165548;
        public static final int coupon_go_to_retrieve = 2131165549;
        public static final int coupon_my = 2131165550;
        public static final int coupon_no_coupon_campaign = 2131165551;
        public static final int coupon_no_pay_qrcode = 2131165552;
        public static final int coupon_no_retrieve_right = 2131165553;
        public static final int coupon_order_or_coupon_error = 2131165554;
        public static final int coupon_pay_fail = 2131165555;
        public static final int coupon_pay_success = 2131165556;
        public static final int coupon_paying = 2131165557;
        public static final int coupon_refreshing_coupon_campaign = 2131165558;
        public static final int coupon_remark = 2131165559;
        public static final int coupon_retrieve_fail = 2131165560;
        public static final int coupon_retrieve_now = 2131165561;
        public static final int coupon_retrieve_progress_message = 2131165562;
        public static final int coupon_retrieve_success = 2131165563;
        public static final int coupon_retrieve_success_dialog_message = 2131165564;
        public static final int coupon_retrieve_success_dialog_title = 2131165565;
        public static final int coupon_retrieved = 2131165566;
        public static final int coupon_selection_title = 2131165567;
        public static final int coupon_start_wallet_fail = 2131165568;
        public static final int coupon_status_campaign_end = 2131165569;
        public static final int coupon_status_expired = 2131165570;
        public static final int coupon_status_usable = 2131165571;
        public static final int coupon_status_used = 2131165572;
        public static final int cpic_cx_title = 2131165573;
        public static final int current_city = 2131165583;
        public static final int current_city_s = 2131165584;
        public static final int current_province = 2131165585;
        public static final int current_version_is_latest = 2131165586;
        public static final int custom_time = 2131165589;
        public static final int customer_service_tel = 2131165590;
        /**
         * The debug_ pair, 2131165593 and 2131165594, and the release_ pair, 2131166240 and
         * 2131166241, are all present at once. This class does not pick one by build type, so the
         * caller's choice of field alone decides which entry is read.
         */
        public static final int debug_default_ip_proxy_host = 2131165593;
        public static final int debug_download_ip_proxy_host_url = 2131165594;
        /**
         * default_channel and default_id_check_times are string ids, 2131165597 and 2131165598.
         * The second names a count, but the field holds only the id, so any count has to come from
         * the text it points to.
         */
        public static final int default_channel = 2131165597;
        public static final int default_id_check_times = 2131165598;
        public static final int delete = 2131165601;
        public static final int delete_waybill = 2131165604;
        public static final int dial_qipei_call_center = 2131165612;
        public static final int dial_vmarket_call_center = 2131165613;
        /**
         * The five dialog_default_ ids run from 2131165615 to 2131165619, covering content, the
         * left, middle and right buttons, and title. dialog_tip and dialog_title follow at
         * 2131165621 and 2131165622, with 2131165620 unused here. dialog_title and
         * dialog_default_title are different ids.
         */
        public static final int dialog_default_content = 2131165615;
        public static final int dialog_default_left_btn = 2131165616;
        public static final int dialog_default_middle_btn = 2131165617;
        public static final int dialog_default_right_btn = 2131165618;
        public static final int dialog_default_title = 2131165619;
        public static final int dialog_tip = 2131165621;
        public static final int dialog_title = 2131165622;
        public static final int district_county = 2131165624;
        public static final int domain_input_hint = 2131165625;
        public static final int download = 2131165627;
        public static final int download_click_to_continue = 2131165628;
        public static final int download_error_check_network = 2131165630;
        public static final int download_fail_prompt_format = 2131165631;
        public static final int download_fail_titile_format = 2131165632;
        public static final int download_operation_continue = 2131165638;
        public static final int download_operation_pause = 2131165639;
        public static final int download_operation_stop = 2131165640;
        public static final int download_pause_titile_format = 2131165641;
        public static final int download_running_titile_format = 2131165642;
        public static final int download_success_operation_click_to_install = 2131165643;
        public static final int download_success_operation_no = 2131165644;
        public static final int download_success_titile_format = 2131165645;
        public static final int download_task_step_parse_resource = 2131165646;
        public static final int download_task_step_verify_file = 2131165647;
        public static final int download_upgrade = 2131165648;
        public static final int download_via_browser = 2131165649;
        public static final int driver = 2131165650;
        public static final int empty_data_tip = 2131165667;
        public static final int end_city = 2131165668;
        public static final int end_time = 2131165669;
        public static final int enter_address_keyword = 2131165670;
        /**
         * err and the err_ fields take 2131165671 to 2131165704 with gaps; for instance, no err_
         * field here holds 2131165673. Several names read alike but are distinct entries, such as
         * err_field_required at 2131165685 and err_username_required at 2131165704. Changing a
         * message means changing which field is named.
         */
        public static final int err = 2131165671;
        public static final int err_address_not_found = 2131165672;
        public static final int err_cannot_connect_server = 2131165674;
        public static final int err_cannot_connect_server_dns_error = 2131165675;
        public static final int err_city_required = 2131165676;
        public static final int err_connect_server_timeout_error = 2131165677;
        public static final int err_dep_required = 2131165678;
        public static final int err_dest_required = 2131165679;
        public static final int err_download_failed = 2131165680;
        public static final int err_field_companyNameIsNotChinese = 2131165681;
        public static final int err_field_contactor_is_null = 2131165682;
        public static final int err_field_invalid = 2131165683;
        public static final int err_field_qq_is_null = 2131165684;
        public static final int err_field_required = 2131165685;
        public static final int err_gps_locate_failed = 2131165686;
        public static final int err_internal_error = 2131165687;
        public static final int err_invalid_password = 2131165690;
        public static final int err_invalid_username = 2131165692;
        public static final int err_no_available_networks = 2131165693;
        public static final int err_password_required = 2131165694;
        public static final int err_price_should_be_numeric = 2131165696;
        public static final int err_server_internal_error = 2131165697;
        public static final int err_service_expired = 2131165698;
        public static final int err_session_expired = 2131165699;
        public static final int err_time_must_be_bigger_than = 2131165700;
        public static final int err_time_must_be_in_range = 2131165701;
        public static final int err_time_must_be_smaller_than = 2131165702;
        public static final int err_unknown_error = 2131165703;
        public static final int err_username_required = 2131165704;
        /**
         * error_no_network, 2131165706, is one of several network messages with separate ids:
         * err_no_available_networks 2131165693, network_error_tip 2131166016, no_network_tip
         * 2131166029 and tip_no_network 2131166421. Changing one entry's text leaves the others as
         * they were.
         */
        public static final int error_no_network = 2131165706;
        public static final int every_day = 2131165741;
        public static final int every_day_24hour = 2131165742;
        public static final int exit = 2131165743;
        public static final int exit_app = 2131165744;
        public static final int f_plugin_found_new_version = 2131165746;
        public static final int failed_to_connect_internet = 2131165747;
        public static final int failure_prompted = 2131165748;
        public static final int featured = 2131165749;
        public static final int final_update_time = 2131165753;
        public static final int fixed_time = 2131165767;
        public static final int force_offline_prompt = 2131165769;
        public static final int freight_alliance_not_found = 2131165773;
        public static final int freight_note = 2131165775;
        public static final int freight_route = 2131165776;
        public static final int from = 2131165778;
        public static final int ge = 2131165781;
        public static final int get_latlng_msg = 2131165783;
        public static final int go_authenticate = 2131165785;
        public static final int go_open = 2131165788;
        public static final int goods_owner_confirm_count_down_format = 2131165790;
        public static final int gps_get_address_failed = 2131165794;
        public static final int gps_located = 2131165795;
        public static final int having_selected = 2131165808;
        public static final int having_selected_city = 2131165809;
        public static final int historySelectTip = 2131165813;
        public static final int host = 2131165825;
        public static final int hostIp = 2131165826;
        public static final int host_file_name = 2131165827;
        public static final int host_file_url = 2131165828;
        public static final int huozhu = 2131165829;
        public static final int i_know = 2131165830;
        public static final int if_need_call_customer_number = 2131165833;
        public static final int immediately_upgrade = 2131165834;
        public static final int install_and_restart_app = 2131165845;
        public static final int install_complete_and_restart_app = 2131165846;
        public static final int install_error = 2131165847;
        public static final int install_plugin_warning = 2131165848;
        public static final int install_progress_msg = 2131165849;
        public static final int install_upgrade = 2131165850;
        public static final int installing_upgrade = 2131165851;
        public static final int institution = 2131165852;
        public static final int is_open_financing = 2131165885;
        public static final int is_saving = 2131165886;
        public static final int km = 2131165892;
        public static final int last_update = 2131165895;
        public static final int later = 2131165896;
        /**
         * The digit in layout_weight_2, layout_weight_3, layout_weight_5 and length_5 is part of
         * the name, not the value: layout_weight_2 holds 2131165897. Any number the name implies
         * lives in the text entry, not in this int.
         */
        public static final int layout_weight_2 = 2131165897;
        public static final int layout_weight_3 = 2131165898;
        public static final int layout_weight_5 = 2131165899;
        public static final int length_5 = 2131165901;
        public static final int list = 2131165902;
        public static final int list_load_error = 2131165903;
        public static final int list_reload_refresh = 2131165904;
        public static final int listview_foot_loading = 2131165905;
        public static final int listview_loading = 2131165906;
        public static final int loading_address = 2131165908;
        public static final int loading_data = 2131165909;
        public static final int loading_image = 2131165911;
        public static final int locating = 2131165925;
        public static final int location_failed = 2131165927;
        public static final int location_nearby_city = 2131165928;
        public static final int location_nearby_city_selected = 2131165929;
        public static final int location_title = 2131165930;
        public static final int location_warning = 2131165931;
        public static final int logging_carNo_hint = 2131165936;
        public static final int management = 2131165942;
        public static final int map = 2131165943;
        public static final int message_tip = 2131165947;
        public static final int modify = 2131165950;
        public static final int modify_psw = 2131165960;
        public static final int msg_delete_subscription_confirmation = 2131165969;
        public static final int msg_discard_changes_alert = 2131165970;
        public static final int msg_downloading = 2131165971;
        public static final int msg_exit_confirmation = 2131165972;
        public static final int msg_hidden_for_local_alert = 2131165973;
        public static final int msg_loading = 2131165974;
        public static final int msg_located = 2131165975;
        public static final int msg_locating = 2131165976;
        public static final int msg_logining = 2131165977;
        public static final int msg_logout_succeed = 2131165978;
        public static final int msg_membership_expiration = 2131165979;
        public static final int msg_membership_expiration_alert = 2131165980;
        public static final int msg_membership_expired = 2131165981;
        public static final int msg_msgboard_no_updates = 2131165982;
        public static final int msg_msgboard_non_msgs = 2131165983;
        public static final int msg_new_version_found = 2131165984;
        public static final int msg_publish_succeed = 2131165985;
        public static final int msg_publishing = 2131165986;
        public static final int msg_wait_tips = 2131165987;
        public static final int need_authenticate_fail = 2131166014;
        public static final int need_authenticate_tips = 2131166015;
        public static final int network_error_tip = 2131166016;
        public static final int next = 2131166017;
        public static final int next_day = 2131166018;
        public static final int no_expressways = 2131166023;
        public static final int no_id_checked = 2131166026;
        public static final int no_more_data = 2131166028;
        public static final int no_network_tip = 2131166029;
        public static final int no_permissions_tips = 2131166030;
        public static final int no_permissions_title = 2131166031;
        public static final int no_poi_tips = 2131166032;
        public static final int no_storage_card = 2131166034;
        public static final int no_tel = 2131166036;
        public static final int no_update = 2131166037;
        public static final int no_wifi = 2131166039;
        public static final int not_authentication = 2131166040;
        public static final int not_enough_space = 2131166042;
        public static final int not_found = 2131166043;
        public static final int not_install_qq = 2131166044;
        public static final int not_install_weixin;
        public static final int not_logged = 2131166046;
        public static final int not_logged_prompt = 2131166047;
        public static final int not_more = 2131166048;
        public static final int not_more_than_count = 2131166049;
        public static final int not_new_msg = 2131166050;
        public static final int not_see = 2131166052;
        public static final int note_hint = 2131166054;
        public static final int notify_time = 2131166055;
        public static final int ok = 2131166068;
        public static final int oomError = 2131166072;
        /**
         * Seven options_menu_ ids take 2131166094 to 2131166100 in name order.
         * options_menu_checkupdate, check_for_updates at 2131165448, check_upgrade at 2131165455
         * and version_update_check_for_updates at 2131166518 are four distinct entries. A menu
         * that should match another screen's wording must name the same field.
         */
        public static final int options_menu_about = 2131166094;
        public static final int options_menu_checkupdate = 2131166095;
        public static final int options_menu_exit = 2131166096;
        public static final int options_menu_feedback = 2131166097;
        public static final int options_menu_login = 2131166098;
        public static final int options_menu_logout = 2131166099;
        public static final int options_menu_settings = 2131166100;
        public static final int parsing_download_url = 2131166107;
        public static final int password = 2131166108;
        public static final int passwordHintTip = 2131166109;
        public static final int passwordTip = 2131166110;
        public static final int payText = 2131166112;
        public static final int payText1 = 2131166113;
        public static final int personalInformation = 2131166117;
        public static final int phone_list = 2131166120;
        public static final int picture = 2131166121;
        public static final int plate_number_too_length = 2131166127;
        public static final int platform = 2131166128;
        public static final int platform_config_info = 2131166129;
        public static final int please_choice = 2131166131;
        public static final int please_choice_des = 2131166132;
        public static final int please_enter_new_value_hint = 2131166135;
        /**
         * The plugin_ block spans 22 consecutive ids, 2131166161 to 2131166182. Among them, the
         * plugin_progress_ members give the check-update, download, install and start stages each
         * their own start, success or fail id. Nothing here maps a stage to its id; a progress
         * display picks the field itself.
         */
        public static final int plugin_downloading = 2131166161;
        public static final int plugin_downloading_upgrade = 2131166162;
        public static final int plugin_force_update_tip_f = 2131166163;
        public static final int plugin_latest_version = 2131166164;
        public static final int plugin_manage = 2131166165;
        public static final int plugin_not_found_required_plugin = 2131166166;
        public static final int plugin_plugin_version_f = 2131166167;
        public static final int plugin_progress_check_update_fail = 2131166168;
        public static final int plugin_progress_check_update_start = 2131166169;
        public static final int plugin_progress_download_fail = 2131166170;
        public static final int plugin_progress_download_progress_f = 2131166171;
        public static final int plugin_progress_download_start = 2131166172;
        public static final int plugin_progress_download_success = 2131166173;
        public static final int plugin_progress_install_fail_f = 2131166174;
        public static final int plugin_progress_install_start = 2131166175;
        public static final int plugin_progress_install_success = 2131166176;
        public static final int plugin_progress_pls_wait = 2131166177;
        public static final int plugin_progress_start_fail_f = 2131166178;
        public static final int plugin_progress_start_start = 2131166179;
        public static final int plugin_progress_start_success = 2131166180;
        public static final int plugin_updating_f = 2131166181;
        public static final int plugin_upgrade = 2131166182;
        public static final int preparing_card = 2131166183;
        public static final int previous = 2131166184;
        public static final int profile_not_complete = 2131166192;
        public static final int prompt = 2131166193;
        public static final int province = 2131166194;
        public static final int province_title = 2131166195;
        public static final int proxy_host_file_name = 2131166196;
        public static final int publishing = 2131166197;
        /**
         * pull_to_refresh and its four label variants are consecutive, 2131166198 to 2131166202.
         * release_to_refresh at 2131166244 and ssdk_oks_pull_to_refresh at 2131165224 are separate
         * entries despite the shared wording.
         */
        public static final int pull_to_refresh = 2131166198;
        public static final int pull_to_refresh_pull_label = 2131166199;
        public static final int pull_to_refresh_refreshing_label = 2131166200;
        public static final int pull_to_refresh_release_label = 2131166201;
        public static final int pull_to_refresh_tap_label = 2131166202;
        public static final int push_dialog_confirm = 2131166203;
        public static final int pv_common_module = 2131166204;
        public static final int pv_common_region_choose = 2131166205;
        /**
         * This field, and the others whose names end in _app_key, _app_id or _app_secret, hold
         * resource ids such as 2131166208, not keys. The text each one names is not in this class.
         */
        public static final int qq_app_key = 2131166208;
        public static final int query_freight = 2131166213;
        public static final int query_vehicle = 2131166215;
        public static final int real_name_authentication = 2131166227;
        public static final int recommended_download = 2131166231;
        public static final int refresh = 2131166232;
        public static final int refreshing = 2131166233;
        public static final int region_all_ = 2131166236;
        public static final int region_city = 2131166237;
        public static final int region_nationwide = 2131166238;
        public static final int release_default_ip_proxy_host = 2131166240;
        public static final int release_download_ip_proxy_host_url = 2131166241;
        public static final int release_to_refresh = 2131166244;
        public static final int relogin = 2131166245;
        public static final int relogin_prompt = 2131166246;
        public static final int request_address_failed = 2131166252;
        public static final int resubmit = 2131166262;
        public static final int retry_now = 2131166263;
        public static final int retry_refresh = 2131166264;
        public static final int return_parent = 2131166265;
        public static final int rmb_unit = 2131166269;
        public static final int save = 2131166275;
        public static final int saveWayBillsuccess = 2131166276;
        public static final int save_money = 2131166277;
        public static final int save_waybill = 2131166278;
        public static final int saved = 2131166279;
        public static final int saving = 2131166280;
        public static final int search = 2131166282;
        public static final int search1 = 2131166283;
        public static final int search_history = 2131166284;
        public static final int search_poi_failed = 2131166285;
        public static final int search_route_failed = 2131166286;
        public static final int see = 2131166291;
        public static final int select_address = 2131166292;
        public static final int select_city_tips = 2131166294;
        public static final int select_picture_failed = 2131166295;
        public static final int select_province = 2131166297;
        public static final int select_tips = 2131166300;
        public static final int serviceContract = 2131166307;
        public static final int setting_button = 2131166318;
        public static final int settings = 2131166319;
        public static final int sex = 2131166320;
        public static final int shareQQ = 2131166322;
        /**
         * share_cancel, share_failed and share_succeed are blank finals set in the static block to
         * 2131166323, 2131166324 and 2131166326. share_sdk_app_key, an ordinary constant, holds
         * 2131166325 between them. Being a blank final says nothing about where a value lies.
         */
        public static final int share_cancel;
        public static final int share_failed;
        public static final int share_sdk_app_key = 2131166325;
        public static final int share_succeed;
        public static final int share_to = 2131166327;
        public static final int share_to_friend = 2131166328;
        public static final int short_distance = 2131166329;
        /**
         * The first ssdk_ field holds 2131165184, the lowest string id in this class. Most ssdk_
         * fields share the block 2131165184 to 2131165264, which comes before ABC_ACCOUNT_NUM at
         * 2131165265. They are declared far below it because lowercase names sort after capitals.
         */
        public static final int ssdk_alipay = 2131165184;
        public static final int ssdk_alipay_client_inavailable = 2131165185;
        /**
         * A handful of ssdk_ fields sit apart from that block at 2131166340 to 2131166343, just
         * before start_city at 2131166344. A shared prefix therefore does not put ids in one
         * range: a test for ids between 2131165184 and 2131165264 would miss these.
         */
        public static final int ssdk_baidutieba = 2131166340;
        public static final int ssdk_baidutieba_client_inavailable = 2131166341;
        public static final int ssdk_bluetooth = 2131165186;
        public static final int ssdk_douban = 2131165187;
        public static final int ssdk_dropbox = 2131165188;
        public static final int ssdk_email = 2131165189;
        public static final int ssdk_evernote = 2131165190;
        public static final int ssdk_facebook = 2131165191;
        public static final int ssdk_facebookmessenger = 2131165192;
        public static final int ssdk_facebookmessenger_client_inavailable = 2131165193;
        public static final int ssdk_flickr = 2131165194;
        public static final int ssdk_foursquare = 2131165195;
        public static final int ssdk_google_plus_client_inavailable = 2131165196;
        public static final int ssdk_googleplus = 2131165197;
        public static final int ssdk_instagram = 2131165198;
        public static final int ssdk_instagram_client_inavailable = 2131165199;
        public static final int ssdk_instapager_email_or_password_incorrect = 2131165200;
        public static final int ssdk_instapager_login_html = 2131166342;
        public static final int ssdk_instapaper = 2131165201;
        public static final int ssdk_instapaper_email = 2131165202;
        public static final int ssdk_instapaper_login = 2131165203;
        public static final int ssdk_instapaper_logining = 2131165204;
        public static final int ssdk_instapaper_pwd = 2131165205;
        public static final int ssdk_kaixin = 2131165206;
        public static final int ssdk_kakaostory = 2131165207;
        public static final int ssdk_kakaostory_client_inavailable = 2131165208;
        public static final int ssdk_kakaotalk = 2131165209;
        public static final int ssdk_kakaotalk_client_inavailable = 2131165210;
        public static final int ssdk_laiwang = 2131165211;
        public static final int ssdk_laiwang_client_inavailable = 2131165212;
        public static final int ssdk_laiwangmoments = 2131165213;
        public static final int ssdk_line = 2131165214;
        public static final int ssdk_line_client_inavailable = 2131165215;
        public static final int ssdk_linkedin = 2131165216;
        public static final int ssdk_mingdao = 2131165217;
        public static final int ssdk_mingdao_share_content = 2131165218;
        public static final int ssdk_neteasemicroblog = 2131165219;
        /**
         * The twelve ssdk_oks_ ids run without a gap from 2131165220 for ssdk_oks_cancel to
         * 2131165231 for ssdk_oks_sharing. The general cancel at 2131165375 and share_cancel at
         * 2131166323 are different entries.
         */
        public static final int ssdk_oks_cancel = 2131165220;
        public static final int ssdk_oks_confirm = 2131165221;
        public static final int ssdk_oks_contacts = 2131165222;
        public static final int ssdk_oks_multi_share = 2131165223;
        public static final int ssdk_oks_pull_to_refresh = 2131165224;
        public static final int ssdk_oks_refreshing = 2131165225;
        public static final int ssdk_oks_release_to_refresh = 2131165226;
        public static final int ssdk_oks_share = 2131165227;
        public static final int ssdk_oks_share_canceled = 2131165228;
        public static final int ssdk_oks_share_completed = 2131165229;
        public static final int ssdk_oks_share_failed = 2131165230;
        public static final int ssdk_oks_sharing = 2131165231;
        public static final int ssdk_pinterest = 2131165232;
        public static final int ssdk_pinterest_client_inavailable = 2131165233;
        public static final int ssdk_pocket = 2131165234;
        public static final int ssdk_qq = 2131165235;
        public static final int ssdk_qq_client_inavailable = 2131165236;
        public static final int ssdk_qzone = 2131165237;
        public static final int ssdk_renren = 2131165238;
        public static final int ssdk_share_to_baidutieba = 2131166343;
        public static final int ssdk_share_to_mingdao = 2131165239;
        public static final int ssdk_share_to_qq = 2131165240;
        public static final int ssdk_share_to_qzone = 2131165241;
        public static final int ssdk_share_to_qzone_default = 2131165242;
        public static final int ssdk_shortmessage = 2131165243;
        public static final int ssdk_sinaweibo = 2131165244;
        public static final int ssdk_sohumicroblog = 2131165245;
        public static final int ssdk_sohusuishenkan = 2131165246;
        public static final int ssdk_tencentweibo = 2131165247;
        public static final int ssdk_tumblr = 2131165248;
        public static final int ssdk_twitter = 2131165249;
        public static final int ssdk_use_login_button = 2131165250;
        public static final int ssdk_vkontakte = 2131165251;
        public static final int ssdk_website = 2131165252;
        public static final int ssdk_wechat = 2131165253;
        public static final int ssdk_wechat_client_inavailable = 2131165254;
        public static final int ssdk_wechatfavorite = 2131165255;
        public static final int ssdk_wechatmoments = 2131165256;
        public static final int ssdk_weibo_oauth_regiseter = 2131165257;
        public static final int ssdk_weibo_upload_content = 2131165258;
        public static final int ssdk_whatsapp = 2131165259;
        public static final int ssdk_whatsapp_client_inavailable = 2131165260;
        public static final int ssdk_yixin = 2131165261;
        public static final int ssdk_yixin_client_inavailable = 2131165262;
        public static final int ssdk_yixinmoments = 2131165263;
        public static final int ssdk_youdao = 2131165264;
        /**
         * start_city, 2131166344, pairs by name with end_city at 2131165668, but the two values
         * are far apart, so each must be looked up through its own field.
         */
        public static final int start_city = 2131166344;
        public static final int start_network_tip = 2131166347;
        public static final int submit = 2131166356;
        public static final int subscribe_close_receive = 2131166360;
        public static final int subscribe_close_sound = 2131166361;
        public static final int subscribe_hide_setting = 2131166362;
        public static final int subscribe_receive_time = 2131166363;
        public static final int subscribe_receiving = 2131166364;
        public static final int subscribe_setting = 2131166365;
        public static final int subscribe_sounding = 2131166366;
        public static final int subscribe_tip_head = 2131166367;
        public static final int subscribe_tip_tail = 2131166368;
        public static final int success = 2131166369;
        public static final int success_prompted = 2131166370;
        public static final int system_hints = 2131166371;
        public static final int takePic = 2131166377;
        public static final int take_picture_fail = 2131166378;
        public static final int tb_munion_tip_download_prefix = 2131166381;
        public static final int telTip = 2131166383;
        public static final int tencent_qq_app_id = 2131166384;
        public static final int thank_you = 2131166410;
        public static final int thanks = 2131166411;
        public static final int there_is_no_upgrades = 2131166412;
        public static final int time_priority = 2131166415;
        public static final int timeout = 2131166416;
        public static final int tip_no_available = 2131166419;
        public static final int tip_no_enough_storage = 2131166420;
        public static final int tip_no_network = 2131166421;
        public static final int tip_unknown_error = 2131166424;
        public static final int tip_verify_file_fail = 2131166425;
        public static final int tips = 2131166426;
        public static final int to = 2131166432;
        public static final int toast_wallet_invalid = 2131166435;
        public static final int total_poi = 2131166439;
        public static final int unknown = 2131166452;
        public static final int unknown1 = 2131166453;
        public static final int unknownError = 2131166454;
        /**
         * update_apk_download_fail, update_apk_downloaded and update_apk_downloading hold
         * 2131166457 to 2131166459. The similarly named apk_downloading is 2131165311 and
         * version_update_apk_downloaded is 2131166516; each is its own entry.
         */
        public static final int update_apk_download_fail = 2131166457;
        public static final int update_apk_downloaded = 2131166458;
        public static final int update_apk_downloading = 2131166459;
        public static final int upgrade = 2131166462;
        public static final int upgrade_log_list_item_dot = 2131166466;
        public static final int upgrade_time = 2131166467;
        public static final int uploadingPictureTip = 2131166473;
        public static final int user_password = 2131166505;
        public static final int version = 2131166513;
        public static final int versionInfo = 2131166514;
        /**
         * Sixteen version_update_ ids fill 2131166515 to 2131166530 without gaps, from
         * version_update_apk_auto_downloaded to version_update_update_now. version_update_ok,
         * 2131166528, is a separate entry from the general ok at 2131166068.
         */
        public static final int version_update_apk_auto_downloaded = 2131166515;
        public static final int version_update_apk_downloaded = 2131166516;
        public static final int version_update_checkUpdate = 2131166517;
        public static final int version_update_check_for_updates = 2131166518;
        public static final int version_update_content = 2131166519;
        public static final int version_update_download_notification_title = 2131166520;
        public static final int version_update_exit_app = 2131166521;
        public static final int version_update_fail_to_create_download = 2131166522;
        public static final int version_update_find_new_version = 2131166523;
        public static final int version_update_find_new_version_push = 2131166524;
        public static final int version_update_install_now = 2131166525;
        public static final int version_update_install_prompt = 2131166526;
        public static final int version_update_no_new_version_apk = 2131166527;
        public static final int version_update_ok = 2131166528;
        public static final int version_update_update_later = 2131166529;
        public static final int version_update_update_now = 2131166530;
        public static final int view_detail = 2131166531;
        public static final int view_more = 2131166532;
        public static final int view_route = 2131166533;
        public static final int waiting = 2131166542;
        /**
         * The five wl_please_ ids are consecutive, 2131166550 to 2131166554.
         * wl_please_enter_new_value and please_enter_new_value_hint, at 2131166135, name different
         * entries, as do wl_please_input_new_value and wl_please_enter_new_value.
         */
        public static final int wl_please_enter_new_value = 2131166550;
        public static final int wl_please_enter_other_type = 2131166551;
        public static final int wl_please_enter_phone = 2131166552;
        public static final int wl_please_input_new_value = 2131166553;
        public static final int wl_please_select_error_type = 2131166554;
        public static final int wx_app_id = 2131166566;
        public static final int wx_app_secret = 2131166567;

        static {
            app_name = 2131165315;
            clipboard_succeed = 2131165471;
            // The value given here, 2131166045, falls between the constant declared just before
            // this field, 2131166044, and not_logged at 2131166046. These blank finals interleave
            // with constants rather than forming a range of their own.
            not_install_weixin = 2131166045;
            share_cancel = 2131166323;
            share_failed = 2131166324;
            share_succeed = 2131166326;
        }
    }

    /**
     * Layout ids, from 2130903044 for activity_address_select to 2130903281 for
     * wlqq_widget_network_hint. Several names match fields in ViewIds, such as list_empty_view,
     * header and popup_list_view, but the values differ. A layout id handed to something expecting
     * a view id compiles and yet names something else.
     */
    public static final class LayoutIds {
        /**
         * The activity_ layouts take values from 2130903044 to 2130903108. Only the coupon screens
         * and activity_domain_set are adjacent, at 2130903071 to 2130903074; the rest leave gaps,
         * so one id cannot be counted out from another.
         */
        public static final int activity_address_select = 2130903044;
        public static final int activity_camera = 2130903050;
        public static final int activity_choose_plate_number = 2130903065;
        public static final int activity_common_guide = 2130903068;
        public static final int activity_coupon_campaign = 2130903071;
        public static final int activity_coupon_my = 2130903072;
        public static final int activity_coupon_selection = 2130903073;
        public static final int activity_domain_set = 2130903074;
        public static final int activity_location_selector = 2130903108;
        public static final int choose_plate_number_item = 2130903144;
        public static final int coupon_campaign_item = 2130903147;
        public static final int coupon_my_item = 2130903148;
        public static final int coupon_selection_item = 2130903149;
        public static final int cropimage = 2130903150;
        public static final int custom_progress_dialog = 2130903151;
        public static final int custom_toast = 2130903152;
        public static final int dashboard = 2130903153;
        public static final int domain_item = 2130903157;
        public static final int force_update_dialog = 2130903162;
        public static final int full_toast_layout = 2130903180;
        public static final int header = 2130903183;
        public static final int header_select_address = 2130903184;
        public static final int install_dialog = 2130903185;
        public static final int install_help_dialog = 2130903186;
        public static final int item_clear_history = 2130903193;
        public static final int item_layout = 2130903195;
        public static final int item_privonce_layout = 2130903196;
        /**
         * item_select_platform is a blank final. Its value, 2130903197, sits between
         * item_privonce_layout at 2130903196 and the layout at 2130903199, and 2130903198 is not
         * used here. Like any static blank final, it cannot label a switch case.
         */
        public static final int item_select_platform;
        public static final int jpush_popwin_layout = 2130903199;
        public static final int jpush_webview_layout = 2130903200;
        public static final int layout_item_search = 2130903202;
        public static final int layout_location_header = 2130903203;
        public static final int layout_location_selector = 2130903204;
        public static final int layout_search = 2130903206;
        public static final int list_empty_layout = 2130903208;
        public static final int list_empty_view = 2130903209;
        public static final int list_error_view_layout = 2130903210;
        public static final int list_first_in_view_layout = 2130903211;
        public static final int listview_foot = 2130903234;
        public static final int listview_head = 2130903235;
        public static final int menu_animation_button = 2130903237;
        public static final int mock_host_item = 2130903238;
        public static final int mockactivity = 2130903239;
        public static final int number_picker = 2130903243;
        public static final int plugin_center_activity = 2130903245;
        public static final int plugin_item = 2130903246;
        public static final int popup_content_container = 2130903247;
        public static final int popup_grid_view = 2130903248;
        public static final int popup_list_view = 2130903249;
        public static final int region_content_view = 2130903251;
        public static final int region_gridview = 2130903252;
        public static final int region_list_item = 2130903253;
        public static final int region_selected_text = 2130903254;
        public static final int region_text = 2130903255;
        public static final int search_address_view = 2130903256;
        /**
         * select_platform is the second blank final in this class, at 2130903258, one below
         * separator1_view. Its similar name ties it to nothing: it and item_select_platform are
         * each set on their own in the static block.
         */
        public static final int select_platform;
        public static final int separator1_view = 2130903259;
        public static final int text = 2130903261;
        public static final int time_interval_picker = 2130903262;
        public static final int transaction_activity = 2130903263;
        public static final int transaction_fail_layout = 2130903264;
        public static final int transaction_success_layout = 2130903265;
        public static final int ucrop_activity_photobox = 2130903266;
        public static final int ucrop_header = 2130903267;
        public static final int ucrop_view = 2130903268;
        /**
         * update_dialog and update_dialog_2 are two distinct layouts, 2130903269 and 2130903270,
         * as are force_update_dialog at 2130903162 and install_dialog at 2130903185. A caller
         * choosing a dialog names one of them directly.
         */
        public static final int update_dialog = 2130903269;
        public static final int update_dialog_2 = 2130903270;
        /**
         * The four wlqq_dialog_ layouts take 2130903276 to 2130903279: a base layout, then
         * single-, three- and two-button versions. Name order puts three before two, and picking
         * one by button count is left to callers.
         */
        public static final int wlqq_dialog_base_layout = 2130903276;
        public static final int wlqq_dialog_single_btn = 2130903277;
        public static final int wlqq_dialog_three_btn = 2130903278;
        public static final int wlqq_dialog_two_btn = 2130903279;
        public static final int wlqq_widget_base_title_bar = 2130903280;
        public static final int wlqq_widget_network_hint = 2130903281;

        static {
            item_select_platform = 2130903197;
            select_platform = 2130903258;
        }
    }

    /**
     * View ids. Many are general words such as back, cancel, content, header and title, and
     * several of these names also occur in other holders with other values. These ints must be
     * referred to through ViewIds and not mixed with the layout, string or drawable ids of the
     * same name.
     */
    public static final class ViewIds {
        /**
         * BOTTOM, CENTER and TOP are capitalised and hold 2131492913 to 2131492915, while left,
         * right, down and up are lowercase at 2131492909 to 2131492912. They are id numbers like
         * every field here, not position flags, and upper and lower case give distinct fields.
         */
        public static final int BOTTOM = 2131492913;
        public static final int CENTER = 2131492914;
        public static final int TOP = 2131492915;
        public static final int actionbarLayoutId = 2131493505;
        /**
         * activity_domain_set is 2131493091 here and 2130903074 in LayoutIds. The same name refers
         * to two ids, and which one a reference gets depends only on the holder it is written
         * against.
         */
        public static final int activity_domain_set = 2131493091;
        /**
         * back appears in three holders with three values: 2131165334 in StringIds, 2131493007
         * here and 2130837513 in DrawableIds. Statically importing back from more than one of
         * these holders makes a bare back ambiguous and fails to compile, so keep the holder
         * prefix.
         */
        public static final int back = 2131493007;
        public static final int banner = 2131493672;
        public static final int base_guide_imageview = 2131493078;
        public static final int base_guide_layout = 2131493077;
        public static final int begin_time = 2131493654;
        public static final int btn_container = 2131493396;
        public static final int btn_left = 2131493397;
        public static final int btn_ok = 2131493024;
        public static final int btn_right = 2131493398;
        public static final int btn_try_again = 2131493528;
        public static final int buttonLayout = 2131492999;
        public static final int buyer = 2131493662;
        public static final int camera_top = 2131493000;
        /**
         * cancel, cancelButton and cancel_btn are three distinct view ids: 2131493643, 2131492867
         * and 2131493093. StringIds.cancel, 2131165375, is a fourth. Replacing one with another
         * changes which view is named, with no compile error, since each is an int.
         */
        public static final int cancel = 2131493643;
        public static final int cancelButton = 2131492867;
        public static final int cancel_btn = 2131493093;
        public static final int change = 2131493002;
        public static final int clear_search_btn = 2131493638;
        public static final int close_dialog = 2131493716;
        public static final int close_search = 2131493635;
        public static final int common_city_layout = 2131493485;
        public static final int common_city_list_item = 2131493486;
        public static final int content = 2131493434;
        public static final int coupon_campaign_listview = 2131493088;
        public static final int coupon_my_listview = 2131493089;
        public static final int coupon_selected = 2131493366;
        public static final int coupon_selection_listview = 2131493090;
        public static final int coupon_selection_money_bg = 2131493364;
        public static final int current_city_text = 2131493484;
        public static final int current_version = 2131493629;
        public static final int decrement = 2131493625;
        public static final int deleteButton = 2131492871;
        public static final int description = 2131493360;
        public static final int detail_btn = 2131493721;
        public static final int dialog_anchor = 2131492872;
        public static final int dialog_btn = 2131492873;
        /**
         * dialog_btn and its left, middle and right forms are consecutive, 2131492873 to
         * 2131492876. They match by word the string ids such as dialog_default_left_btn, but the
         * view id and the string id of a button are separate values and are not interchangeable.
         */
        public static final int dialog_btn_left = 2131492874;
        public static final int dialog_btn_middle = 2131492875;
        public static final int dialog_btn_right = 2131492876;
        public static final int dialog_container = 2131492877;
        public static final int dialog_et_content = 2131493717;
        public static final int dialog_tv_content = 2131492878;
        public static final int dialog_tv_tip = 2131493677;
        public static final int dialog_tv_title = 2131492879;
        public static final int discard = 2131493369;
        public static final int diviver = 2131493072;
        public static final int domain_list = 2131493092;
        public static final int domain_type_text = 2131493375;
        public static final int down = 2131492911;
        public static final int download_status_container = 2131493674;
        public static final int empt_data = 2131493525;
        public static final int empty_img = 2131493524;
        public static final int empty_prompt = 2131493527;
        public static final int end_time = 2131493655;
        public static final int et_search_view = 2131493523;
        public static final int expire_date = 2131493367;
        public static final int expired_time = 2131493359;
        public static final int fab_expand_menu_button = 2131492882;
        public static final int fab_label = 2131492883;
        /**
         * fill, stroke, mini and normal, 2131492905 to 2131492908, are ids like every field here,
         * not option or mode values. Code that compares a setting against ViewIds.mini is
         * comparing against 2131492907.
         */
        public static final int fill = 2131492905;
        public static final int firstInImg = 2131493532;
        public static final int fl_empty_layout = 2131493239;
        public static final int fl_match_layout = 2131493235;
        public static final int flag_view = 2131493715;
        public static final int flashBtn = 2131493001;
        public static final int focus_index = 2131493004;
        public static final int foot_progress = 2131493604;
        public static final int foot_promt = 2131493605;
        public static final int fullWebView = 2131493511;
        /**
         * gone, invisible and visible take 2131492919 to 2131492921. The names read like
         * visibility states, but they hold ids. Passing ViewIds.visible where a visibility state
         * is wanted hands over 2131492921 with no compile error.
         */
        public static final int gone = 2131492919;
        /**
         * gridView is a blank final, 2131493642, while gridview just below is a constant,
         * 2131492885; region_gridview, at 2131493633, is a third id. The first two differ only in
         * one capital letter, so a case slip compiles and names the other view.
         */
        public static final int gridView;
        public static final int gridview = 2131492885;
        public static final int gv_location_choose = 2131493517;
        public static final int gv_location_city = 2131493520;
        public static final int head_arrowImageView = 2131493607;
        public static final int head_contentLayout = 2131493606;
        public static final int head_progressBar = 2131493608;
        public static final int head_tipsTextView = 2131493609;
        public static final int header = 2131492926;
        public static final int hint_text = 2131493720;
        public static final int icon;
        public static final int image = 2131493368;
        public static final int image_view_crop = 2131493668;
        public static final int image_view_logo = 2131493665;
        public static final int imgRichpushBtnBack = 2131493507;
        public static final int imgView = 2131493508;
        public static final int increment = 2131493623;
        public static final int invisible = 2131492920;
        /**
         * layout, 2131493641, is a blank final one below gridView. Despite the word, it is
         * unrelated to LayoutIds and to layout_list_container at 2131493236.
         */
        public static final int layout;
        public static final int layout_list_container = 2131493236;
        public static final int left = 2131492909;
        public static final int left_btn_container = 2131493718;
        public static final int left_view = 2131493611;
        public static final int listReloadBtn = 2131493531;
        public static final int list_empty_view = 2131493526;
        public static final int list_view = 2131493628;
        public static final int list_view_parent_layout = 2131493639;
        public static final int ll_bottom = 2131493208;
        public static final int ll_location_history_log = 2131493516;
        public static final int ll_progress_container = 2131493392;
        public static final int load_error_img = 2131493529;
        public static final int load_error_tip = 2131493530;
        public static final int lsh_location_selector_header_view = 2131493233;
        public static final int lsl_location_selector_view = 2131493234;
        public static final int lv_match_list = 2131493238;
        public static final int masking = 2131493003;
        public static final int message = 2131493371;
        public static final int middle_view = 2131493610;
        public static final int mini = 2131492907;
        public static final int mock_api_host = 2131493615;
        public static final int mock_api_name = 2131493614;
        public static final int mock_check_api = 2131493613;
        public static final int mock_host_list = 2131493616;
        public static final int modify_btn = 2131493094;
        public static final int money = 2131493365;
        /**
         * name, 2131493501, is a blank final set in the static block, and icon, at 2131493500, is
         * another. Both sit just after tv_city at 2131493499.
         */
        public static final int name;
        public static final int new_domain_edit = 2131493374;
        public static final int new_version = 2131493630;
        public static final int no_network_tip = 2131492887;
        public static final int normal = 2131492908;
        public static final int numberpicker_input = 2131493624;
        public static final int old_domain_text = 2131493376;
        public static final int operate_btn = 2131493631;
        public static final int order_no = 2131493663;
        public static final int panel_take_photo = 2131493005;
        public static final int plate_number_textview = 2131492888;
        public static final int popLayoutId = 2131493503;
        /**
         * popup_content_container, popup_grid_view and popup_list_view hold 2131492889 to
         * 2131492891 here and 2130903247 to 2130903249 in LayoutIds. The names repeat, but each
         * holder gives its own value.
         */
        public static final int popup_content_container = 2131492889;
        public static final int popup_grid_view = 2131492890;
        public static final int popup_list_view = 2131492891;
        public static final int popup_pointer_arrow_down = 2131492892;
        public static final int popup_pointer_arrow_up = 2131492893;
        public static final int price = 2131493358;
        public static final int progress_bar = 2131493393;
        public static final int progress_overview = 2131493676;
        public static final int progress_value = 2131493675;
        public static final int province_and_city_list = 2131492949;
        public static final int province_list = 2131492947;
        public static final int pushPrograssBar = 2131493510;
        public static final int region_gridview = 2131493633;
        public static final int retrieve = 2131493361;
        public static final int right = 2131492910;
        public static final int right_btn_container = 2131493719;
        public static final int right_view = 2131493612;
        public static final int rlRichpushTitleBar = 2131493506;
        public static final int save = 2131493370;
        public static final int search_address_edit = 2131493637;
        public static final int search_control_layout = 2131492948;
        public static final int search_region_result = 2131493640;
        public static final int search_view = 2131492946;
        public static final int search_view_layout = 2131493636;
        public static final int selected_container = 2131493482;
        public static final int selected_item_view = 2131493483;
        public static final int seller = 2131493661;
        public static final int status = 2131493362;
        public static final int stroke = 2131492906;
        public static final int surfaceView = 2131492997;
        public static final int takepicture = 2131493006;
        public static final int textView = 2131493355;
        public static final int time = 2131493660;
        public static final int time_interval_cancel = 2131493656;
        public static final int time_interval_complete = 2131493657;
        public static final int time_interval_title = 2131493653;
        public static final int tips = 2131493474;
        public static final int title = 2131493071;
        public static final int title_bar = 2131492901;
        public static final int title_container = 2131493670;
        public static final int toast_text = 2131493372;
        /**
         * transaction_fail_layout and transaction_success_layout are view ids here, 2131493659 and
         * 2131493658, with success numerically before fail. In LayoutIds they are layout ids
         * 2130903264 and 2130903265, where fail comes first.
         */
        public static final int transaction_fail_layout = 2131493659;
        public static final int transaction_success_layout = 2131493658;
        public static final int truck_field_list_item_textview = 2131493634;
        public static final int tvRichpushTitle = 2131493509;
        public static final int tv_city = 2131493499;
        public static final int tv_content = 2131493391;
        public static final int tv_history_notice_text = 2131493237;
        public static final int tv_item_value = 2131493514;
        public static final int tv_location_current_city = 2131493515;
        public static final int tv_location_notice = 2131493518;
        public static final int tv_operator_back = 2131493519;
        public static final int tv_progress_overview = 2131493395;
        public static final int tv_progress_value = 2131493394;
        public static final int tv_tip = 2131493058;
        public static final int tv_title = 2131493205;
        public static final int ucrop = 2131493666;
        public static final int ucrop_frame = 2131493664;
        public static final int ucrop_tips = 2131493667;
        public static final int up = 2131492912;
        public static final int update_info_container = 2131493671;
        public static final int username_edittext = 2131492902;
        public static final int version_overview_tv = 2131493673;
        public static final int view_bottom = 2131493363;
        public static final int view_overlay = 2131493669;
        public static final int visible = 2131492921;
        public static final int wvPopwin = 2131493504;
        public static final int z_base_camera_over_img = 2131492998;

        static {
            gridView = 2131493642;
            icon = 2131493500;
            layout = 2131493641;
            name = 2131493501;
        }
    }

    /**
     * Drawable ids, from 2130837511 for arrow_down to 2130837963 for white_drawable. A few sit far
     * from their name neighbours, so name each drawable by its field rather than stepping from one
     * id to the next.
     */
    public static final class DrawableIds {
        public static final int arrow_down = 2130837511;
        public static final int arrow_up = 2130837512;
        public static final int back = 2130837513;
        public static final int back_button_bg = 2130837514;
        public static final int back_pressed = 2130837515;
        public static final int back_space_selector = 2130837516;
        public static final int bg_btn_blueline = 2130837523;
        public static final int bg_btn_bluesolid = 2130837524;
        public static final int bg_btn_greensolid = 2130837525;
        public static final int bg_custom_dialog = 2130837528;
        public static final int bg_edit = 2130837529;
        public static final int bg_edit_pressed = 2130837530;
        public static final int bg_licence = 2130837536;
        public static final int bg_middle = 2130837538;
        public static final int bg_middle_pressed = 2130837539;
        public static final int btn_backspace = 2130837558;
        public static final int btn_backspace_normal = 2130837559;
        public static final int btn_backspace_pressed = 2130837560;
        public static final int btn_blue_solid_disable = 2130837561;
        public static final int btn_blueline_normal = 2130837562;
        public static final int btn_blueline_press = 2130837563;
        public static final int btn_bluesolid_normal = 2130837564;
        public static final int btn_bluesolid_press = 2130837565;
        public static final int btn_delete_selector = 2130837568;
        public static final int btn_disable = 2130837569;
        public static final int btn_exit_bg = 2130837572;
        public static final int btn_greensolid_normal = 2130837573;
        public static final int btn_greensolid_press = 2130837574;
        public static final int btn_locate_normal = 2130837575;
        public static final int btn_locate_pressed = 2130837576;
        public static final int btn_login = 2130837577;
        public static final int btn_login_pressed = 2130837578;
        public static final int btn_orange = 2130837583;
        public static final int btn_orange_pressed = 2130837584;
        public static final int btn_take_photo = 2130837587;
        public static final int btn_white_normal = 2130837590;
        public static final int btn_white_pressed = 2130837591;
        public static final int button_bg = 2130837592;
        public static final int button_bg_normal = 2130837593;
        public static final int button_bg_pressed = 2130837594;
        public static final int cam_focus = 2130837595;
        public static final int camera_flash_auto = 2130837596;
        public static final int camera_flash_off = 2130837597;
        public static final int camera_flash_on = 2130837598;
        public static final int camera_flip = 2130837599;
        public static final int camera_library = 2130837600;
        public static final int cancel_button_bg = 2130837601;
        public static final int cancel_button_normal_bg = 2130837602;
        public static final int cancel_button_pressed_bg = 2130837603;
        /**
         * car_01 to car_06 are consecutive, 2130837604 to 2130837609. Choosing by index as car_01
         * plus n minus 1 gives the right ids today but rests on the current numbering. Listing the
         * six fields in an array stays correct if any value changes.
         */
        public static final int car_01 = 2130837604;
        public static final int car_02 = 2130837605;
        public static final int car_03 = 2130837606;
        public static final int car_04 = 2130837607;
        public static final int car_05 = 2130837608;
        public static final int car_06 = 2130837609;
        public static final int choose_plate_number_item_bg = 2130837616;
        public static final int close = 2130837618;
        public static final int close_icon = 2130837619;
        public static final int coming_soon_bottom = 2130837623;
        public static final int coupon_bg_left_edge_normal = 2130837625;
        public static final int coupon_bg_left_edge_pressed = 2130837626;
        public static final int coupon_bg_left_edge_repeat_normal = 2130837627;
        public static final int coupon_bg_left_edge_repeat_pressed = 2130837628;
        public static final int coupon_bg_left_edge_repeat_selector = 2130837629;
        public static final int coupon_bg_money_selector = 2130837630;
        public static final int coupon_bit_drawable = 2130837631;
        public static final int coupon_card_bottom_part = 2130837632;
        public static final int coupon_mark_selected = 2130837633;
        public static final int custom_progress_indeterminate = 2130837634;
        public static final int dialog_bg = 2130837638;
        public static final int dialog_btn_disable_drawable = 2130837639;
        public static final int dialog_edit_bg = 2130837640;
        public static final int dialog_left_btn_nor_drawable = 2130837641;
        public static final int dialog_left_btn_pre_drawable = 2130837642;
        public static final int dialog_right_btn_nor_drawable = 2130837643;
        public static final int dialog_right_btn_pre_drawable = 2130837644;
        /**
         * The six first_in_c ids run without a gap from 2130837667 to 2130837672. Their digits
         * sort in numeric order only because none reaches 10, unlike the icon_location_ fields
         * below.
         */
        public static final int first_in_c1 = 2130837667;
        public static final int first_in_c2 = 2130837668;
        public static final int first_in_c3 = 2130837669;
        public static final int first_in_c4 = 2130837670;
        public static final int first_in_c5 = 2130837671;
        public static final int first_in_c6 = 2130837672;
        public static final int grid_item_selector = 2130837677;
        public static final int grid_selector = 2130837678;
        public static final int head = 2130837679;
        public static final int head_back_button_bg = 2130837680;
        public static final int ic_coupon_expired = 2130837688;
        public static final int ic_coupon_usable = 2130837689;
        public static final int ic_coupon_used = 2130837690;
        public static final int ic_plugin = 2130837709;
        public static final int icon_backspace = 2130837714;
        public static final int icon_backspace_normal = 2130837715;
        public static final int icon_backspace_pressed = 2130837716;
        public static final int icon_blue = 2130837717;
        public static final int icon_clear_text = 2130837726;
        public static final int icon_close_new = 2130837727;
        public static final int icon_coupon = 2130837730;
        public static final int icon_dashed = 2130837731;
        public static final int icon_delete_normal = 2130837733;
        public static final int icon_delete_pressed = 2130837734;
        public static final int icon_face_fail = 2130837745;
        public static final int icon_goods_tag_close = 2130837751;
        public static final int icon_location = 2130837767;
        /**
         * Name order puts icon_location_10 between _1 and _2, and the values follow that order:
         * icon_location_1 is 2130837768, icon_location_10 is 2130837769 and icon_location_2 is
         * 2130837770, up to icon_location_9 at 2130837777. So for n from 2 upward, the id for
         * number n is not icon_location_1 plus n minus 1. For n = 5 that formula gives 2130837772,
         * which is icon_location_4.
         */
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
        public static final int icon_location_mback = 2130837780;
        public static final int icon_location_refresh = 2130837781;
        public static final int icon_nav_arrow_back = 2130837786;
        /**
         * The six icon_share_ fields are the only blank finals in DrawableIds. Their values,
         * 2130837794 to 2130837799, are consecutive and follow the same name order as the
         * declarations.
         */
        public static final int icon_share_copy;
        public static final int icon_share_qq;
        public static final int icon_share_qzone;
        public static final int icon_share_shortmessage;
        public static final int icon_share_wechat;
        public static final int icon_share_wechatmoments;
        public static final int invalid = 2130837812;
        public static final int item_border = 2130837817;
        public static final int item_border_selected = 2130837818;
        public static final int jpush_ic_richpush_actionbar_back = 2130837820;
        public static final int jpush_ic_richpush_actionbar_divider = 2130837821;
        public static final int jpush_richpush_btn_selector = 2130837822;
        public static final int jpush_richpush_progressbar = 2130837823;
        public static final int layer_item_location_normal = 2130837828;
        public static final int layer_select_allframe_normal = 2130837829;
        public static final int layer_select_allframe_selected = 2130837831;
        public static final int list_error_img = 2130837833;
        public static final int list_item_bg = 2130837834;
        public static final int list_select = 2130837835;
        public static final int list_selector = 2130837836;
        public static final int list_selector_condition_item = 2130837837;
        public static final int list_selector_default = 2130837838;
        public static final int loading = 2130837839;
        public static final int locate_button_bg = 2130837840;
        public static final int location_marker = 2130837841;
        public static final int login_button__pressed_bg = 2130837842;
        public static final int login_button_bg = 2130837843;
        public static final int login_button_normal_bg = 2130837844;
        public static final int marker = 2130837845;
        /**
         * mc2 holds 2130837955, far above marker at 2130837845 and mid_pressed_bg at 2130837852,
         * which surround it by name. orange1 to orange3 likewise take 2130837956 to 2130837958, a
         * later block than their alphabetical neighbours.
         */
        public static final int mc2 = 2130837955;
        public static final int mid_pressed_bg = 2130837852;
        public static final int orange1 = 2130837956;
        public static final int orange2 = 2130837957;
        public static final int orange3 = 2130837958;
        public static final int plugin_progress_bar = 2130837863;
        public static final int pointer_arrow_down = 2130837864;
        public static final int pointer_arrow_up = 2130837865;
        public static final int progress_bar = 2130837866;
        public static final int region_item_selected = 2130837879;
        public static final int region_list_selector = 2130837880;
        public static final int search_icon = 2130837888;
        public static final int separator = 2130837890;
        public static final int shape_blue_btn = 2130837892;
        public static final int shape_cricle_mbutton = 2130837894;
        public static final int shape_cricle_mbutton_blue = 2130837895;
        public static final int shape_item_location_selected = 2130837896;
        public static final int shape_selector_item_allframe_normal = 2130837898;
        public static final int shape_selector_item_allframe_selected = 2130837899;
        public static final int ssdk_auth_title_back = 2130837903;
        public static final int ssdk_back_arr = 2130837904;
        public static final int ssdk_oks_classic_check_checked = 2130837905;
        public static final int ssdk_oks_classic_check_default = 2130837906;
        public static final int ssdk_oks_classic_platform_cell_back = 2130837907;
        /**
         * This field and the next are spelled platfrom, while the field above is spelled platform,
         * making three different identifiers. The two spelled platfrom hold 2130837960 and
         * 2130837961, far from platform_cell_back at 2130837907, so a reference has to match the
         * spelling exactly.
         */
        public static final int ssdk_oks_classic_platfrom_cell_back_nor = 2130837960;
        public static final int ssdk_oks_classic_platfrom_cell_back_sel = 2130837961;
        public static final int ssdk_oks_classic_progressbar = 2130837908;
        public static final int ssdk_oks_classic_qq = 2130837909;
        public static final int ssdk_oks_classic_qzone = 2130837910;
        public static final int ssdk_oks_classic_wechat = 2130837911;
        public static final int ssdk_oks_classic_wechatmoments = 2130837912;
        public static final int ssdk_oks_ptr_ptr = 2130837913;
        public static final int ssdk_title_div = 2130837914;
        public static final int test_shape = 2130837918;
        public static final int text_normal = 2130837919;
        public static final int thumbnails = 2130837920;
        /**
         * tint_gray_drawable and white_drawable, 2130837962 and 2130837963, are the two highest
         * drawable ids. They are set apart from title_btn_bg at 2130837921 and their other name
         * neighbours.
         */
        public static final int tint_gray_drawable = 2130837962;
        public static final int title_btn_bg = 2130837921;
        public static final int title_btn_normal = 2130837922;
        public static final int title_btn_pressed = 2130837923;
        public static final int ucrop_ic_crop = 2130837927;
        public static final int update_dialog_title_icon = 2130837929;
        public static final int wb_back_btn_normal = 2130837934;
        public static final int wb_back_btn_pressed = 2130837935;
        public static final int wb_btn = 2130837936;
        public static final int wb_btn_normal = 2130837937;
        public static final int wb_btn_pressed = 2130837938;
        public static final int white_drawable = 2130837963;
        public static final int wlqq_dialog_btn_bg_sel = 2130837943;
        /**
         * wlqq_dialog_btn_text_color is kept among the drawables at 2130837944. Its place in
         * DrawableIds, not its name, says what kind of id it is.
         */
        public static final int wlqq_dialog_btn_text_color = 2130837944;
        public static final int wlqq_dialog_left_btn_bg_sel = 2130837945;
        public static final int wlqq_dialog_right_btn_bg_sel = 2130837946;
        public static final int wlqq_popup_window_arrow_down = 2130837947;
        public static final int wlqq_popup_window_arrow_up = 2130837948;
        public static final int wlqq_popup_window_bg = 2130837949;

        static {
            // Assigns the six icon_share_ values in declaration order, one step apart. Each nested
            // holder is initialized on its own, so reading a blank final in one holder runs only
            // that holder's static block and initializes no other holder.
            icon_share_copy = 2130837794;
            icon_share_qq = 2130837795;
            icon_share_qzone = 2130837796;
            icon_share_shortmessage = 2130837797;
            icon_share_wechat = 2130837798;
            icon_share_wechatmoments = 2130837799;
        }
    }
}
