/*
 * Maps Android resource names to their integer IDs in five nested holders, one per resource kind:
 * StringIds reads R.string, ViewIds reads R.id, StyleIds reads R.style, LayoutIds reads R.layout
 * and DrawableIds reads R.drawable. Every field is a public static final int copied from the R
 * field of the same name and kind, so callers can write ResourceIds.ViewIds.title where they would
 * otherwise write R.id.title. The class has no methods and no mutable state, and no call has to
 * come first. When the values are read at run time, the JVM initializes each nested class on its
 * own, the first time one of its fields is used, so reading a ViewIds field does not initialize
 * StringIds.
 */
package com.solnorix.websupport;

/**
 * 当前项目资产标识符
 */
public final class ResourceIds {

    /**
     * Holds R.string ids. One id stands for a string in every locale and configuration, and
     * Resources.getString or Context.getString looks up the text for the current configuration on
     * each call. A field here can therefore be stored or passed along as a plain int while the
     * text shown still follows the device language at the moment of lookup. Because the field is
     * only an int, nothing in the type stops it from reaching a method that expects a view, layout
     * or drawable id.
     */
    public static final class StringIds {
        /**
         * Every field copies a value from the R class of this package. No import names R, so R
         * resolves to com.solnorix.websupport.R, and moving this file to another package changes which
         * R is read. Each field name matches its resource name exactly, so renaming or removing
         * the resource in XML stops this file from compiling until the field is changed too. If
         * the R fields are compile-time constants, javac inlines these numbers into callers. If
         * they are not, as in an Android library module, the values are read when this class
         * initializes. In that case none of these fields can be used as a switch case label.
         */
        public static final int ABC_ACCOUNT_NUM                   = R.string.ABC_ACCOUNT_NUM;
        /**
         * Upper-case names such as this one and ABC_ACCOUNT_NUM are ordinary string resource
         * names. R keeps the exact case of each resource name, so the field must use the same case
         * as the resource, and a lower-case spelling on the right-hand side would name an R field
         * that does not exist and stop the build.
         */
        public static final int CBC_ACCOUNT_NUM                   = R.string.CBC_ACCOUNT_NUM;
        public static final int about_us                          = R.string.about_us;
        public static final int action_settings                   = R.string.action_settings;
        public static final int activate                          = R.string.activate;
        public static final int activating                        = R.string.activating;
        public static final int address_choose_history            = R.string.address_choose_history;
        public static final int all                               = R.string.all;
        public static final int all_domain                        = R.string.all_domain;
        public static final int all_domain_hint                   = R.string.all_domain_hint;
        public static final int all_nationwide                    = R.string.all_nationwide;
        public static final int alternate_proxy_host_file_name    = R.string.alternate_proxy_host_file_name;
        public static final int apk_downloading                   = R.string.apk_downloading;
        public static final int apk_plugin_version_name           = R.string.apk_plugin_version_name;
        public static final int app_name                          = R.string.app_name;
        public static final int ask_for_more                      = R.string.ask_for_more;
        public static final int auth_fail_from_server             = R.string.auth_fail_from_server;
        public static final int authenticate_user                 = R.string.authenticate_user;
        public static final int authenticate_waiting              = R.string.authenticate_waiting;
        public static final int authentication_failed             = R.string.authentication_failed;
        public static final int authentication_ing                = R.string.authentication_ing;
        public static final int authentication_success            = R.string.authentication_success;
        public static final int auto_center                       = R.string.auto_center;
        public static final int avoid_congestion                  = R.string.avoid_congestion;
        public static final int back                              = R.string.back;
        /**
         * backAlter and backAlter1 are two independent resources. The trailing digit is part of
         * the name, so each field reads its own R entry, and changing or removing the text of one
         * has no effect on the other; neither falls back to the other when one is missing.
         */
        public static final int backAlter                         = R.string.backAlter;
        public static final int backAlter1                        = R.string.backAlter1;
        public static final int begin_time                        = R.string.begin_time;
        /**
         * Although the name sounds like a colour or background, this field reads R.string, so its
         * value only comes back as text from getString. Passing it where a colour int or a
         * drawable id is expected still compiles, because every field here is a plain int, and the
         * mistake appears only at run time.
         */
        public static final int bg_status_bar                     = R.string.bg_status_bar;
        public static final int birthday                          = R.string.birthday;
        public static final int broker_intro_prefix               = R.string.broker_intro_prefix;
        public static final int broker_lp_prefix                  = R.string.broker_lp_prefix;
        public static final int browse                            = R.string.browse;
        public static final int browse_continue                   = R.string.browse_continue;
        public static final int cal                               = R.string.cal;
        public static final int can_not_find_picture              = R.string.can_not_find_picture;
        public static final int can_not_load                      = R.string.can_not_load;
        /**
         * cancel here is an R.string id, while ViewIds.cancel reads R.id.cancel, an entry of a
         * different resource kind that merely shares the name. Mixing them up, for example passing
         * this value to findViewById, compiles without complaint because both are plain int
         * values, so the wrong lookup shows up only when the code runs.
         */
        public static final int cancel                            = R.string.cancel;
        public static final int checkIdTip                        = R.string.checkIdTip;
        public static final int checkIdcard                       = R.string.checkIdcard;
        public static final int check_for_updates                 = R.string.check_for_updates;
        public static final int check_phone_connect_network_or_working = R.string.check_phone_connect_network_or_working;
        public static final int check_update_failed               = R.string.check_update_failed;
        public static final int check_update_ing                  = R.string.check_update_ing;
        public static final int check_upgrade                     = R.string.check_upgrade;
        public static final int check_upgrade_fail_please_retry   = R.string.check_upgrade_fail_please_retry;
        public static final int check_wifi_device                 = R.string.check_wifi_device;
        public static final int checking_update                   = R.string.checking_update;
        public static final int chinamobile_network_tip           = R.string.chinamobile_network_tip;
        public static final int choice_any                        = R.string.choice_any;
        public static final int clear_history                     = R.string.clear_history;
        public static final int click_to_continue                 = R.string.click_to_continue;
        public static final int click_to_install                  = R.string.click_to_install;
        public static final int click_to_retry                    = R.string.click_to_retry;
        public static final int click_to_search_message           = R.string.click_to_search_message;
        public static final int client_update_pls_install_browser = R.string.client_update_pls_install_browser;
        public static final int clipboard_succeed                 = R.string.clipboard_succeed;
        public static final int close                             = R.string.close;
        /**
         * Names such as com_solnorix and the com_solnorix_phantom_plugin_ entries below are flat
         * resource names. Underscores carry no nesting in R, so each of these fields reads one
         * independent entry, and the shared prefix gives them no grouping, ordering or fallback
         * among themselves.
         */
        public static final int com_solnorix                          = R.string.com_solnorix;
        public static final int com_wlqq4consignor                = R.string.com_wlqq4consignor;
        public static final int com_wlqq4consignor_common         = R.string.com_wlqq4consignor_common;
        public static final int com_solnorix_phantom_plugin_customer_services = R.string.com_solnorix_phantom_plugin_customer_services;
        public static final int com_solnorix_phantom_plugin_enterprise_wallet = R.string.com_solnorix_phantom_plugin_enterprise_wallet;
        public static final int com_solnorix_phantom_plugin_etc       = R.string.com_solnorix_phantom_plugin_etc;
        public static final int com_solnorix_phantom_plugin_freight   = R.string.com_solnorix_phantom_plugin_freight;
        public static final int com_solnorix_phantom_plugin_gps       = R.string.com_solnorix_phantom_plugin_gps;
        public static final int com_solnorix_phantom_plugin_mileage   = R.string.com_solnorix_phantom_plugin_mileage;
        public static final int com_solnorix_phantom_plugin_newcar    = R.string.com_solnorix_phantom_plugin_newcar;
        public static final int com_solnorix_phantom_plugin_newnearby = R.string.com_solnorix_phantom_plugin_newnearby;
        public static final int com_solnorix_phantom_plugin_parking   = R.string.com_solnorix_phantom_plugin_parking;
        public static final int com_solnorix_phantom_plugin_store     = R.string.com_solnorix_phantom_plugin_store;
        public static final int com_solnorix_phantom_plugin_usedcar   = R.string.com_solnorix_phantom_plugin_usedcar;
        public static final int com_solnorix_phantom_plugin_wallet    = R.string.com_solnorix_phantom_plugin_wallet;
        public static final int com_beltetia_client                = R.string.com_beltetia_client;
        public static final int combine_file_error                = R.string.combine_file_error;
        public static final int combine_file_success              = R.string.combine_file_success;
        public static final int combining_file                    = R.string.combining_file;
        public static final int common_city                       = R.string.common_city;
        public static final int company_address                   = R.string.company_address;
        public static final int company_name                      = R.string.company_name;
        public static final int compressing                       = R.string.compressing;
        public static final int confirm_password                  = R.string.confirm_password;
        public static final int connect_internet_tip              = R.string.connect_internet_tip;
        public static final int consignor_index                   = R.string.consignor_index;
        public static final int continueBuy                       = R.string.continueBuy;
        public static final int continue_authenticate             = R.string.continue_authenticate;
        public static final int copyright1                        = R.string.copyright1;
        public static final int copyright2                        = R.string.copyright2;
        public static final int correct                           = R.string.correct;
        /**
         * If the string behind this id holds format specifiers, Context.getString(id, args) fills
         * them by String.format rules. The id alone does not show how many arguments the text
         * expects or of what type, so a caller has to match the resource text; a missing argument
         * for a specifier makes String.format throw at run time rather than at compile time.
         */
        public static final int count_down_default_format         = R.string.count_down_default_format;
        public static final int coupon                            = R.string.coupon;
        public static final int coupon_empty                      = R.string.coupon_empty;
        public static final int coupon_expired_date               = R.string.coupon_expired_date;
        public static final int coupon_expired_time               = R.string.coupon_expired_time;
        public static final int coupon_fail_to_get_campaign_list  = R.string.coupon_fail_to_get_campaign_list;
        public static final int coupon_fail_to_get_coupon_campaign_list = R.string.coupon_fail_to_get_coupon_campaign_list;
        public static final int coupon_get_pay_info_failed        = R.string.coupon_get_pay_info_failed;
        public static final int coupon_go_to_retrieve             = R.string.coupon_go_to_retrieve;
        public static final int coupon_my                         = R.string.coupon_my;
        public static final int coupon_no_coupon_campaign         = R.string.coupon_no_coupon_campaign;
        public static final int coupon_no_pay_qrcode              = R.string.coupon_no_pay_qrcode;
        public static final int coupon_no_retrieve_right          = R.string.coupon_no_retrieve_right;
        public static final int coupon_order_or_coupon_error      = R.string.coupon_order_or_coupon_error;
        public static final int coupon_pay_fail                   = R.string.coupon_pay_fail;
        public static final int coupon_pay_success                = R.string.coupon_pay_success;
        public static final int coupon_paying                     = R.string.coupon_paying;
        public static final int coupon_refreshing_coupon_campaign = R.string.coupon_refreshing_coupon_campaign;
        public static final int coupon_remark                     = R.string.coupon_remark;
        public static final int coupon_retrieve_fail              = R.string.coupon_retrieve_fail;
        public static final int coupon_retrieve_now               = R.string.coupon_retrieve_now;
        public static final int coupon_retrieve_progress_message  = R.string.coupon_retrieve_progress_message;
        public static final int coupon_retrieve_success           = R.string.coupon_retrieve_success;
        public static final int coupon_retrieve_success_dialog_message = R.string.coupon_retrieve_success_dialog_message;
        public static final int coupon_retrieve_success_dialog_title = R.string.coupon_retrieve_success_dialog_title;
        public static final int coupon_retrieved                  = R.string.coupon_retrieved;
        public static final int coupon_selection_title            = R.string.coupon_selection_title;
        public static final int coupon_start_wallet_fail          = R.string.coupon_start_wallet_fail;
        public static final int coupon_status_campaign_end        = R.string.coupon_status_campaign_end;
        public static final int coupon_status_expired             = R.string.coupon_status_expired;
        public static final int coupon_status_usable              = R.string.coupon_status_usable;
        public static final int coupon_status_used                = R.string.coupon_status_used;
        public static final int cpic_cx_title                     = R.string.cpic_cx_title;
        public static final int cpoy_success                      = R.string.cpoy_success;
        public static final int current_city                      = R.string.current_city;
        public static final int current_city_s                    = R.string.current_city_s;
        public static final int current_province                  = R.string.current_province;
        public static final int current_version_is_latest         = R.string.current_version_is_latest;
        public static final int custom_time                       = R.string.custom_time;
        public static final int customer_service_tel              = R.string.customer_service_tel;
        public static final int debug_default_ip_proxy_host       = R.string.debug_default_ip_proxy_host;
        public static final int debug_download_ip_proxy_host_url  = R.string.debug_download_ip_proxy_host_url;
        /**
         * default_channel and default_id_check_times are R.string entries, so any value they hold
         * reaches Java only as text. A count or setting stored this way has to be parsed by the
         * caller, and Integer.parseInt, for one, throws NumberFormatException when the text is
         * empty or is not a whole number.
         */
        public static final int default_channel                   = R.string.default_channel;
        public static final int default_id_check_times            = R.string.default_id_check_times;
        public static final int delete                            = R.string.delete;
        public static final int delete_waybill                    = R.string.delete_waybill;
        public static final int dial_qipei_call_center            = R.string.dial_qipei_call_center;
        public static final int dial_vmarket_call_center          = R.string.dial_vmarket_call_center;
        public static final int dialog_default_content            = R.string.dialog_default_content;
        public static final int dialog_default_left_btn           = R.string.dialog_default_left_btn;
        public static final int dialog_default_middle_btn         = R.string.dialog_default_middle_btn;
        public static final int dialog_default_right_btn          = R.string.dialog_default_right_btn;
        public static final int dialog_default_title              = R.string.dialog_default_title;
        public static final int dialog_tip                        = R.string.dialog_tip;
        public static final int dialog_title                      = R.string.dialog_title;
        public static final int district_county                   = R.string.district_county;
        public static final int domain_input_hint                 = R.string.domain_input_hint;
        public static final int download                          = R.string.download;
        public static final int download_click_to_continue        = R.string.download_click_to_continue;
        public static final int download_complete                 = R.string.download_complete;
        public static final int download_error_check_network      = R.string.download_error_check_network;
        public static final int download_fail_prompt_format       = R.string.download_fail_prompt_format;
        public static final int download_fail_titile_format       = R.string.download_fail_titile_format;
        public static final int download_notice                   = R.string.download_notice;
        public static final int download_notice_content           = R.string.download_notice_content;
        public static final int download_notice_left_btn_text     = R.string.download_notice_left_btn_text;
        public static final int download_notice_right_btn_text    = R.string.download_notice_right_btn_text;
        public static final int download_notice_title             = R.string.download_notice_title;
        public static final int download_operation_continue       = R.string.download_operation_continue;
        public static final int download_operation_pause          = R.string.download_operation_pause;
        public static final int download_operation_stop           = R.string.download_operation_stop;
        public static final int download_pause_titile_format      = R.string.download_pause_titile_format;
        public static final int download_running_titile_format    = R.string.download_running_titile_format;
        public static final int download_success_operation_click_to_install = R.string.download_success_operation_click_to_install;
        public static final int download_success_operation_no     = R.string.download_success_operation_no;
        public static final int download_success_titile_format    = R.string.download_success_titile_format;
        public static final int download_task_step_parse_resource = R.string.download_task_step_parse_resource;
        public static final int download_task_step_verify_file    = R.string.download_task_step_verify_file;
        public static final int download_upgrade                  = R.string.download_upgrade;
        public static final int download_via_browser              = R.string.download_via_browser;
        public static final int driver                            = R.string.driver;
        public static final int empty_data_tip                    = R.string.empty_data_tip;
        public static final int end_city                          = R.string.end_city;
        public static final int end_time                          = R.string.end_time;
        public static final int enter_address_keyword             = R.string.enter_address_keyword;
        public static final int err                               = R.string.err;
        public static final int err_address_not_found             = R.string.err_address_not_found;
        public static final int err_cannot_connect_server         = R.string.err_cannot_connect_server;
        public static final int err_cannot_connect_server_dns_error = R.string.err_cannot_connect_server_dns_error;
        public static final int err_city_required                 = R.string.err_city_required;
        public static final int err_connect_server_timeout_error  = R.string.err_connect_server_timeout_error;
        public static final int err_dep_required                  = R.string.err_dep_required;
        public static final int err_dest_required                 = R.string.err_dest_required;
        public static final int err_download_failed               = R.string.err_download_failed;
        public static final int err_field_companyNameIsNotChinese = R.string.err_field_companyNameIsNotChinese;
        public static final int err_field_contactor_is_null       = R.string.err_field_contactor_is_null;
        public static final int err_field_invalid                 = R.string.err_field_invalid;
        public static final int err_field_qq_is_null              = R.string.err_field_qq_is_null;
        public static final int err_field_required                = R.string.err_field_required;
        public static final int err_gps_locate_failed             = R.string.err_gps_locate_failed;
        public static final int err_internal_error                = R.string.err_internal_error;
        public static final int err_invalid_password              = R.string.err_invalid_password;
        public static final int err_invalid_username              = R.string.err_invalid_username;
        public static final int err_no_available_networks         = R.string.err_no_available_networks;
        public static final int err_password_required             = R.string.err_password_required;
        public static final int err_price_should_be_numeric       = R.string.err_price_should_be_numeric;
        public static final int err_server_internal_error         = R.string.err_server_internal_error;
        public static final int err_service_expired               = R.string.err_service_expired;
        public static final int err_session_expired               = R.string.err_session_expired;
        public static final int err_time_must_be_bigger_than      = R.string.err_time_must_be_bigger_than;
        public static final int err_time_must_be_in_range         = R.string.err_time_must_be_in_range;
        public static final int err_time_must_be_smaller_than     = R.string.err_time_must_be_smaller_than;
        public static final int err_unknown_error                 = R.string.err_unknown_error;
        public static final int err_username_required             = R.string.err_username_required;
        /**
         * error_no_network, no_network_tip and tip_no_network are three separate entries. Editing
         * the text of one leaves the others unchanged, so a change meant to apply to every place
         * that reports a missing network has to be made in each of them.
         */
        public static final int error_no_network                  = R.string.error_no_network;
        public static final int every_day                         = R.string.every_day;
        public static final int every_day_24hour                  = R.string.every_day_24hour;
        public static final int exit                              = R.string.exit;
        public static final int exit_app                          = R.string.exit_app;
        public static final int f_plugin_found_new_version        = R.string.f_plugin_found_new_version;
        public static final int failed_to_connect_internet        = R.string.failed_to_connect_internet;
        public static final int failure_prompted                  = R.string.failure_prompted;
        public static final int featured                          = R.string.featured;
        public static final int final_update_time                 = R.string.final_update_time;
        public static final int fixed_time                        = R.string.fixed_time;
        public static final int force_offline_prompt              = R.string.force_offline_prompt;
        public static final int freight_alliance_not_found        = R.string.freight_alliance_not_found;
        public static final int freight_note                      = R.string.freight_note;
        public static final int freight_route                     = R.string.freight_route;
        public static final int from                              = R.string.from;
        public static final int ge                                = R.string.ge;
        public static final int get_latlng_msg                    = R.string.get_latlng_msg;
        public static final int go_authenticate                   = R.string.go_authenticate;
        public static final int go_open                           = R.string.go_open;
        public static final int goods_owner_confirm_count_down_format = R.string.goods_owner_confirm_count_down_format;
        public static final int gps_get_address_failed            = R.string.gps_get_address_failed;
        public static final int gps_located                       = R.string.gps_located;
        public static final int having_selected                   = R.string.having_selected;
        public static final int having_selected_city              = R.string.having_selected_city;
        public static final int historySelectTip                  = R.string.historySelectTip;
        public static final int host                              = R.string.host;
        public static final int hostIp                            = R.string.hostIp;
        public static final int host_file_name                    = R.string.host_file_name;
        public static final int host_file_url                     = R.string.host_file_url;
        public static final int huozhu                            = R.string.huozhu;
        public static final int i_know                            = R.string.i_know;
        public static final int if_need_call_customer_number      = R.string.if_need_call_customer_number;
        public static final int immediately_upgrade               = R.string.immediately_upgrade;
        public static final int install_and_restart_app           = R.string.install_and_restart_app;
        public static final int install_complete_and_restart_app  = R.string.install_complete_and_restart_app;
        public static final int install_error                     = R.string.install_error;
        public static final int install_plugin_warning            = R.string.install_plugin_warning;
        public static final int install_progress_msg              = R.string.install_progress_msg;
        public static final int install_upgrade                   = R.string.install_upgrade;
        public static final int installing_upgrade                = R.string.installing_upgrade;
        public static final int institution                       = R.string.institution;
        public static final int is_open_financing                 = R.string.is_open_financing;
        public static final int is_saving                         = R.string.is_saving;
        public static final int item_file_choose_album            = R.string.item_file_choose_album;
        public static final int item_file_choose_camera           = R.string.item_file_choose_camera;
        public static final int item_file_choose_notice           = R.string.item_file_choose_notice;
        public static final int km                                = R.string.km;
        public static final int last_update                       = R.string.last_update;
        public static final int later                             = R.string.later;
        /**
         * layout_weight_2, layout_weight_3, layout_weight_5 and length_5 are read from R.string,
         * not from dimension or integer resources. Whatever they hold arrives as a String through
         * getString, so any numeric use needs explicit parsing, and the numbers in the names say
         * nothing about the values stored.
         */
        public static final int layout_weight_2                   = R.string.layout_weight_2;
        public static final int layout_weight_3                   = R.string.layout_weight_3;
        public static final int layout_weight_5                   = R.string.layout_weight_5;
        public static final int length_5                          = R.string.length_5;
        public static final int list                              = R.string.list;
        public static final int list_load_error                   = R.string.list_load_error;
        public static final int list_reload_refresh               = R.string.list_reload_refresh;
        public static final int listview_foot_loading             = R.string.listview_foot_loading;
        public static final int listview_loading                  = R.string.listview_loading;
        public static final int loading_address                   = R.string.loading_address;
        public static final int loading_data                      = R.string.loading_data;
        public static final int loading_image                     = R.string.loading_image;
        public static final int locating                          = R.string.locating;
        public static final int location_failed                   = R.string.location_failed;
        public static final int location_nearby_city              = R.string.location_nearby_city;
        public static final int location_nearby_city_selected     = R.string.location_nearby_city_selected;
        public static final int location_title                    = R.string.location_title;
        public static final int location_warning                  = R.string.location_warning;
        public static final int logging_carNo_hint                = R.string.logging_carNo_hint;
        public static final int management                        = R.string.management;
        public static final int map                               = R.string.map;
        public static final int message_tip                       = R.string.message_tip;
        public static final int modify                            = R.string.modify;
        public static final int modify_psw                        = R.string.modify_psw;
        public static final int msg_delete_subscription_confirmation = R.string.msg_delete_subscription_confirmation;
        public static final int msg_discard_changes_alert         = R.string.msg_discard_changes_alert;
        public static final int msg_downloading                   = R.string.msg_downloading;
        public static final int msg_exit_confirmation             = R.string.msg_exit_confirmation;
        public static final int msg_hidden_for_local_alert        = R.string.msg_hidden_for_local_alert;
        public static final int msg_loading                       = R.string.msg_loading;
        public static final int msg_located                       = R.string.msg_located;
        public static final int msg_locating                      = R.string.msg_locating;
        public static final int msg_logining                      = R.string.msg_logining;
        public static final int msg_logout_succeed                = R.string.msg_logout_succeed;
        public static final int msg_membership_expiration         = R.string.msg_membership_expiration;
        public static final int msg_membership_expiration_alert   = R.string.msg_membership_expiration_alert;
        public static final int msg_membership_expired            = R.string.msg_membership_expired;
        public static final int msg_msgboard_no_updates           = R.string.msg_msgboard_no_updates;
        public static final int msg_msgboard_non_msgs             = R.string.msg_msgboard_non_msgs;
        public static final int msg_new_version_found             = R.string.msg_new_version_found;
        public static final int msg_publish_succeed               = R.string.msg_publish_succeed;
        public static final int msg_publishing                    = R.string.msg_publishing;
        public static final int msg_wait_tips                     = R.string.msg_wait_tips;
        public static final int need_authenticate_fail            = R.string.need_authenticate_fail;
        public static final int need_authenticate_tips            = R.string.need_authenticate_tips;
        public static final int network_error_tip                 = R.string.network_error_tip;
        public static final int next                              = R.string.next;
        public static final int next_day                          = R.string.next_day;
        public static final int no_expressways                    = R.string.no_expressways;
        public static final int no_id_checked                     = R.string.no_id_checked;
        public static final int no_more_data                      = R.string.no_more_data;
        public static final int no_network_tip                    = R.string.no_network_tip;
        public static final int no_permissions_tips               = R.string.no_permissions_tips;
        public static final int no_permissions_title              = R.string.no_permissions_title;
        public static final int no_poi_tips                       = R.string.no_poi_tips;
        public static final int no_storage_card                   = R.string.no_storage_card;
        public static final int no_tel                            = R.string.no_tel;
        public static final int no_update                         = R.string.no_update;
        public static final int no_wifi                           = R.string.no_wifi;
        public static final int not_authentication                = R.string.not_authentication;
        public static final int not_enough_space                  = R.string.not_enough_space;
        public static final int not_found                         = R.string.not_found;
        public static final int not_install_qq                    = R.string.not_install_qq;
        public static final int not_install_weixin                = R.string.not_install_weixin;
        public static final int not_logged                        = R.string.not_logged;
        public static final int not_logged_prompt                 = R.string.not_logged_prompt;
        public static final int not_more                          = R.string.not_more;
        public static final int not_more_than_count               = R.string.not_more_than_count;
        public static final int not_new_msg                       = R.string.not_new_msg;
        public static final int not_see                           = R.string.not_see;
        public static final int note_hint                         = R.string.note_hint;
        public static final int notify_time                       = R.string.notify_time;
        public static final int ok                                = R.string.ok;
        public static final int oomError                          = R.string.oomError;
        public static final int open_app_fail                     = R.string.open_app_fail;
        public static final int options_menu_about                = R.string.options_menu_about;
        public static final int options_menu_checkupdate          = R.string.options_menu_checkupdate;
        public static final int options_menu_exit                 = R.string.options_menu_exit;
        public static final int options_menu_feedback             = R.string.options_menu_feedback;
        public static final int options_menu_login                = R.string.options_menu_login;
        public static final int options_menu_logout               = R.string.options_menu_logout;
        public static final int options_menu_settings             = R.string.options_menu_settings;
        public static final int parsing_download_url              = R.string.parsing_download_url;
        public static final int password                          = R.string.password;
        public static final int passwordHintTip                   = R.string.passwordHintTip;
        public static final int passwordTip                       = R.string.passwordTip;
        public static final int payText                           = R.string.payText;
        public static final int payText1                          = R.string.payText1;
        public static final int personalInformation               = R.string.personalInformation;
        public static final int phone_list                        = R.string.phone_list;
        public static final int picture                           = R.string.picture;
        public static final int plate_number_too_length           = R.string.plate_number_too_length;
        public static final int platform                          = R.string.platform;
        public static final int platform_config_info              = R.string.platform_config_info;
        public static final int please_choice                     = R.string.please_choice;
        public static final int please_choice_des                 = R.string.please_choice_des;
        public static final int please_enter_new_value_hint       = R.string.please_enter_new_value_hint;
        public static final int plugin_downloading                = R.string.plugin_downloading;
        public static final int plugin_downloading_upgrade        = R.string.plugin_downloading_upgrade;
        public static final int plugin_force_update_tip_f         = R.string.plugin_force_update_tip_f;
        public static final int plugin_latest_version             = R.string.plugin_latest_version;
        public static final int plugin_manage                     = R.string.plugin_manage;
        public static final int plugin_not_found_required_plugin  = R.string.plugin_not_found_required_plugin;
        public static final int plugin_plugin_version_f           = R.string.plugin_plugin_version_f;
        public static final int plugin_progress_check_update_fail = R.string.plugin_progress_check_update_fail;
        public static final int plugin_progress_check_update_start = R.string.plugin_progress_check_update_start;
        public static final int plugin_progress_download_fail     = R.string.plugin_progress_download_fail;
        public static final int plugin_progress_download_progress_f = R.string.plugin_progress_download_progress_f;
        public static final int plugin_progress_download_start    = R.string.plugin_progress_download_start;
        public static final int plugin_progress_download_success  = R.string.plugin_progress_download_success;
        public static final int plugin_progress_install_fail_f    = R.string.plugin_progress_install_fail_f;
        public static final int plugin_progress_install_start     = R.string.plugin_progress_install_start;
        public static final int plugin_progress_install_success   = R.string.plugin_progress_install_success;
        public static final int plugin_progress_pls_wait          = R.string.plugin_progress_pls_wait;
        public static final int plugin_progress_start_fail_f      = R.string.plugin_progress_start_fail_f;
        public static final int plugin_progress_start_start       = R.string.plugin_progress_start_start;
        public static final int plugin_progress_start_success     = R.string.plugin_progress_start_success;
        public static final int plugin_updating_f                 = R.string.plugin_updating_f;
        public static final int plugin_upgrade                    = R.string.plugin_upgrade;
        public static final int preparing_card                    = R.string.preparing_card;
        public static final int previous                          = R.string.previous;
        public static final int profile_not_complete              = R.string.profile_not_complete;
        public static final int prompt                            = R.string.prompt;
        public static final int province                          = R.string.province;
        public static final int province_title                    = R.string.province_title;
        public static final int proxy_host_file_name              = R.string.proxy_host_file_name;
        public static final int publishing                        = R.string.publishing;
        public static final int pull_to_refresh                   = R.string.pull_to_refresh;
        public static final int pull_to_refresh_pull_label        = R.string.pull_to_refresh_pull_label;
        public static final int pull_to_refresh_refreshing_label  = R.string.pull_to_refresh_refreshing_label;
        public static final int pull_to_refresh_release_label     = R.string.pull_to_refresh_release_label;
        public static final int pull_to_refresh_tap_label         = R.string.pull_to_refresh_tap_label;
        public static final int push_dialog_confirm               = R.string.push_dialog_confirm;
        public static final int pv_common_module                  = R.string.pv_common_module;
        public static final int pv_common_region_choose           = R.string.pv_common_region_choose;
        public static final int qq_app_key                        = R.string.qq_app_key;
        public static final int query_freight                     = R.string.query_freight;
        public static final int query_vehicle                     = R.string.query_vehicle;
        public static final int real_name_authentication          = R.string.real_name_authentication;
        public static final int recommended_download               = R.string.recommended_download;
        public static final int refresh                           = R.string.refresh;
        public static final int refreshing                        = R.string.refreshing;
        /**
         * The trailing underscore belongs to the resource name itself. region_all_, all and
         * all_nationwide are three distinct R.string entries, so dropping the underscore here
         * would point the field at R.string.region_all, which does not exist, and stop the build.
         */
        public static final int region_all_                       = R.string.region_all_;
        public static final int region_city                       = R.string.region_city;
        public static final int region_nationwide                 = R.string.region_nationwide;
        public static final int release_default_ip_proxy_host     = R.string.release_default_ip_proxy_host;
        public static final int release_download_ip_proxy_host_url = R.string.release_download_ip_proxy_host_url;
        public static final int release_to_refresh                = R.string.release_to_refresh;
        public static final int relogin                           = R.string.relogin;
        public static final int relogin_prompt                    = R.string.relogin_prompt;
        public static final int request_address_failed            = R.string.request_address_failed;
        public static final int resubmit                          = R.string.resubmit;
        public static final int retry_now                         = R.string.retry_now;
        public static final int retry_refresh                     = R.string.retry_refresh;
        public static final int return_parent                     = R.string.return_parent;
        public static final int rmb_unit                          = R.string.rmb_unit;
        public static final int save                              = R.string.save;
        public static final int saveWayBillsuccess                = R.string.saveWayBillsuccess;
        public static final int save_money                        = R.string.save_money;
        public static final int save_waybill                      = R.string.save_waybill;
        public static final int saved                             = R.string.saved;
        public static final int saving                            = R.string.saving;
        public static final int search                            = R.string.search;
        /**
         * search and search1 are separate resources in the same way as backAlter and backAlter1;
         * the digit keeps them apart in R, and neither text is derived from the other.
         */
        public static final int search1                           = R.string.search1;
        public static final int search_history                    = R.string.search_history;
        public static final int search_poi_failed                 = R.string.search_poi_failed;
        public static final int search_route_failed               = R.string.search_route_failed;
        public static final int see                               = R.string.see;
        public static final int select_address                    = R.string.select_address;
        public static final int select_city_tips                  = R.string.select_city_tips;
        public static final int select_picture_failed             = R.string.select_picture_failed;
        public static final int select_province                   = R.string.select_province;
        public static final int select_tips                       = R.string.select_tips;
        public static final int serviceContract                   = R.string.serviceContract;
        public static final int setting_button                    = R.string.setting_button;
        public static final int settings                          = R.string.settings;
        public static final int sex                               = R.string.sex;
        public static final int shareQQ                           = R.string.shareQQ;
        public static final int share_cancel                      = R.string.share_cancel;
        public static final int share_failed                      = R.string.share_failed;
        public static final int share_sdk_app_key                 = R.string.share_sdk_app_key;
        public static final int share_succeed                     = R.string.share_succeed;
        public static final int share_to                          = R.string.share_to;
        public static final int share_to_friend                   = R.string.share_to_friend;
        public static final int short_distance                    = R.string.short_distance;
        public static final int ssdk_alipay                       = R.string.ssdk_alipay;
        public static final int ssdk_alipay_client_inavailable    = R.string.ssdk_alipay_client_inavailable;
        public static final int ssdk_baidutieba                   = R.string.ssdk_baidutieba;
        public static final int ssdk_baidutieba_client_inavailable = R.string.ssdk_baidutieba_client_inavailable;
        public static final int ssdk_bluetooth                    = R.string.ssdk_bluetooth;
        public static final int ssdk_douban                       = R.string.ssdk_douban;
        public static final int ssdk_dropbox                      = R.string.ssdk_dropbox;
        public static final int ssdk_email                        = R.string.ssdk_email;
        public static final int ssdk_evernote                     = R.string.ssdk_evernote;
        public static final int ssdk_facebook                     = R.string.ssdk_facebook;
        public static final int ssdk_facebookmessenger            = R.string.ssdk_facebookmessenger;
        public static final int ssdk_facebookmessenger_client_inavailable = R.string.ssdk_facebookmessenger_client_inavailable;
        public static final int ssdk_flickr                       = R.string.ssdk_flickr;
        public static final int ssdk_foursquare                   = R.string.ssdk_foursquare;
        public static final int ssdk_google_plus_client_inavailable = R.string.ssdk_google_plus_client_inavailable;
        public static final int ssdk_googleplus                   = R.string.ssdk_googleplus;
        public static final int ssdk_instagram                    = R.string.ssdk_instagram;
        public static final int ssdk_instagram_client_inavailable = R.string.ssdk_instagram_client_inavailable;
        public static final int ssdk_instapager_email_or_password_incorrect = R.string.ssdk_instapager_email_or_password_incorrect;
        public static final int ssdk_instapager_login_html        = R.string.ssdk_instapager_login_html;
        public static final int ssdk_instapaper                   = R.string.ssdk_instapaper;
        public static final int ssdk_instapaper_email             = R.string.ssdk_instapaper_email;
        public static final int ssdk_instapaper_login             = R.string.ssdk_instapaper_login;
        public static final int ssdk_instapaper_logining          = R.string.ssdk_instapaper_logining;
        public static final int ssdk_instapaper_pwd               = R.string.ssdk_instapaper_pwd;
        public static final int ssdk_kaixin                       = R.string.ssdk_kaixin;
        public static final int ssdk_kakaostory                   = R.string.ssdk_kakaostory;
        public static final int ssdk_kakaostory_client_inavailable = R.string.ssdk_kakaostory_client_inavailable;
        public static final int ssdk_kakaotalk                    = R.string.ssdk_kakaotalk;
        public static final int ssdk_kakaotalk_client_inavailable = R.string.ssdk_kakaotalk_client_inavailable;
        public static final int ssdk_laiwang                      = R.string.ssdk_laiwang;
        public static final int ssdk_laiwang_client_inavailable   = R.string.ssdk_laiwang_client_inavailable;
        public static final int ssdk_laiwangmoments               = R.string.ssdk_laiwangmoments;
        public static final int ssdk_line                         = R.string.ssdk_line;
        public static final int ssdk_line_client_inavailable      = R.string.ssdk_line_client_inavailable;
        public static final int ssdk_linkedin                     = R.string.ssdk_linkedin;
        public static final int ssdk_mingdao                      = R.string.ssdk_mingdao;
        public static final int ssdk_mingdao_share_content        = R.string.ssdk_mingdao_share_content;
        public static final int ssdk_neteasemicroblog             = R.string.ssdk_neteasemicroblog;
        public static final int ssdk_oks_cancel                   = R.string.ssdk_oks_cancel;
        public static final int ssdk_oks_confirm                  = R.string.ssdk_oks_confirm;
        public static final int ssdk_oks_contacts                 = R.string.ssdk_oks_contacts;
        public static final int ssdk_oks_multi_share              = R.string.ssdk_oks_multi_share;
        /**
         * The ssdk_oks_ pull-to-refresh entries are separate from pull_to_refresh_pull_label,
         * pull_to_refresh_release_label, release_to_refresh and the other refresh strings of this
         * class. Each name has its own id, so changing the wording of one set does not change the
         * other.
         */
        public static final int ssdk_oks_pull_to_refresh          = R.string.ssdk_oks_pull_to_refresh;
        public static final int ssdk_oks_refreshing               = R.string.ssdk_oks_refreshing;
        public static final int ssdk_oks_release_to_refresh       = R.string.ssdk_oks_release_to_refresh;
        public static final int ssdk_oks_share                    = R.string.ssdk_oks_share;
        public static final int ssdk_oks_share_canceled           = R.string.ssdk_oks_share_canceled;
        public static final int ssdk_oks_share_completed          = R.string.ssdk_oks_share_completed;
        public static final int ssdk_oks_share_failed             = R.string.ssdk_oks_share_failed;
        public static final int ssdk_oks_sharing                  = R.string.ssdk_oks_sharing;
        public static final int ssdk_pinterest                    = R.string.ssdk_pinterest;
        public static final int ssdk_pinterest_client_inavailable  = R.string.ssdk_pinterest_client_inavailable;
        public static final int ssdk_pocket                       = R.string.ssdk_pocket;
        public static final int ssdk_qq                           = R.string.ssdk_qq;
        public static final int ssdk_qq_client_inavailable        = R.string.ssdk_qq_client_inavailable;
        public static final int ssdk_qzone                        = R.string.ssdk_qzone;
        public static final int ssdk_renren                       = R.string.ssdk_renren;
        public static final int ssdk_share_to_baidutieba          = R.string.ssdk_share_to_baidutieba;
        public static final int ssdk_share_to_mingdao             = R.string.ssdk_share_to_mingdao;
        public static final int ssdk_share_to_qq                  = R.string.ssdk_share_to_qq;
        public static final int ssdk_share_to_qzone               = R.string.ssdk_share_to_qzone;
        public static final int ssdk_share_to_qzone_default       = R.string.ssdk_share_to_qzone_default;
        public static final int ssdk_shortmessage                 = R.string.ssdk_shortmessage;
        public static final int ssdk_sinaweibo                    = R.string.ssdk_sinaweibo;
        public static final int ssdk_sohumicroblog                = R.string.ssdk_sohumicroblog;
        public static final int ssdk_sohusuishenkan               = R.string.ssdk_sohusuishenkan;
        public static final int ssdk_tencentweibo                 = R.string.ssdk_tencentweibo;
        public static final int ssdk_tumblr                       = R.string.ssdk_tumblr;
        public static final int ssdk_twitter                      = R.string.ssdk_twitter;
        public static final int ssdk_use_login_button             = R.string.ssdk_use_login_button;
        public static final int ssdk_vkontakte                    = R.string.ssdk_vkontakte;
        public static final int ssdk_website                      = R.string.ssdk_website;
        public static final int ssdk_wechat                       = R.string.ssdk_wechat;
        public static final int ssdk_wechat_client_inavailable     = R.string.ssdk_wechat_client_inavailable;
        public static final int ssdk_wechatfavorite               = R.string.ssdk_wechatfavorite;
        public static final int ssdk_wechatmoments                = R.string.ssdk_wechatmoments;
        public static final int ssdk_weibo_oauth_regiseter        = R.string.ssdk_weibo_oauth_regiseter;
        public static final int ssdk_weibo_upload_content         = R.string.ssdk_weibo_upload_content;
        public static final int ssdk_whatsapp                     = R.string.ssdk_whatsapp;
        public static final int ssdk_whatsapp_client_inavailable  = R.string.ssdk_whatsapp_client_inavailable;
        public static final int ssdk_yixin                        = R.string.ssdk_yixin;
        public static final int ssdk_yixin_client_inavailable     = R.string.ssdk_yixin_client_inavailable;
        public static final int ssdk_yixinmoments                 = R.string.ssdk_yixinmoments;
        public static final int ssdk_youdao                       = R.string.ssdk_youdao;
        public static final int start_city                        = R.string.start_city;
        public static final int start_download                    = R.string.start_download;
        public static final int start_network_tip                 = R.string.start_network_tip;
        public static final int storage_permission_denied         = R.string.storage_permission_denied;
        public static final int submit                            = R.string.submit;
        public static final int subscribe_close_receive           = R.string.subscribe_close_receive;
        public static final int subscribe_close_sound             = R.string.subscribe_close_sound;
        public static final int subscribe_hide_setting            = R.string.subscribe_hide_setting;
        public static final int subscribe_receive_time            = R.string.subscribe_receive_time;
        public static final int subscribe_receiving               = R.string.subscribe_receiving;
        public static final int subscribe_setting                 = R.string.subscribe_setting;
        public static final int subscribe_sounding                = R.string.subscribe_sounding;
        public static final int subscribe_tip_head                = R.string.subscribe_tip_head;
        public static final int subscribe_tip_tail                = R.string.subscribe_tip_tail;
        public static final int success                           = R.string.success;
        public static final int success_prompted                  = R.string.success_prompted;
        public static final int system_hints                      = R.string.system_hints;
        public static final int takePic                           = R.string.takePic;
        public static final int take_picture_fail                 = R.string.take_picture_fail;
        public static final int task_downloading                  = R.string.task_downloading;
        public static final int tb_munion_tip_download_prefix     = R.string.tb_munion_tip_download_prefix;
        public static final int telTip                            = R.string.telTip;
        public static final int tencent_qq_app_id                 = R.string.tencent_qq_app_id;
        public static final int thank_you                         = R.string.thank_you;
        public static final int thanks                            = R.string.thanks;
        public static final int there_is_no_upgrades              = R.string.there_is_no_upgrades;
        public static final int time_priority                     = R.string.time_priority;
        public static final int timeout                           = R.string.timeout;
        public static final int tip_no_available                  = R.string.tip_no_available;
        public static final int tip_no_enough_storage             = R.string.tip_no_enough_storage;
        public static final int tip_no_network                    = R.string.tip_no_network;
        public static final int tip_unknown_error                 = R.string.tip_unknown_error;
        public static final int tip_verify_file_fail              = R.string.tip_verify_file_fail;
        public static final int tips                              = R.string.tips;
        public static final int to                                = R.string.to;
        public static final int toast_wallet_invalid              = R.string.toast_wallet_invalid;
        public static final int total_poi                         = R.string.total_poi;
        /**
         * unknown, unknown1 and unknownError are three different entries, and err_unknown_error
         * and tip_unknown_error elsewhere in this class are two more. Matching names do not share
         * text or ids, so each has to be edited on its own.
         */
        public static final int unknown                           = R.string.unknown;
        public static final int unknown1                          = R.string.unknown1;
        public static final int unknownError                      = R.string.unknownError;
        public static final int update_apk_download_fail          = R.string.update_apk_download_fail;
        public static final int update_apk_downloaded             = R.string.update_apk_downloaded;
        public static final int update_apk_downloading            = R.string.update_apk_downloading;
        public static final int upgrade                           = R.string.upgrade;
        public static final int upgrade_log_list_item_dot         = R.string.upgrade_log_list_item_dot;
        public static final int upgrade_time                      = R.string.upgrade_time;
        public static final int uploadingPictureTip               = R.string.uploadingPictureTip;
        public static final int url_error                         = R.string.url_error;
        public static final int user_password                     = R.string.user_password;
        public static final int version                           = R.string.version;
        public static final int versionInfo                       = R.string.versionInfo;
        public static final int version_update_apk_auto_downloaded = R.string.version_update_apk_auto_downloaded;
        public static final int version_update_apk_downloaded     = R.string.version_update_apk_downloaded;
        public static final int version_update_checkUpdate        = R.string.version_update_checkUpdate;
        public static final int version_update_check_for_updates  = R.string.version_update_check_for_updates;
        public static final int version_update_content            = R.string.version_update_content;
        public static final int version_update_download_notification_title = R.string.version_update_download_notification_title;
        public static final int version_update_exit_app           = R.string.version_update_exit_app;
        public static final int version_update_fail_to_create_download = R.string.version_update_fail_to_create_download;
        public static final int version_update_find_new_version   = R.string.version_update_find_new_version;
        public static final int version_update_find_new_version_push = R.string.version_update_find_new_version_push;
        public static final int version_update_install_now        = R.string.version_update_install_now;
        public static final int version_update_install_prompt     = R.string.version_update_install_prompt;
        public static final int version_update_no_new_version_apk = R.string.version_update_no_new_version_apk;
        public static final int version_update_ok                 = R.string.version_update_ok;
        public static final int version_update_update_later       = R.string.version_update_update_later;
        public static final int version_update_update_now         = R.string.version_update_update_now;
        public static final int view_detail                       = R.string.view_detail;
        public static final int view_more                         = R.string.view_more;
        public static final int view_route                        = R.string.view_route;
        public static final int waiting                           = R.string.waiting;
        public static final int web_loading_text                  = R.string.web_loading_text;
        public static final int web_log_open_url_with             = R.string.web_log_open_url_with;
        public static final int without_net_notice_text           = R.string.without_net_notice_text;
        public static final int without_net_refresh               = R.string.without_net_refresh;
        public static final int wl_please_enter_new_value         = R.string.wl_please_enter_new_value;
        public static final int wl_please_enter_other_type        = R.string.wl_please_enter_other_type;
        public static final int wl_please_enter_phone             = R.string.wl_please_enter_phone;
        public static final int wl_please_input_new_value         = R.string.wl_please_input_new_value;
        public static final int wl_please_select_error_type       = R.string.wl_please_select_error_type;
        public static final int wx_app_id                         = R.string.wx_app_id;
        public static final int wx_app_secret                     = R.string.wx_app_secret;

    }

