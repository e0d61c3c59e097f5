/*
 * Maps each string resource name to the int identifier that Android resource lookups take, as
 * public static final int constants with no methods and no mutable state. Callers pass a field
 * such as confirm to a lookup instead of writing the number itself. Every value here shares the
 * high bits 0x7f12 and differs only in the low 16 bits. Because each field is a compile-time
 * constant, the Java compiler copies its value into every class that reads it, so a changed value
 * reaches a caller only when that caller is recompiled.
 */
package com.quavatro.tenon.login;

/**
 * The class is final, so no subclass can add or shadow identifiers. Its fields are static, so
 * callers read them through the class name and never need an instance.
 */
public final class R$string {
    /**
     * Values rise strictly from each field to the next, from 0x7f120003 here to 0x7f12032f at the
     * end, so no two fields share a value. They are not contiguous, though:
     * abc_toolbar_collapse_description is 0x7f12001d and the next field is 0x7f120021, a step of
     * 4. Code must not derive one identifier from another by adding an offset.
     */
    public static final int abc_action_bar_home_description = 0x7f120003;
    public static final int abc_action_bar_up_description = 0x7f120004;
    public static final int abc_action_menu_overflow_description = 0x7f120005;
    public static final int abc_action_mode_done = 0x7f120006;
    public static final int abc_activity_chooser_view_see_all = 0x7f120007;
    public static final int abc_activitychooserview_choose_application = 0x7f120008;
    public static final int abc_capital_off = 0x7f120009;
    public static final int abc_capital_on = 0x7f12000a;
    public static final int abc_menu_alt_shortcut_label = 0x7f12000b;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f12000c;
    public static final int abc_menu_delete_shortcut_label = 0x7f12000d;
    public static final int abc_menu_enter_shortcut_label = 0x7f12000e;
    public static final int abc_menu_function_shortcut_label = 0x7f12000f;
    public static final int abc_menu_meta_shortcut_label = 0x7f120010;
    public static final int abc_menu_shift_shortcut_label = 0x7f120011;
    public static final int abc_menu_space_shortcut_label = 0x7f120012;
    public static final int abc_menu_sym_shortcut_label = 0x7f120013;
    public static final int abc_prepend_shortcut_label = 0x7f120014;
    public static final int abc_search_hint = 0x7f120015;
    public static final int abc_searchview_description_clear = 0x7f120016;
    public static final int abc_searchview_description_query = 0x7f120017;
    public static final int abc_searchview_description_search = 0x7f120018;
    public static final int abc_searchview_description_submit = 0x7f120019;
    public static final int abc_searchview_description_voice = 0x7f12001a;
    public static final int abc_shareactionprovider_share_with = 0x7f12001b;
    public static final int abc_shareactionprovider_share_with_application = 0x7f12001c;
    public static final int abc_toolbar_collapse_description = 0x7f12001d;
    /**
     * The account_ run starts after that step at 0x7f120021 and has two more breaks of its own.
     * Between 0x7f120029 and 0x7f12002c the values 0x7f12002a and 0x7f12002b are skipped, and
     * account_safe_phonenum_bind (0x7f12002c) and account_smscode_request_toomuch (0x7f120030) sit
     * 4 apart.
     */
    public static final int account_captcha_invalid = 0x7f120021;
    public static final int account_eeail_used = 0x7f120022;
    public static final int account_email_activated = 0x7f120023;
    public static final int account_email_need_activation = 0x7f120024;
    public static final int account_mobile_activated = 0x7f120025;
    public static final int account_mobile_need_activation = 0x7f120026;
    public static final int account_mobile_used = 0x7f120027;
    public static final int account_need_activation = 0x7f120028;
    public static final int account_photo_over_max = 0x7f120029;
    public static final int account_safe_phonenum_bind = 0x7f12002c;
    public static final int account_smscode_request_toomuch = 0x7f120030;
    public static final int account_upload_fail = 0x7f120031;
    public static final int account_uploading_image = 0x7f120032;
    public static final int account_user_pass_error = 0x7f120033;
    /**
     * These three identifiers are consecutive, 0x7f120034 to 0x7f120036. Any hand edit must keep
     * every value unique, since two fields with equal values would make a lookup by either name
     * return the same resource.
     */
    public static final int active_time_day = 0x7f120034;
    public static final int active_time_hour = 0x7f120035;
    public static final int active_time_minute = 0x7f120036;
    public static final int androidx_camera_default_config_provider = 0x7f120037;
    /**
     * After app_name (0x7f120038) the next value is 0x7f12003a and the one after that is
     * 0x7f12003e, so this stretch has steps of 2 and 4 between neighbours.
     */
    public static final int app_name = 0x7f120038;
    public static final int appbar_scrolling_view_behavior = 0x7f12003a;
    public static final int apply_for_permission = 0x7f12003e;
    public static final int apply_for_photo_permission = 0x7f12003f;
    /**
     * The step from apply_for_photo_permission (0x7f12003f) to this field (0x7f120052) is 0x13,
     * that is 19, wider than any step before it in the list.
     */
    public static final int bottom_sheet_behavior = 0x7f120052;
    /**
     * These three adjacent identifiers, 0x7f120076 to 0x7f120078, come 0x24 (36) after
     * bottom_sheet_behavior.
     */
    public static final int character_counter_content_description = 0x7f120076;
    public static final int character_counter_overflowed_content_description = 0x7f120077;
    public static final int character_counter_pattern = 0x7f120078;
    public static final int charge_bind = 0x7f120079;
    public static final int charge_free_num = 0x7f12007a;
    public static final int charge_value_default = 0x7f12007b;
    /**
     * The seven chat_time_ identifiers run unbroken from 0x7f12007e to 0x7f120084. As a check,
     * 0x84 - 0x7e + 1 = 7 matches the number of fields, so no value inside the run is skipped or
     * repeated.
     */
    public static final int chat_time_date_format = 0x7f12007e;
    public static final int chat_time_format_today = 0x7f12007f;
    public static final int chat_time_format_today_afternoon = 0x7f120080;
    public static final int chat_time_format_today_forenoon = 0x7f120081;
    public static final int chat_time_format_today_zero = 0x7f120082;
    public static final int chat_time_justnow = 0x7f120083;
    public static final int chat_time_yesterday = 0x7f120084;
    public static final int chip_text = 0x7f120085;
    public static final int clear_text_end_icon_content_description = 0x7f120087;
    /**
     * confirm, confirm_1 and confirm_2 hold three distinct identifiers, 0x7f12008f, 0x7f120090 and
     * 0x7f120091. A lookup by one of them never returns the resource behind another.
     */
    public static final int confirm = 0x7f12008f;
    public static final int confirm_1 = 0x7f120090;
    public static final int confirm_2 = 0x7f120091;
    /**
     * The nine cube_ptr_ fields span 0x7f120092 to 0x7f12009a with no gap and follow confirm_2
     * directly. 0x9a - 0x92 + 1 = 9 confirms the count.
     */
    public static final int cube_ptr_hours_ago = 0x7f120092;
    public static final int cube_ptr_last_update = 0x7f120093;
    public static final int cube_ptr_minutes_ago = 0x7f120094;
    public static final int cube_ptr_pull_down = 0x7f120095;
    public static final int cube_ptr_pull_down_to_refresh = 0x7f120096;
    public static final int cube_ptr_refresh_complete = 0x7f120097;
    public static final int cube_ptr_refreshing = 0x7f120098;
    public static final int cube_ptr_release_to_refresh = 0x7f120099;
    public static final int cube_ptr_seconds_ago = 0x7f12009a;
    public static final int day_ago_str = 0x7f12009b;
    public static final int default_nick_name = 0x7f12009c;
    public static final int default_user_location = 0x7f12009d;
    public static final int default_user_tab_location = 0x7f12009e;
    /**
     * dialog_loading (0x7f1200a6) sits 8 above default_user_tab_location (0x7f12009e).
     */
    public static final int dialog_loading = 0x7f1200a6;
    public static final int error_icon_content_description = 0x7f1200bc;
    public static final int exposed_dropdown_menu_content_description = 0x7f1200bd;
    public static final int fab_transformation_scrim_behavior = 0x7f1200be;
    public static final int fab_transformation_sheet_behavior = 0x7f1200bf;
    /**
     * The global_ run begins 0x43 (67) above fab_transformation_sheet_behavior. Inside it,
     * 0x7f120108 is skipped between global_next (0x7f120107) and global_save_pic (0x7f120109), so
     * these fields cannot be indexed by offset from global_cancel.
     */
    public static final int global_cancel = 0x7f120102;
    public static final int global_clipboard = 0x7f120103;
    public static final int global_copy_success = 0x7f120104;
    public static final int global_delete = 0x7f120105;
    public static final int global_more = 0x7f120106;
    public static final int global_next = 0x7f120107;
    public static final int global_save_pic = 0x7f120109;
    public static final int global_save_success = 0x7f12010a;
    public static final int global_tip = 0x7f12010b;
    public static final int hall_choice_sex = 0x7f120110;
    public static final int hall_follow = 0x7f120111;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f120115;
    /**
     * hour_ago_str (0x7f120160) is 0x4b, that is 75, above hide_bottom_view_on_scroll_behavior
     * (0x7f120115). This is the largest step between neighbouring fields in this class.
     */
    public static final int hour_ago_str = 0x7f120160;
    public static final int icon_content_description = 0x7f120161;
    /**
     * The six fields from 0x7f120162 to 0x7f120168 skip 0x7f120166, so the fourth and fifth of
     * them are 2 apart rather than 1.
     */
    public static final int inke_cancle = 0x7f120162;
    public static final int inke_complete = 0x7f120163;
    public static final int inke_live_record_watching = 0x7f120164;
    public static final int inke_next = 0x7f120165;
    public static final int inke_video = 0x7f120167;
    public static final int inke_video_old = 0x7f120168;
    public static final int input_verifycode = 0x7f120169;
    public static final int item_view_role_description = 0x7f12016e;
    public static final int layout_user_location_default = 0x7f120174;
    /**
     * The live_ fields come after a step of 42, from 0x7f120174 to 0x7f12019e. They then run
     * unbroken for ten values, up to and including loading_text at 0x7f1201a7.
     */
    public static final int live_announcement_hour = 0x7f12019e;
    public static final int live_announcement_minute = 0x7f12019f;
    public static final int live_announcement_rightnow = 0x7f1201a0;
    public static final int live_announcement_second = 0x7f1201a1;
    public static final int live_beautiful_face_skin = 0x7f1201a2;
    public static final int live_beautiful_face_white = 0x7f1201a3;
    public static final int live_online = 0x7f1201a4;
    public static final int live_record_days = 0x7f1201a5;
    public static final int live_record_starttime = 0x7f1201a6;
    public static final int loading_text = 0x7f1201a7;
    /**
     * The 38 login_ fields take every value from 0x7f1201ac to 0x7f1201d1. 0x1d1 - 0x1ac = 0x25 =
     * 37, and adding one for the first value gives 38.
     */
    public static final int login_bind_fail = 0x7f1201ac;
    public static final int login_bind_success = 0x7f1201ad;
    public static final int login_cancel = 0x7f1201ae;
    public static final int login_choose_country_district = 0x7f1201af;
    public static final int login_code_format_error = 0x7f1201b0;
    public static final int login_default_alphabet = 0x7f1201b1;
    public static final int login_default_area_code = 0x7f1201b2;
    public static final int login_default_country = 0x7f1201b3;
    public static final int login_fail = 0x7f1201b4;
    public static final int login_fail_empty = 0x7f1201b5;
    public static final int login_goto_checkwx = 0x7f1201b6;
    public static final int login_input_code_tip = 0x7f1201b7;
    public static final int login_input_place = 0x7f1201b8;
    public static final int login_login = 0x7f1201b9;
    public static final int login_more_fun = 0x7f1201ba;
    public static final int login_name_exist = 0x7f1201bb;
    public static final int login_name_no_exist = 0x7f1201bc;
    public static final int login_nick_name_exist = 0x7f1201bd;
    public static final int login_operfail_retry = 0x7f1201be;
    public static final int login_phone_fail = 0x7f1201bf;
    public static final int login_phone_get_captcha_fail = 0x7f1201c0;
    public static final int login_phone_name_fail_prefix = 0x7f1201c1;
    public static final int login_phone_name_fail_suffix = 0x7f1201c2;
    public static final int login_phone_name_null = 0x7f1201c3;
    public static final int login_phone_network_error = 0x7f1201c4;
    public static final int login_phone_no_captcha = 0x7f1201c5;
    public static final int login_phone_self_help_tip = 0x7f1201c6;
    public static final int login_phone_self_help_title = 0x7f1201c7;
    public static final int login_request_wx_accesstoken_failure = 0x7f1201c8;
    public static final int login_request_wx_unionid_failure = 0x7f1201c9;
    public static final int login_session_timeout = 0x7f1201ca;
    public static final int login_take_photo = 0x7f1201cb;
    public static final int login_terms_prefix = 0x7f1201cc;
    public static final int login_terms_secret = 0x7f1201cd;
    public static final int login_terms_suffix = 0x7f1201ce;
    public static final int login_tips = 0x7f1201cf;
    public static final int login_verify = 0x7f1201d0;
    public static final int login_wxauth_failure = 0x7f1201d1;
    /**
     * Values resume at 0x7f1201d5 after the login_ run ends at 0x7f1201d1, so three values are
     * skipped.
     */
    public static final int material_slider_range_end = 0x7f1201d5;
    public static final int material_slider_range_start = 0x7f1201d6;
    public static final int me_txt = 0x7f1201d8;
    /**
     * min_ago_str (0x7f1201ec) is 20 above me_txt (0x7f1201d8).
     */
    public static final int min_ago_str = 0x7f1201ec;
    public static final int modify_chance_runout = 0x7f1201ed;
    public static final int month_day_time_date_format = 0x7f1201ee;
    /**
     * The mtrl_ fields run unbroken for 35 values, from 0x7f1201f0 through 0x7f120212. 0x212 -
     * 0x1f0 = 34, and adding one for the first value gives 35.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f1201f0;
    public static final int mtrl_chip_close_icon_content_description = 0x7f1201f1;
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f1201f2;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f1201f3;
    public static final int mtrl_picker_a11y_next_month = 0x7f1201f4;
    public static final int mtrl_picker_a11y_prev_month = 0x7f1201f5;
    public static final int mtrl_picker_announce_current_selection = 0x7f1201f6;
    public static final int mtrl_picker_cancel = 0x7f1201f7;
    public static final int mtrl_picker_confirm = 0x7f1201f8;
    public static final int mtrl_picker_date_header_selected = 0x7f1201f9;
    public static final int mtrl_picker_date_header_title = 0x7f1201fa;
    public static final int mtrl_picker_date_header_unselected = 0x7f1201fb;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f1201fc;
    public static final int mtrl_picker_invalid_format = 0x7f1201fd;
    public static final int mtrl_picker_invalid_format_example = 0x7f1201fe;
    public static final int mtrl_picker_invalid_format_use = 0x7f1201ff;
    public static final int mtrl_picker_invalid_range = 0x7f120200;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f120201;
    public static final int mtrl_picker_out_of_range = 0x7f120202;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f120203;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f120204;
    public static final int mtrl_picker_range_header_selected = 0x7f120205;
    public static final int mtrl_picker_range_header_title = 0x7f120206;
    public static final int mtrl_picker_range_header_unselected = 0x7f120207;
    public static final int mtrl_picker_save = 0x7f120208;
    public static final int mtrl_picker_text_input_date_hint = 0x7f120209;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f12020a;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f12020b;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f12020c;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f12020d;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f12020e;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f12020f;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f120210;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f120211;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f120212;
    /**
     * Inside this run the identifier for suffix n is 0x7f120215 + n for n from 0 to 4, so
     * mv_lib_num_3 is 0x7f120218. Nothing in the class guarantees this pattern, so code should
     * read the named field rather than compute it.
     */
    public static final int mv_lib_num_0 = 0x7f120215;
    public static final int mv_lib_num_1 = 0x7f120216;
    public static final int mv_lib_num_2 = 0x7f120217;
    public static final int mv_lib_num_3 = 0x7f120218;
    public static final int mv_lib_num_4 = 0x7f120219;
    /**
     * Three consecutive identifiers, 0x7f12021d to 0x7f12021f, come 4 above mv_lib_num_4.
     */
    public static final int network_connect_server_error = 0x7f12021d;
    public static final int network_no_avaliable = 0x7f12021e;
    public static final int network_no_avaliable_check = 0x7f12021f;
    public static final int objectbox_objectBrowserNotificationText = 0x7f120221;
    public static final int objectbox_objectBrowserNotificationTitle = 0x7f120222;
    /**
     * operation_failure (0x7f120225) is 3 above the field before it, and the four path_password_
     * fields then follow at 0x7f120227 to 0x7f12022a.
     */
    public static final int operation_failure = 0x7f120225;
    public static final int password_toggle_content_description = 0x7f120226;
    public static final int path_password_eye = 0x7f120227;
    public static final int path_password_eye_mask_strike_through = 0x7f120228;
    public static final int path_password_eye_mask_visible = 0x7f120229;
    public static final int path_password_strike_through = 0x7f12022a;
    /**
     * The fields from phone_binding to play_fail_disk_full occupy 0x7f12022f to 0x7f120234 with no
     * gap.
     */
    public static final int phone_binding = 0x7f12022f;
    public static final int phone_login = 0x7f120230;
    public static final int phone_login_and = 0x7f120231;
    public static final int phone_login_country = 0x7f120232;
    public static final int phone_login_num = 0x7f120233;
    public static final int play_fail_disk_full = 0x7f120234;
    public static final int pull_refresh_down = 0x7f120236;
    public static final int record_live = 0x7f120242;
    public static final int record_live_permission = 0x7f120243;
    public static final int request_service_canceled = 0x7f120249;
    public static final int response_no_content = 0x7f12024a;
    public static final int room_gift_experience = 0x7f12024d;
    public static final int room_live_status_online = 0x7f12024e;
    public static final int search_menu_title = 0x7f120251;
    /**
     * The share_ fields and the sinxi_ and sixin_ fields after them run unbroken from 0x7f120268
     * to 0x7f1202a6. 0x2a6 - 0x268 = 0x3e = 62, and adding one for the first value gives 63, one
     * value for each of the 63 fields.
     */
    public static final int share_admin = 0x7f120268;
    public static final int share_admin_setting = 0x7f120269;
    public static final int share_auth_cancel = 0x7f12026a;
    public static final int share_auth_failure = 0x7f12026b;
    public static final int share_auth_success = 0x7f12026c;
    public static final int share_cancel = 0x7f12026d;
    public static final int share_content_empty = 0x7f12026e;
    public static final int share_copy_link = 0x7f12026f;
    public static final int share_copy_link_fail = 0x7f120270;
    public static final int share_copy_link_success = 0x7f120271;
    public static final int share_exit_room = 0x7f120272;
    public static final int share_fail_auth = 0x7f120273;
    public static final int share_fail_not_install_tip = 0x7f120274;
    public static final int share_fail_unknown = 0x7f120275;
    public static final int share_failure = 0x7f120276;
    public static final int share_favorite = 0x7f120277;
    public static final int share_favorite_already = 0x7f120278;
    public static final int share_friendcircle = 0x7f120279;
    public static final int share_generate_pic = 0x7f12027a;
    public static final int share_get_weibomsgs_success = 0x7f12027b;
    public static final int share_goto_myroom = 0x7f12027c;
    public static final int share_inke_secret = 0x7f12027d;
    public static final int share_not_install_tip = 0x7f12027e;
    public static final int share_notify = 0x7f12027f;
    public static final int share_qq = 0x7f120280;
    public static final int share_qqzone = 0x7f120281;
    public static final int share_report = 0x7f120282;
    public static final int share_room_lock = 0x7f120283;
    public static final int share_room_setting = 0x7f120284;
    public static final int share_save_pic = 0x7f120285;
    public static final int share_sdk_compress_image_failed = 0x7f120286;
    public static final int share_sdk_not_install_qq = 0x7f120287;
    public static final int share_sdk_not_install_wechat = 0x7f120288;
    public static final int share_sdk_progress_compress_image = 0x7f120289;
    public static final int share_sdk_save_pic = 0x7f12028a;
    public static final int share_sdk_share_copy = 0x7f12028b;
    public static final int share_send_sina = 0x7f12028c;
    public static final int share_send_weibo_success = 0x7f12028d;
    public static final int share_set_room = 0x7f12028e;
    public static final int share_sheet_item_notify_mine = 0x7f12028f;
    public static final int share_sheet_item_notify_room = 0x7f120290;
    public static final int share_sina_not_install_tip = 0x7f120291;
    public static final int share_sinaweibo = 0x7f120292;
    public static final int share_success = 0x7f120293;
    public static final int share_tips_content_default = 0x7f120294;
    public static final int share_tips_content_default_1 = 0x7f120295;
    public static final int share_tips_content_default_2 = 0x7f120296;
    public static final int share_tips_title_default_1 = 0x7f120297;
    public static final int share_tips_title_default_2 = 0x7f120298;
    public static final int share_to = 0x7f120299;
    public static final int share_to_hall = 0x7f12029a;
    public static final int share_wechat = 0x7f12029b;
    public static final int share_with_not_instal_qq = 0x7f12029c;
    public static final int share_withsina_livedesc = 0x7f12029d;
    public static final int share_withsina_withdesc = 0x7f12029e;
    public static final int share_withsina_withoutdesc = 0x7f12029f;
    public static final int share_withwechat_withdesc = 0x7f1202a0;
    public static final int share_withwechat_withoutdesc = 0x7f1202a1;
    public static final int share_wx_check_failure = 0x7f1202a2;
    /**
     * sinxi_time_yesterday (0x7f1202a3) and chat_time_yesterday (0x7f120084) are separate
     * identifiers. Changing the resource behind one leaves the other untouched.
     */
    public static final int sinxi_time_yesterday = 0x7f1202a3;
    public static final int sixin_time_date_format = 0x7f1202a4;
    public static final int sixin_unread = 0x7f1202a5;
    public static final int sixin_unread_more = 0x7f1202a6;
    public static final int status_bar_notification_info_overflow = 0x7f1202a9;
    /**
     * The three title_bar_ identifiers, 0x7f1202bc to 0x7f1202be, come 19 above
     * status_bar_notification_info_overflow (0x7f1202a9).
     */
    public static final int title_bar_action_description = 0x7f1202bc;
    public static final int title_bar_close_description = 0x7f1202bd;
    public static final int title_bar_nav_description = 0x7f1202be;
    public static final int title_inke_kefu = 0x7f1202bf;
    /**
     * This value, 0x7f1202db, sits 28 above the field before it.
     */
    public static final int url_inke_kefu = 0x7f1202db;
    /**
     * The userhome_ fields skip 0x7f120323, 0x7f120326, 0x7f120328 to 0x7f120329, 0x7f12032b, and
     * 0x7f12032d to 0x7f12032e. userhome_updating_userinfo at 0x7f12032f is the highest identifier
     * in the class.
     */
    public static final int userhome_empty_portrait_url = 0x7f120321;
    public static final int userhome_input_maxcount_tip3 = 0x7f120322;
    public static final int userhome_nickname_exists = 0x7f120324;
    public static final int userhome_nickname_format_error = 0x7f120325;
    public static final int userhome_pic_noexsists = 0x7f120327;
    public static final int userhome_sensitive_word_error = 0x7f12032a;
    public static final int userhome_update_portrait_fail = 0x7f12032c;
    public static final int userhome_updating_userinfo = 0x7f12032f;
}