    /**
     * Holds R.id ids. An R.id entry exists once per name in R, however many layouts declare it, so
     * one field here serves every layout that uses that id. findViewById searches only the
     * hierarchy it is called on and returns the first descendant with the id, or null when none
     * has it, so a field here says nothing about which layout holds the view.
     */
    public static final class ViewIds {
        /**
         * R.id entries come not only from android:id="@+id/..." in layouts but also from ids
         * declared in values resources and from the enum or flag values of custom attributes. A
         * field such as BOTTOM, CENTER or TOP therefore need not match any view, and findViewById
         * with it can return null.
         */
        public static final int BOTTOM                    = R.id.BOTTOM;
        public static final int CENTER                    = R.id.CENTER;
        public static final int TOP                       = R.id.TOP;
        public static final int actionbarLayoutId         = R.id.actionbarLayoutId;
        public static final int activity_domain_set       = R.id.activity_domain_set;
        public static final int address_edit              = R.id.address_edit;
        public static final int address_layout            = R.id.address_layout;
        /**
         * back also exists in StringIds and DrawableIds, where it reads R.string.back and
         * R.drawable.back. If code imports the members of two of these nested classes with static
         * on-demand imports, the simple name back becomes ambiguous and fails to compile where it
         * is used, so such code has to write the nested class name.
         */
        public static final int back                      = R.id.back;
        public static final int banner                    = R.id.banner;
        public static final int base_guide_imageview      = R.id.base_guide_imageview;
        public static final int base_guide_layout         = R.id.base_guide_layout;
        public static final int begin_time                = R.id.begin_time;
        public static final int btn_container             = R.id.btn_container;
        public static final int btn_left                  = R.id.btn_left;
        public static final int btn_ok                    = R.id.btn_ok;
        public static final int btn_right                 = R.id.btn_right;
        public static final int btn_try_again             = R.id.btn_try_again;
        public static final int buttonLayout              = R.id.buttonLayout;
        public static final int buyer                     = R.id.buyer;
        public static final int camera_top                = R.id.camera_top;
        public static final int cancel                    = R.id.cancel;
        public static final int cancelButton              = R.id.cancelButton;
        public static final int cancel_btn                = R.id.cancel_btn;
        public static final int change                    = R.id.change;
        public static final int clear_search_btn          = R.id.clear_search_btn;
        public static final int close_dialog              = R.id.close_dialog;
        public static final int close_search              = R.id.close_search;
        public static final int common_city_layout        = R.id.common_city_layout;
        public static final int common_city_list_item     = R.id.common_city_list_item;
        public static final int content                   = R.id.content;
        public static final int coupon_campaign_listview  = R.id.coupon_campaign_listview;
        public static final int coupon_my_listview        = R.id.coupon_my_listview;
        public static final int coupon_selected           = R.id.coupon_selected;
        public static final int coupon_selection_listview = R.id.coupon_selection_listview;
        public static final int coupon_selection_money_bg = R.id.coupon_selection_money_bg;
        public static final int current_city_text         = R.id.current_city_text;
        public static final int current_version           = R.id.current_version;
        public static final int decrement                 = R.id.decrement;
        public static final int deleteButton              = R.id.deleteButton;
        public static final int description               = R.id.description;
        public static final int detail_btn                = R.id.detail_btn;
        public static final int dialog_anchor             = R.id.dialog_anchor;
        public static final int dialog_btn                = R.id.dialog_btn;
        public static final int dialog_btn_left           = R.id.dialog_btn_left;
        public static final int dialog_btn_middle         = R.id.dialog_btn_middle;
        public static final int dialog_btn_right          = R.id.dialog_btn_right;
        public static final int dialog_container          = R.id.dialog_container;
        public static final int dialog_et_content         = R.id.dialog_et_content;
        public static final int dialog_item_tv            = R.id.dialog_item_tv;
        public static final int dialog_list               = R.id.dialog_list;
        public static final int dialog_tv_content         = R.id.dialog_tv_content;
        public static final int dialog_tv_tip             = R.id.dialog_tv_tip;
        public static final int dialog_tv_title           = R.id.dialog_tv_title;
        public static final int discard                   = R.id.discard;
        public static final int diviver                   = R.id.diviver;
        public static final int domain_list               = R.id.domain_list;
        public static final int domain_type_text          = R.id.domain_type_text;
        public static final int down                      = R.id.down;
        public static final int download_status_container = R.id.download_status_container;
        public static final int empt_data                 = R.id.empt_data;
        public static final int empty_img                 = R.id.empty_img;
        public static final int empty_prompt              = R.id.empty_prompt;
        public static final int end_time                  = R.id.end_time;
        public static final int et_search_view            = R.id.et_search_view;
        public static final int expire_date               = R.id.expire_date;
        public static final int expired_time              = R.id.expired_time;
        public static final int fab_expand_menu_button    = R.id.fab_expand_menu_button;
        public static final int fab_label                 = R.id.fab_label;
        public static final int fill                      = R.id.fill;
        public static final int firstInImg                = R.id.firstInImg;
        public static final int fl_empty_layout           = R.id.fl_empty_layout;
        public static final int fl_match_layout           = R.id.fl_match_layout;
        public static final int flag_view                 = R.id.flag_view;
        public static final int flashBtn                  = R.id.flashBtn;
        public static final int focus_index               = R.id.focus_index;
        public static final int foot_progress             = R.id.foot_progress;
        public static final int foot_promt                = R.id.foot_promt;
        public static final int fullWebView               = R.id.fullWebView;
        /**
         * gone, invisible and visible are R.id entries and have no link to View.GONE,
         * View.INVISIBLE and View.VISIBLE, which are separate int constants of View. The two sets
         * share only their names, so none of these fields should stand in for a visibility value.
         */
        public static final int gone                      = R.id.gone;
        /**
         * gridView and gridview are different fields because Java names are case-sensitive, and
         * they read two different R.id entries. Using one where the layout declares the other
         * compiles, but findViewById then finds no view with that id and returns null.
         */
        public static final int gridView                  = R.id.gridView;
        public static final int gridview                  = R.id.gridview;
        public static final int gv_location_choose        = R.id.gv_location_choose;
        public static final int gv_location_city          = R.id.gv_location_city;
        public static final int head_arrowImageView       = R.id.head_arrowImageView;
        public static final int head_contentLayout        = R.id.head_contentLayout;
        public static final int head_progressBar          = R.id.head_progressBar;
        public static final int head_tipsTextView         = R.id.head_tipsTextView;
        public static final int header                    = R.id.header;
        public static final int hint_text                 = R.id.hint_text;
        public static final int icon                      = R.id.icon;
        public static final int image                     = R.id.image;
        public static final int image_view_crop           = R.id.image_view_crop;
        public static final int image_view_logo           = R.id.image_view_logo;
        public static final int imgRichpushBtnBack        = R.id.imgRichpushBtnBack;
        public static final int imgView                   = R.id.imgView;
        public static final int increment                 = R.id.increment;
        public static final int input_address_btn         = R.id.input_address_btn;
        public static final int invisible                 = R.id.invisible;
        public static final int jump_to_address_tv        = R.id.jump_to_address_tv;
        public static final int layout                    = R.id.layout;
        public static final int layout_list_container     = R.id.layout_list_container;
        public static final int left                      = R.id.left;
        public static final int left_btn_container        = R.id.left_btn_container;
        public static final int left_view                 = R.id.left_view;
        public static final int listReloadBtn             = R.id.listReloadBtn;
        public static final int list_empty_view           = R.id.list_empty_view;
        public static final int list_view                 = R.id.list_view;
        public static final int list_view_parent_layout   = R.id.list_view_parent_layout;
        public static final int ll_bottom                 = R.id.ll_bottom;
        public static final int ll_location_history_log   = R.id.ll_location_history_log;
        public static final int ll_progress_container     = R.id.ll_progress_container;
        public static final int load_error_img            = R.id.load_error_img;
        public static final int load_error_tip            = R.id.load_error_tip;
        public static final int log_item_tv               = R.id.log_item_tv;
        public static final int lsh_location_selector_header_view = R.id.lsh_location_selector_header_view;
        public static final int lsl_location_selector_view = R.id.lsl_location_selector_view;
        public static final int lv_match_list             = R.id.lv_match_list;
        public static final int lv_popup_window           = R.id.lv_popup_window;
        public static final int masking                   = R.id.masking;
        public static final int message                   = R.id.message;
        public static final int middle_view               = R.id.middle_view;
        public static final int mini                      = R.id.mini;
        public static final int mock_api_host             = R.id.mock_api_host;
        public static final int mock_api_name             = R.id.mock_api_name;
        public static final int mock_check_api            = R.id.mock_check_api;
        public static final int mock_host_list            = R.id.mock_host_list;
        public static final int modify_btn                = R.id.modify_btn;
        public static final int money                     = R.id.money;
        public static final int name                      = R.id.name;
        public static final int new_domain_edit           = R.id.new_domain_edit;
        public static final int new_version               = R.id.new_version;
        public static final int no_network_tip            = R.id.no_network_tip;
        public static final int normal                    = R.id.normal;
        public static final int notice_btn                = R.id.notice_btn;
        public static final int numberpicker_input        = R.id.numberpicker_input;
        public static final int old_domain_text           = R.id.old_domain_text;
        public static final int operate_btn               = R.id.operate_btn;
        public static final int order_no                  = R.id.order_no;
        public static final int panel_take_photo          = R.id.panel_take_photo;
        public static final int plate_number_textview     = R.id.plate_number_textview;
        public static final int popLayoutId               = R.id.popLayoutId;
        /**
         * popup_content_container, popup_grid_view and popup_list_view appear both here and in
         * LayoutIds. The LayoutIds field names a layout file to inflate, while this one names a
         * view id inside some layout, and since both are plain int values the compiler cannot tell
         * which kind a call receives.
         */
        public static final int popup_content_container   = R.id.popup_content_container;
        public static final int popup_grid_view           = R.id.popup_grid_view;
        public static final int popup_list_view           = R.id.popup_list_view;
        public static final int popup_pointer_arrow_down  = R.id.popup_pointer_arrow_down;
        public static final int popup_pointer_arrow_up    = R.id.popup_pointer_arrow_up;
        public static final int price                     = R.id.price;
        /**
         * progressBar and progress_bar read two separate R.id entries, and
         * DrawableIds.progress_bar reads yet another entry of drawable kind. The spelling decides
         * which resource a caller gets, so code that looks up a progress view has to use the
         * spelling its layout declares.
         */
        public static final int progressBar               = R.id.progressBar;
        public static final int progress_bar              = R.id.progress_bar;
        public static final int progress_overview         = R.id.progress_overview;
        public static final int progress_value           = R.id.progress_value;
        public static final int province_and_city_list    = R.id.province_and_city_list;
        public static final int province_list            = R.id.province_list;
        public static final int pushPrograssBar           = R.id.pushPrograssBar;
        public static final int region_gridview           = R.id.region_gridview;
        public static final int retrieve                  = R.id.retrieve;
        public static final int right                     = R.id.right;
        public static final int right_btn_container       = R.id.right_btn_container;
        public static final int right_view                = R.id.right_view;
        public static final int rlRichpushTitleBar        = R.id.rlRichpushTitleBar;
        public static final int save                      = R.id.save;
        public static final int search_address_edit       = R.id.search_address_edit;
        public static final int search_control_layout     = R.id.search_control_layout;
        public static final int search_region_result      = R.id.search_region_result;
        public static final int search_view               = R.id.search_view;
        public static final int search_view_layout        = R.id.search_view_layout;
        public static final int selected_container        = R.id.selected_container;
        public static final int selected_item_view        = R.id.selected_item_view;
        public static final int seller                    = R.id.seller;
        public static final int show_log_btn              = R.id.show_log_btn;
        public static final int status                    = R.id.status;
        public static final int stroke                    = R.id.stroke;
        public static final int surfaceView               = R.id.surfaceView;
        public static final int takepicture               = R.id.takepicture;
        public static final int textView                  = R.id.textView;
        public static final int time                      = R.id.time;
        public static final int time_interval_cancel      = R.id.time_interval_cancel;
        public static final int time_interval_complete    = R.id.time_interval_complete;
        public static final int time_interval_title       = R.id.time_interval_title;
        public static final int tips                      = R.id.tips;
        public static final int title                     = R.id.title;
        public static final int title_bar                 = R.id.title_bar;
        public static final int title_container           = R.id.title_container;
        public static final int toast_text                = R.id.toast_text;
        /**
         * transaction_fail_layout and transaction_success_layout here are view ids, while
         * LayoutIds holds layout files of the same names; a view id can sit inside a layout file
         * that shares its name, but the two values come from different R classes and cannot be
         * swapped.
         */
        public static final int transaction_fail_layout   = R.id.transaction_fail_layout;
        public static final int transaction_success_layout = R.id.transaction_success_layout;
        public static final int truck_field_list_item_textview = R.id.truck_field_list_item_textview;
        public static final int tvRichpushTitle           = R.id.tvRichpushTitle;
        public static final int tv_city                   = R.id.tv_city;
        public static final int tv_content                = R.id.tv_content;
        public static final int tv_history_notice_text    = R.id.tv_history_notice_text;
        public static final int tv_item_value             = R.id.tv_item_value;
        public static final int tv_location_current_city  = R.id.tv_location_current_city;
        public static final int tv_location_notice        = R.id.tv_location_notice;
        public static final int tv_operator_back          = R.id.tv_operator_back;
        public static final int tv_progress_overview      = R.id.tv_progress_overview;
        public static final int tv_progress_value         = R.id.tv_progress_value;
        public static final int tv_tip                    = R.id.tv_tip;
        public static final int tv_title                  = R.id.tv_title;
        public static final int ucrop                     = R.id.ucrop;
        public static final int ucrop_frame               = R.id.ucrop_frame;
        public static final int ucrop_tips                = R.id.ucrop_tips;
        public static final int up                        = R.id.up;
        public static final int update_info_container     = R.id.update_info_container;
        public static final int username_edittext         = R.id.username_edittext;
        public static final int version_overview_tv       = R.id.version_overview_tv;
        public static final int view_bottom               = R.id.view_bottom;
        public static final int view_overlay              = R.id.view_overlay;
        public static final int visible                   = R.id.visible;
        public static final int webView                   = R.id.webView;
        public static final int web_content_layout        = R.id.web_content_layout;
        public static final int web_loading_img           = R.id.web_loading_img;
        public static final int web_loading_layout        = R.id.web_loading_layout;
        public static final int without_net_refresh       = R.id.without_net_refresh;
        public static final int wvPopwin                  = R.id.wvPopwin;
        public static final int z_base_camera_over_img    = R.id.z_base_camera_over_img;

    }

    /**
     * Holds R.style ids, the values that Activity.setTheme, a ContextThemeWrapper and the Dialog
     * constructors that take a theme id accept. A theme given to an activity through setTheme has
     * to be set before its views are inflated, since views already created keep the attributes
     * they were built with.
     */
    public static final class StyleIds {
        /**
         * A style whose XML name contains dots appears in R with each dot turned into an
         * underscore, so AiWidget_NumberPicker may stand for a style declared with a dotted name.
         * A dotted style with no parent attribute inherits from the style named before its last
         * dot, so renaming AiWidget in XML can change the styles whose names extend it as well.
         */
        public static final int AiWidget                                  = R.style.AiWidget;
        public static final int AiWidget_NumberPicker                     = R.style.AiWidget_NumberPicker;
        public static final int Animations                                = R.style.Animations;
        /**
         * If one of these Animations_ styles is used as a window animation, it goes to
         * PopupWindow.setAnimationStyle or to a window's animation attribute. The Left, Center and
         * Right variants are separate ids with no link in R, so code that picks one by position
         * has to choose the field itself.
         */
        public static final int Animations_PopDownWindow                  = R.style.Animations_PopDownWindow;
        public static final int Animations_PopDownWindow_Center           = R.style.Animations_PopDownWindow_Center;
        public static final int Animations_PopDownWindow_Left             = R.style.Animations_PopDownWindow_Left;
        public static final int Animations_PopDownWindow_Right            = R.style.Animations_PopDownWindow_Right;
        public static final int Animations_PopUpWindow                    = R.style.Animations_PopUpWindow;
        public static final int Animations_PopUpWindow_Center             = R.style.Animations_PopUpWindow_Center;
        public static final int Animations_PopUpWindow_Left               = R.style.Animations_PopUpWindow_Left;
        public static final int Animations_PopUpWindow_Right              = R.style.Animations_PopUpWindow_Right;
        public static final int AppBaseTheme                              = R.style.AppBaseTheme;
        public static final int AppTheme                                  = R.style.AppTheme;
        public static final int BaseText                                  = R.style.BaseText;
        public static final int BaseTitleBarStyle                         = R.style.BaseTitleBarStyle;
        /**
         * The BaseTitleBarStyle_DefaultStyle_ fields are separate entries of R.style. Any
         * inheritance among them is set in XML, either by a dotted name or by a parent attribute,
         * and is not visible through these int values.
         */
        public static final int BaseTitleBarStyle_DefaultStyle            = R.style.BaseTitleBarStyle_DefaultStyle;
        public static final int BaseTitleBarStyle_DefaultStyle_FullStyle  = R.style.BaseTitleBarStyle_DefaultStyle_FullStyle;
        public static final int BaseTitleBarStyle_DefaultStyle_LeftAndRightBtnStyle = R.style.BaseTitleBarStyle_DefaultStyle_LeftAndRightBtnStyle;
        public static final int BaseTitleBarStyle_DefaultStyle_LeftBtnAndTitleStyle = R.style.BaseTitleBarStyle_DefaultStyle_LeftBtnAndTitleStyle;
        public static final int BaseTitleBarStyle_DefaultStyle_OnlyLeftBtnStyle = R.style.BaseTitleBarStyle_DefaultStyle_OnlyLeftBtnStyle;
        public static final int BaseTitleBarStyle_DefaultStyle_OnlyRightBtnStyle = R.style.BaseTitleBarStyle_DefaultStyle_OnlyRightBtnStyle;
        public static final int BaseTitleBarStyle_DefaultStyle_OnlyTitleStyle = R.style.BaseTitleBarStyle_DefaultStyle_OnlyTitleStyle;
        public static final int BaseTitleBarStyle_DefaultStyle_RightBtnAndTitleStyle = R.style.BaseTitleBarStyle_DefaultStyle_RightBtnAndTitleStyle;
        public static final int ConditionSeparatedTitle                   = R.style.ConditionSeparatedTitle;
        public static final int CustomDialog                              = R.style.CustomDialog;
        public static final int CustomProgressBarStyleLarge               = R.style.CustomProgressBarStyleLarge;
        public static final int DialogActivity                            = R.style.DialogActivity;
        public static final int Dialog_Style                              = R.style.Dialog_Style;
        public static final int HorizontalDividerView                     = R.style.HorizontalDividerView;
        public static final int ListView                                  = R.style.ListView;
        public static final int ListView_defListItem                      = R.style.ListView_defListItem;
        public static final int LocationGridViewStyle                     = R.style.LocationGridViewStyle;
        public static final int LocationSelectorItem                      = R.style.LocationSelectorItem;
        public static final int LocationSelectorTextStyle                 = R.style.LocationSelectorTextStyle;
        public static final int MyDialogStyle                             = R.style.MyDialogStyle;
        public static final int Text_primaryListTitle                     = R.style.Text_primaryListTitle;
        public static final int Text_primaryTitle                         = R.style.Text_primaryTitle;
        public static final int Text_secondaryListTitle                   = R.style.Text_secondaryListTitle;
        public static final int Text_thirdListTitle                       = R.style.Text_thirdListTitle;
        public static final int ToastContent                              = R.style.ToastContent;
        public static final int ToastLayout                               = R.style.ToastLayout;
        public static final int ToastTips                                 = R.style.ToastTips;
        public static final int ToastTitle                                = R.style.ToastTitle;
        public static final int Wlqq_First_Text_Style                     = R.style.Wlqq_First_Text_Style;
        public static final int Wlqq_Fourth_Text_Style                    = R.style.Wlqq_Fourth_Text_Style;
        public static final int Wlqq_Second_Text_Style                    = R.style.Wlqq_Second_Text_Style;
        public static final int Wlqq_Third_Text_Style                     = R.style.Wlqq_Third_Text_Style;
        /**
         * Value resources such as styles and strings may use capitals in their names, unlike
         * layouts and drawables, whose names come from file names. That is why this class mixes
         * names such as CustomDialog with lower-case ones such as dialog_list_anim_style, while
         * LayoutIds and DrawableIds use only lower case.
         */
        public static final int dialog_list_anim_style                    = R.style.dialog_list_anim_style;
        public static final int list_dialog                               = R.style.list_dialog;
        public static final int listview_style                            = R.style.listview_style;
        public static final int menu_labels_style                         = R.style.menu_labels_style;
        public static final int progress_dialog                           = R.style.progress_dialog;
        public static final int share_dialog                              = R.style.share_dialog;

    }

    /**
     * Holds R.layout ids, one per layout file. When passed to Activity.setContentView or
     * LayoutInflater.inflate, the id picks, at inflation time, the file variant that matches the
     * current configuration, for example a copy under layout-land when the screen is in landscape,
     * so one field covers all variants of a layout.
     */
    public static final class LayoutIds {
        /**
         * Layout names come from file names, which Android limits to lower-case letters, digits
         * and underscores, and which must also form a valid Java identifier for the R field. A
         * layout file renamed with a capital letter, a hyphen or a leading digit fails the
         * resource build before this class is compiled.
         */
        public static final int activity_address_select            = R.layout.activity_address_select;
        public static final int activity_camera                    = R.layout.activity_camera;
        public static final int activity_choose_plate_number       = R.layout.activity_choose_plate_number;
        public static final int activity_common_guide              = R.layout.activity_common_guide;
        public static final int activity_coupon_campaign           = R.layout.activity_coupon_campaign;
        public static final int activity_coupon_my                 = R.layout.activity_coupon_my;
        public static final int activity_coupon_selection          = R.layout.activity_coupon_selection;
        public static final int activity_domain_set                = R.layout.activity_domain_set;
        public static final int activity_h5_debug_web              = R.layout.activity_h5_debug_web;
        public static final int activity_location_selector         = R.layout.activity_location_selector;
        public static final int activity_web                       = R.layout.activity_web;
        public static final int activity_web_layout                = R.layout.activity_web_layout;
        public static final int choose_plate_number_item           = R.layout.choose_plate_number_item;
        public static final int coupon_campaign_item               = R.layout.coupon_campaign_item;
        public static final int coupon_my_item                     = R.layout.coupon_my_item;
        public static final int coupon_selection_item              = R.layout.coupon_selection_item;
        public static final int cropimage                          = R.layout.cropimage;
        public static final int custom_progress_dialog             = R.layout.custom_progress_dialog;
        public static final int custom_toast                       = R.layout.custom_toast;
        public static final int dashboard                          = R.layout.dashboard;
        public static final int dialog_html                        = R.layout.dialog_html;
        public static final int dialog_list_layout                 = R.layout.dialog_list_layout;
        public static final int domain_item                        = R.layout.domain_item;
        public static final int force_update_dialog                = R.layout.force_update_dialog;
        public static final int full_toast_layout                  = R.layout.full_toast_layout;
        public static final int h5_error_page                      = R.layout.h5_error_page;
        /**
         * header is also a field of ViewIds, which reads R.id.header. This one names a layout file
         * and that one names a view id, so code using both has to qualify them by their nested
         * class.
         */
        public static final int header                             = R.layout.header;
        public static final int header_select_address              = R.layout.header_select_address;
        public static final int install_dialog                     = R.layout.install_dialog;
        public static final int install_help_dialog                = R.layout.install_help_dialog;
        public static final int item_clear_history                 = R.layout.item_clear_history;
        public static final int item_layout                        = R.layout.item_layout;
        public static final int item_privonce_layout               = R.layout.item_privonce_layout;
        public static final int item_select_platform               = R.layout.item_select_platform;
        public static final int item_web_log                       = R.layout.item_web_log;
        public static final int jpush_popwin_layout                = R.layout.jpush_popwin_layout;
        public static final int jpush_webview_layout               = R.layout.jpush_webview_layout;
        public static final int layout_item_search                 = R.layout.layout_item_search;
        public static final int layout_location_header             = R.layout.layout_location_header;
        public static final int layout_location_selector           = R.layout.layout_location_selector;
        public static final int layout_search                      = R.layout.layout_search;
        public static final int list_empty_layout                  = R.layout.list_empty_layout;
        public static final int list_empty_view                    = R.layout.list_empty_view;
        public static final int list_error_view_layout             = R.layout.list_error_view_layout;
        public static final int list_first_in_view_layout          = R.layout.list_first_in_view_layout;
        public static final int listview_foot                      = R.layout.listview_foot;
        public static final int listview_head                      = R.layout.listview_head;
        public static final int menu_animation_button              = R.layout.menu_animation_button;
        public static final int mock_host_item                     = R.layout.mock_host_item;
        public static final int mockactivity                       = R.layout.mockactivity;
        public static final int number_picker                      = R.layout.number_picker;
        public static final int plugin_center_activity             = R.layout.plugin_center_activity;
        public static final int plugin_item                        = R.layout.plugin_item;
        public static final int popup_content_container            = R.layout.popup_content_container;
        public static final int popup_grid_view                    = R.layout.popup_grid_view;
        public static final int popup_list_view                    = R.layout.popup_list_view;
        public static final int popupwindow_lv                     = R.layout.popupwindow_lv;
        public static final int region_content_view                = R.layout.region_content_view;
        public static final int region_gridview                    = R.layout.region_gridview;
        public static final int region_list_item                   = R.layout.region_list_item;
        public static final int region_selected_text               = R.layout.region_selected_text;
        public static final int region_text                        = R.layout.region_text;
        public static final int search_address_view                = R.layout.search_address_view;
        public static final int select_platform                    = R.layout.select_platform;
        public static final int separator1_view                    = R.layout.separator1_view;
        public static final int text                               = R.layout.text;
        public static final int time_interval_picker               = R.layout.time_interval_picker;
        public static final int transaction_activity               = R.layout.transaction_activity;
        public static final int transaction_fail_layout            = R.layout.transaction_fail_layout;
        public static final int transaction_success_layout         = R.layout.transaction_success_layout;
        public static final int ucrop_activity_photobox            = R.layout.ucrop_activity_photobox;
        public static final int ucrop_header                       = R.layout.ucrop_header;
        public static final int ucrop_view                         = R.layout.ucrop_view;
        public static final int update_dialog                      = R.layout.update_dialog;
        /**
         * The trailing _2 is part of the file name. update_dialog and update_dialog_2 are
         * unrelated R.layout entries with no fallback or ordering between them.
         */
        public static final int update_dialog_2                    = R.layout.update_dialog_2;
        public static final int web_list_dialog_item_layout        = R.layout.web_list_dialog_item_layout;
        public static final int wlqq_dialog_base_layout            = R.layout.wlqq_dialog_base_layout;
        public static final int wlqq_dialog_single_btn             = R.layout.wlqq_dialog_single_btn;
        public static final int wlqq_dialog_three_btn              = R.layout.wlqq_dialog_three_btn;
        public static final int wlqq_dialog_two_btn                = R.layout.wlqq_dialog_two_btn;
        public static final int wlqq_widget_base_title_bar         = R.layout.wlqq_widget_base_title_bar;
        public static final int wlqq_widget_network_hint           = R.layout.wlqq_widget_network_hint;

    }

    /**
     * Holds R.drawable ids. One name covers every density and qualifier variant of a drawable
     * file, and Resources.getDrawable or Context.getDrawable picks the matching variant on each
     * call. XML drawables, such as state-list selectors, use the same id space as bitmap files.
     */
    public static final class DrawableIds {
        public static final int arrow_down                     = R.drawable.arrow_down;
        public static final int arrow_up                       = R.drawable.arrow_up;
        public static final int back                           = R.drawable.back;
        public static final int back_button_bg                 = R.drawable.back_button_bg;
        public static final int back_pressed                   = R.drawable.back_pressed;
        public static final int back_space_selector            = R.drawable.back_space_selector;
        public static final int bg_btn_blueline                = R.drawable.bg_btn_blueline;
        public static final int bg_btn_bluesolid               = R.drawable.bg_btn_bluesolid;
        public static final int bg_btn_greensolid              = R.drawable.bg_btn_greensolid;
        public static final int bg_custom_dialog               = R.drawable.bg_custom_dialog;
        public static final int bg_edit                        = R.drawable.bg_edit;
        public static final int bg_edit_pressed                = R.drawable.bg_edit_pressed;
        public static final int bg_licence                     = R.drawable.bg_licence;
        public static final int bg_middle                      = R.drawable.bg_middle;
        public static final int bg_middle_pressed              = R.drawable.bg_middle_pressed;
        public static final int btn_backspace                  = R.drawable.btn_backspace;
        public static final int btn_backspace_normal           = R.drawable.btn_backspace_normal;
        public static final int btn_backspace_pressed          = R.drawable.btn_backspace_pressed;
        public static final int btn_blue_solid_disable         = R.drawable.btn_blue_solid_disable;
        public static final int btn_blueline_normal            = R.drawable.btn_blueline_normal;
        public static final int btn_blueline_press             = R.drawable.btn_blueline_press;
        public static final int btn_bluesolid_normal           = R.drawable.btn_bluesolid_normal;
        public static final int btn_bluesolid_press            = R.drawable.btn_bluesolid_press;
        public static final int btn_delete_selector            = R.drawable.btn_delete_selector;
        public static final int btn_disable                    = R.drawable.btn_disable;
        public static final int btn_exit_bg                    = R.drawable.btn_exit_bg;
        public static final int btn_greensolid_normal          = R.drawable.btn_greensolid_normal;
        public static final int btn_greensolid_press           = R.drawable.btn_greensolid_press;
        public static final int btn_locate_normal              = R.drawable.btn_locate_normal;
        public static final int btn_locate_pressed             = R.drawable.btn_locate_pressed;
        public static final int btn_login                      = R.drawable.btn_login;
        public static final int btn_login_pressed              = R.drawable.btn_login_pressed;
        public static final int btn_orange                     = R.drawable.btn_orange;
        public static final int btn_orange_pressed             = R.drawable.btn_orange_pressed;
        public static final int btn_take_photo                 = R.drawable.btn_take_photo;
        public static final int btn_white_normal               = R.drawable.btn_white_normal;
        public static final int btn_white_pressed              = R.drawable.btn_white_pressed;
        public static final int button_bg                      = R.drawable.button_bg;
        public static final int button_bg_normal               = R.drawable.button_bg_normal;
        public static final int button_bg_pressed              = R.drawable.button_bg_pressed;
        public static final int cam_focus                      = R.drawable.cam_focus;
        public static final int camera_flash_auto              = R.drawable.camera_flash_auto;
        public static final int camera_flash_off               = R.drawable.camera_flash_off;
        public static final int camera_flash_on                = R.drawable.camera_flash_on;
        public static final int camera_flip                    = R.drawable.camera_flip;
        public static final int camera_library                 = R.drawable.camera_library;
        public static final int cancel_button_bg               = R.drawable.cancel_button_bg;
        public static final int cancel_button_normal_bg        = R.drawable.cancel_button_normal_bg;
        public static final int cancel_button_pressed_bg       = R.drawable.cancel_button_pressed_bg;
        /**
         * car_01 to car_06 are separate ids. R does not guarantee that they are consecutive or
         * ordered, so code that needs them in sequence has to list these fields rather than add an
         * offset to car_01.
         */
        public static final int car_01                         = R.drawable.car_01;
        public static final int car_02                         = R.drawable.car_02;
        public static final int car_03                         = R.drawable.car_03;
        public static final int car_04                         = R.drawable.car_04;
        public static final int car_05                         = R.drawable.car_05;
        public static final int car_06                         = R.drawable.car_06;
        public static final int choose_plate_number_item_bg    = R.drawable.choose_plate_number_item_bg;
        public static final int close                          = R.drawable.close;
        public static final int close_icon                     = R.drawable.close_icon;
        public static final int coming_soon_bottom             = R.drawable.coming_soon_bottom;
        public static final int coupon_bg_left_edge_normal     = R.drawable.coupon_bg_left_edge_normal;
        public static final int coupon_bg_left_edge_pressed    = R.drawable.coupon_bg_left_edge_pressed;
        public static final int coupon_bg_left_edge_repeat_normal = R.drawable.coupon_bg_left_edge_repeat_normal;
        public static final int coupon_bg_left_edge_repeat_pressed = R.drawable.coupon_bg_left_edge_repeat_pressed;
        public static final int coupon_bg_left_edge_repeat_selector = R.drawable.coupon_bg_left_edge_repeat_selector;
        public static final int coupon_bg_money_selector       = R.drawable.coupon_bg_money_selector;
        public static final int coupon_bit_drawable            = R.drawable.coupon_bit_drawable;
        public static final int coupon_card_bottom_part        = R.drawable.coupon_card_bottom_part;
        public static final int coupon_mark_selected           = R.drawable.coupon_mark_selected;
        public static final int custom_progress_indeterminate  = R.drawable.custom_progress_indeterminate;
        public static final int dialog_bg                      = R.drawable.dialog_bg;
        public static final int dialog_btn_disable_drawable    = R.drawable.dialog_btn_disable_drawable;
        public static final int dialog_edit_bg                 = R.drawable.dialog_edit_bg;
        public static final int dialog_left_btn_nor_drawable   = R.drawable.dialog_left_btn_nor_drawable;
        public static final int dialog_left_btn_pre_drawable   = R.drawable.dialog_left_btn_pre_drawable;
        public static final int dialog_right_btn_nor_drawable  = R.drawable.dialog_right_btn_nor_drawable;
        public static final int dialog_right_btn_pre_drawable  = R.drawable.dialog_right_btn_pre_drawable;
        /**
         * first_in_c1 to first_in_c6 are separate ids with no numeric relation, just as the car_
         * entries are, so a loop over them needs an explicit array of these fields.
         */
        public static final int first_in_c1                    = R.drawable.first_in_c1;
        public static final int first_in_c2                    = R.drawable.first_in_c2;
        public static final int first_in_c3                    = R.drawable.first_in_c3;
        public static final int first_in_c4                    = R.drawable.first_in_c4;
        public static final int first_in_c5                    = R.drawable.first_in_c5;
        public static final int first_in_c6                    = R.drawable.first_in_c6;
        public static final int grid_item_selector             = R.drawable.grid_item_selector;
        public static final int grid_selector                  = R.drawable.grid_selector;
        public static final int head                           = R.drawable.head;
        public static final int head_back_button_bg            = R.drawable.head_back_button_bg;
        public static final int ic_coupon_expired              = R.drawable.ic_coupon_expired;
        public static final int ic_coupon_usable               = R.drawable.ic_coupon_usable;
        public static final int ic_coupon_used                 = R.drawable.ic_coupon_used;
        public static final int ic_edit                        = R.drawable.ic_edit;
        public static final int ic_menu                        = R.drawable.ic_menu;
        public static final int ic_play_log                    = R.drawable.ic_play_log;
        public static final int ic_plugin                      = R.drawable.ic_plugin;
        public static final int icon_backspace                 = R.drawable.icon_backspace;
        public static final int icon_backspace_normal          = R.drawable.icon_backspace_normal;
        public static final int icon_backspace_pressed         = R.drawable.icon_backspace_pressed;
        public static final int icon_blue                      = R.drawable.icon_blue;
        public static final int icon_clear_text               = R.drawable.icon_clear_text;
        public static final int icon_close_new                 = R.drawable.icon_close_new;
        public static final int icon_coupon                    = R.drawable.icon_coupon;
        public static final int icon_dashed                    = R.drawable.icon_dashed;
        public static final int icon_delete_normal             = R.drawable.icon_delete_normal;
        public static final int icon_delete_pressed            = R.drawable.icon_delete_pressed;
        public static final int icon_face_fail                 = R.drawable.icon_face_fail;
        public static final int icon_goods_tag_close           = R.drawable.icon_goods_tag_close;
        public static final int icon_location                  = R.drawable.icon_location;
        /**
         * icon_location_10 sits between icon_location_1 and icon_location_2 because these fields
         * follow name order, not numeric order. As with car_01, the ids carry no sequence to
         * compute from, so a lookup by number needs its own table of fields.
         */
        public static final int icon_location_1                = R.drawable.icon_location_1;
        public static final int icon_location_10               = R.drawable.icon_location_10;
        public static final int icon_location_2                = R.drawable.icon_location_2;
        public static final int icon_location_3                = R.drawable.icon_location_3;
        public static final int icon_location_4                = R.drawable.icon_location_4;
        public static final int icon_location_5                = R.drawable.icon_location_5;
        public static final int icon_location_6                = R.drawable.icon_location_6;
        public static final int icon_location_7                = R.drawable.icon_location_7;
        public static final int icon_location_8                = R.drawable.icon_location_8;
        public static final int icon_location_9                = R.drawable.icon_location_9;
        public static final int icon_location_current          = R.drawable.icon_location_current;
        public static final int icon_location_mback            = R.drawable.icon_location_mback;
        public static final int icon_location_refresh          = R.drawable.icon_location_refresh;
        public static final int icon_nav_arrow_back            = R.drawable.icon_nav_arrow_back;
        public static final int icon_share_copy                = R.drawable.icon_share_copy;
        public static final int icon_share_qq                  = R.drawable.icon_share_qq;
        public static final int icon_share_qzone               = R.drawable.icon_share_qzone;
        public static final int icon_share_shortmessage        = R.drawable.icon_share_shortmessage;
        public static final int icon_share_wechat              = R.drawable.icon_share_wechat;
        public static final int icon_share_wechatmoments       = R.drawable.icon_share_wechatmoments;
        public static final int invalid                        = R.drawable.invalid;
        public static final int item_border                    = R.drawable.item_border;
        public static final int item_border_selected           = R.drawable.item_border_selected;
        public static final int jpush_ic_richpush_actionbar_back = R.drawable.jpush_ic_richpush_actionbar_back;
        public static final int jpush_ic_richpush_actionbar_divider = R.drawable.jpush_ic_richpush_actionbar_divider;
        public static final int jpush_richpush_btn_selector    = R.drawable.jpush_richpush_btn_selector;
        public static final int jpush_richpush_progressbar     = R.drawable.jpush_richpush_progressbar;
        public static final int layer_item_location_normal     = R.drawable.layer_item_location_normal;
        public static final int layer_select_allframe_normal  = R.drawable.layer_select_allframe_normal;
        public static final int layer_select_allframe_selected = R.drawable.layer_select_allframe_selected;
        public static final int list_error_img                 = R.drawable.list_error_img;
        public static final int list_item_bg                   = R.drawable.list_item_bg;
        public static final int list_select                    = R.drawable.list_select;
		public static final int list_selector                  = R.drawable.list_selector;
        public static final int list_selector_condition_item   = R.drawable.list_selector_condition_item;
        public static final int list_selector_default          = R.drawable.list_selector_default;
        public static final int loading                        = R.drawable.loading;
        public static final int locate_button_bg               = R.drawable.locate_button_bg;
        public static final int location_marker                = R.drawable.location_marker;
        /**
         * The double underscore is part of the file name, so the field must keep it; a
         * single-underscore spelling would name an R field that does not exist and stop the build.
         */
        public static final int login_button__pressed_bg       = R.drawable.login_button__pressed_bg;
        public static final int login_button_bg                = R.drawable.login_button_bg;
        public static final int login_button_normal_bg         = R.drawable.login_button_normal_bg;
        public static final int marker                         = R.drawable.marker;
        public static final int mc2                            = R.drawable.mc2;
        public static final int mid_pressed_bg                 = R.drawable.mid_pressed_bg;
        /**
         * orange1, orange2 and orange3 are three separate drawable files. The digits only tell the
         * names apart and imply no order among the ids.
         */
        public static final int orange1                        = R.drawable.orange1;
        public static final int orange2                        = R.drawable.orange2;
        public static final int orange3                        = R.drawable.orange3;
        public static final int plugin_progress_bar            = R.drawable.plugin_progress_bar;
        public static final int pointer_arrow_down             = R.drawable.pointer_arrow_down;
        public static final int pointer_arrow_up               = R.drawable.pointer_arrow_up;
        public static final int progress_bar                   = R.drawable.progress_bar;
        public static final int region_item_selected           = R.drawable.region_item_selected;
        public static final int region_list_selector           = R.drawable.region_list_selector;
        public static final int search_icon                    = R.drawable.search_icon;
        public static final int separator                      = R.drawable.separator;
        public static final int shape_blue_btn                 = R.drawable.shape_blue_btn;
        public static final int shape_cricle_mbutton           = R.drawable.shape_cricle_mbutton;
        public static final int shape_cricle_mbutton_blue      = R.drawable.shape_cricle_mbutton_blue;
        public static final int shape_item_location_selected   = R.drawable.shape_item_location_selected;
        public static final int shape_selector_item_allframe_normal = R.drawable.shape_selector_item_allframe_normal;
        public static final int shape_selector_item_allframe_selected = R.drawable.shape_selector_item_allframe_selected;
        public static final int ssdk_auth_title_back           = R.drawable.ssdk_auth_title_back;
        public static final int ssdk_back_arr                  = R.drawable.ssdk_back_arr;
        public static final int ssdk_oks_classic_check_checked = R.drawable.ssdk_oks_classic_check_checked;
        public static final int ssdk_oks_classic_check_default = R.drawable.ssdk_oks_classic_check_default;
        public static final int ssdk_oks_classic_platform_cell_back = R.drawable.ssdk_oks_classic_platform_cell_back;
        public static final int ssdk_oks_classic_platfrom_cell_back_nor = R.drawable.ssdk_oks_classic_platfrom_cell_back_nor;
        public static final int ssdk_oks_classic_platfrom_cell_back_sel = R.drawable.ssdk_oks_classic_platfrom_cell_back_sel;
        public static final int ssdk_oks_classic_progressbar    = R.drawable.ssdk_oks_classic_progressbar;
        public static final int ssdk_oks_classic_qq            = R.drawable.ssdk_oks_classic_qq;
        public static final int ssdk_oks_classic_qzone         = R.drawable.ssdk_oks_classic_qzone;
        public static final int ssdk_oks_classic_wechat        = R.drawable.ssdk_oks_classic_wechat;
        public static final int ssdk_oks_classic_wechatmoments = R.drawable.ssdk_oks_classic_wechatmoments;
        public static final int ssdk_oks_ptr_ptr               = R.drawable.ssdk_oks_ptr_ptr;
        public static final int ssdk_title_div                 = R.drawable.ssdk_title_div;
        public static final int test_shape                     = R.drawable.test_shape;
        public static final int text_normal                    = R.drawable.text_normal;
        public static final int thumbnails                     = R.drawable.thumbnails;
        public static final int title_btn_bg                   = R.drawable.title_btn_bg;
        public static final int title_btn_normal               = R.drawable.title_btn_normal;
        public static final int title_btn_pressed              = R.drawable.title_btn_pressed;
        public static final int tint_gray_drawable             = R.drawable.tint_gray_drawable;
        public static final int ucrop_ic_crop                  = R.drawable.ucrop_ic_crop;
        public static final int update_dialog_title_icon       = R.drawable.update_dialog_title_icon;
        public static final int wb_back_btn_normal             = R.drawable.wb_back_btn_normal;
        public static final int wb_back_btn_pressed            = R.drawable.wb_back_btn_pressed;
        public static final int wb_btn                         = R.drawable.wb_btn;
        public static final int wb_btn_normal                  = R.drawable.wb_btn_normal;
        public static final int wb_btn_pressed                 = R.drawable.wb_btn_pressed;
        public static final int web_debug_bg                   = R.drawable.web_debug_bg;
        public static final int web_without_net_radius_rect    = R.drawable.web_without_net_radius_rect;
        public static final int webview_progress_bar_states    = R.drawable.webview_progress_bar_states;
        public static final int white_drawable                 = R.drawable.white_drawable;
        public static final int without_net_icon               = R.drawable.without_net_icon;
        public static final int wlqq_dialog_btn_bg_sel         = R.drawable.wlqq_dialog_btn_bg_sel;
        /**
         * Although the name mentions a text colour, this field reads R.drawable, so the file sits
         * among drawable resources. A call that loads by resource kind should treat it as a
         * drawable id, not a colour id.
         */
        public static final int wlqq_dialog_btn_text_color     = R.drawable.wlqq_dialog_btn_text_color;
        public static final int wlqq_dialog_left_btn_bg_sel    = R.drawable.wlqq_dialog_left_btn_bg_sel;
        public static final int wlqq_dialog_right_btn_bg_sel   = R.drawable.wlqq_dialog_right_btn_bg_sel;
        public static final int wlqq_popup_window_arrow_down   = R.drawable.wlqq_popup_window_arrow_down;
        public static final int wlqq_popup_window_arrow_up     = R.drawable.wlqq_popup_window_arrow_up;
        public static final int wlqq_popup_window_bg           = R.drawable.wlqq_popup_window_bg;

    }

}
