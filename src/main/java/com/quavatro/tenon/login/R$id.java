/*
 * Holds 556 named int constants, from 2131361793 for BOTTOM_END up to 2131363945 for zoomout, as
 * static final fields of a single final class. The class has no methods. Every value is a literal,
 * so nothing is computed at run time and callers read the fields as plain constants. The fields
 * appear in character-code order of their names: upper-case letters first, then '_', then
 * lower-case letters. In that order the values strictly rise, so no two names share a value. The
 * numbers do not form one unbroken run, and the digits in a name do not always predict its value.
 */
package com.quavatro.tenon.login;

/**
 * There are no instance fields and no declared constructor, so the implicit public no-argument
 * constructor makes objects that carry nothing; all access goes through the class name. Each field
 * is a constant variable, so Java compilers copy its number into every class that reads it.
 * Changing a value here leaves already-compiled readers holding the old number until they are
 * rebuilt. The constants can also serve as switch case labels, and because all 556 values differ,
 * a switch that lists several of them never fails for duplicate labels.
 */
public final class R$id {
  /**
   * The upper-case names come first because 'B' and 'T' sort before every lower-case letter. That
   * is why BOTTOM_END holds the smallest value in the class. BOTTOM_START follows it at one more,
   * 2131361794.
   */
  public static final int BOTTOM_END = 2131361793;
  
  public static final int BOTTOM_START = 2131361794;
  
  /**
   * TOP_END is 21 above BOTTOM_START (2131361814 against 2131361794), so the four corner names do
   * not form one consecutive block. Names are case-sensitive: TOP_START (2131361815) and the
   * lower-case top (2131363482) are unrelated values.
   */
  public static final int TOP_END = 2131361814;
  
  public static final int TOP_START = 2131361815;
  
  /**
   * Compare this with tag_accessibility_clickable_spans, which is 2131363360. The two names share
   * words but are 1543 apart, so substituting one for the other still compiles while pointing at a
   * different number.
   */
  public static final int accessibility_action_clickable_span = 2131361817;
  
  /**
   * The 32 custom-action names, suffixes 0 through 31, fill the 32 consecutive values 2131361818
   * to 2131361849. They follow the text order of their suffixes, not numeric order: 0, 1, 10 to
   * 19, 2, 20 to 29, 3, 30, 31, 4 to 9. So accessibility_custom_action_0 + n gives action_n only
   * for n of 0 or 1. For example, action_0 + 2 is 2131361820, which is action_10.
   */
  public static final int accessibility_custom_action_0 = 2131361818;
  
  public static final int accessibility_custom_action_1 = 2131361819;
  
  public static final int accessibility_custom_action_10 = 2131361820;
  
  public static final int accessibility_custom_action_11 = 2131361821;
  
  public static final int accessibility_custom_action_12 = 2131361822;
  
  public static final int accessibility_custom_action_13 = 2131361823;
  
  public static final int accessibility_custom_action_14 = 2131361824;
  
  public static final int accessibility_custom_action_15 = 2131361825;
  
  public static final int accessibility_custom_action_16 = 2131361826;
  
  public static final int accessibility_custom_action_17 = 2131361827;
  
  public static final int accessibility_custom_action_18 = 2131361828;
  
  public static final int accessibility_custom_action_19 = 2131361829;
  
  /**
   * Because "2" sorts after "19", index 2 sits at offset 12 from action_0: 2131361830 − 2131361818
   * = 12. Turning one of these values back into its index therefore needs a table of names, not a
   * subtraction.
   */
  public static final int accessibility_custom_action_2 = 2131361830;
  
  public static final int accessibility_custom_action_20 = 2131361831;
  
  public static final int accessibility_custom_action_21 = 2131361832;
  
  public static final int accessibility_custom_action_22 = 2131361833;
  
  public static final int accessibility_custom_action_23 = 2131361834;
  
  public static final int accessibility_custom_action_24 = 2131361835;
  
  public static final int accessibility_custom_action_25 = 2131361836;
  
  public static final int accessibility_custom_action_26 = 2131361837;
  
  public static final int accessibility_custom_action_27 = 2131361838;
  
  public static final int accessibility_custom_action_28 = 2131361839;
  
  public static final int accessibility_custom_action_29 = 2131361840;
  
  /**
   * Index 3 comes after the twenties and before 30 and 31. Its offset from action_0 is 2131361841
   * − 2131361818 = 23.
   */
  public static final int accessibility_custom_action_3 = 2131361841;
  
  public static final int accessibility_custom_action_30 = 2131361842;
  
  public static final int accessibility_custom_action_31 = 2131361843;
  
  /**
   * From action_4 to action_9 the suffixes are single digits in a row, so numeric and text order
   * agree. Here arithmetic works: action_4 + 5 = 2131361849 = action_9. The run ends the block,
   * with action0 next at 2131361854.
   */
  public static final int accessibility_custom_action_4 = 2131361844;
  
  public static final int accessibility_custom_action_5 = 2131361845;
  
  public static final int accessibility_custom_action_6 = 2131361846;
  
  public static final int accessibility_custom_action_7 = 2131361847;
  
  public static final int accessibility_custom_action_8 = 2131361848;
  
  public static final int accessibility_custom_action_9 = 2131361849;
  
  /**
   * Without the underscore, this name is a separate value from accessibility_custom_action_0
   * (2131361818). It sorts before action_bar because '0' (48) is below '_' (95) in character code.
   */
  public static final int action0 = 2131361854;
  
  public static final int action_bar = 2131361855;
  
  public static final int action_bar_activity_content = 2131361856;
  
  public static final int action_bar_container = 2131361857;
  
  public static final int action_bar_root = 2131361858;
  
  public static final int action_bar_spinner = 2131361859;
  
  public static final int action_bar_subtitle = 2131361860;
  
  public static final int action_bar_title = 2131361861;
  
  public static final int action_button = 2131361862;
  
  public static final int action_container = 2131361863;
  
  public static final int action_context_bar = 2131361864;
  
  public static final int action_divider = 2131361865;
  
  public static final int action_image = 2131361866;
  
  /**
   * action_menu_divider is 20 above action_image (2131361886 against 2131361866). No name in this
   * class holds any of the 19 integers between them.
   */
  public static final int action_menu_divider = 2131361886;
  
  public static final int action_menu_presenter = 2131361887;
  
  public static final int action_mode_bar = 2131361888;
  
  public static final int action_mode_bar_stub = 2131361889;
  
  public static final int action_mode_close_button = 2131361890;
  
  public static final int action_text = 2131361891;
  
  public static final int actions = 2131361902;
  
  public static final int activity_chooser_view_content = 2131361904;
  
  public static final int add = 2131361905;
  
  public static final int afterRelease = 2131361906;
  
  public static final int alertTitle = 2131361909;
  
  public static final int all = 2131361911;
  
  public static final int always = 2131361912;
  
  public static final int async = 2131361914;
  
  public static final int auto = 2131361915;
  
  public static final int autotext_places = 2131361917;
  
  /**
   * Several names end in "back", and each has its own value: back 2131361945, back_container
   * 2131361949, btn_back 2131361997, fast_login_back 2131362359, iv_back 2131362648, login_back
   * 2131362773, phone_login_back 2131362998.
   */
  public static final int back = 2131361945;
  
  public static final int back_container = 2131361949;
  
  public static final int beginning = 2131361967;
  
  public static final int bevel = 2131361968;
  
  public static final int blocking = 2131361979;
  
  public static final int bold = 2131361980;
  
  public static final int bold_italic = 2131361981;
  
  public static final int bottom = 2131361982;
  
  public static final int bottom_container = 2131361983;
  
  /**
   * btn, rbtn (2131363066) and sub_btn (2131363332) share a stem but are far apart in value. Each
   * is tied only to its exact name.
   */
  public static final int btn = 2131361984;
  
  public static final int btn_back = 2131361997;
  
  /**
   * Five cancel-related names hold five different values: btn_cancel 2131362000, cancel
   * 2131362070, cancel_action 2131362071, cancel_button 2131362072 and tv_cancel 2131363547.
   */
  public static final int btn_cancel = 2131362000;
  
  public static final int btn_center = 2131362001;
  
  public static final int btn_confirm = 2131362002;
  
  public static final int btn_del = 2131362003;
  
  public static final int btn_dialog_date_cancel = 2131362004;
  
  public static final int btn_dialog_date_decide = 2131362005;
  
  /**
   * btn_dialog_left and btn_dialog_right are adjacent (2131362007 and 2131362008), since no name
   * sorts between them. They are distinct from the bare left (2131362666) and right (2131363150).
   */
  public static final int btn_dialog_left = 2131362007;
  
  public static final int btn_dialog_right = 2131362008;
  
  public static final int btn_get_token = 2131362015;
  
  public static final int btn_login = 2131362017;
  
  public static final int btn_phone_first = 2131362021;
  
  public static final int btn_phone_login = 2131362022;
  
  public static final int btn_photoalbum = 2131362023;
  
  public static final int btn_pre_login = 2131362024;
  
  public static final int btn_qq_first = 2131362026;
  
  public static final int btn_take_photo = 2131362027;
  
  public static final int btn_validate = 2131362028;
  
  public static final int btn_weixin_first = 2131362029;
  
  public static final int buffer = 2131362039;
  
  public static final int butt = 2131362040;
  
  /**
   * button2 is exactly button1 + 1. The next value, 2131362043, belongs to buttonPanel, so button1
   * + 2 does not name a third numbered button.
   */
  public static final int button1 = 2131362041;
  
  public static final int button2 = 2131362042;
  
  public static final int buttonPanel = 2131362043;
  
  public static final int button_divider = 2131362044;
  
  /**
   * Five radio names take 2131362045 to 2131362049 in suffix order, because single-digit suffixes
   * sort numerically. So bw_beauty_radio_0 + n is bw_beauty_radio_n for n from 0 to 4. At n = 5
   * the sum is 2131362050, which is bw_beauty_radio_group, not a sixth radio.
   */
  public static final int bw_beauty_radio_0 = 2131362045;
  
  public static final int bw_beauty_radio_1 = 2131362046;
  
  public static final int bw_beauty_radio_2 = 2131362047;
  
  public static final int bw_beauty_radio_3 = 2131362048;
  
  public static final int bw_beauty_radio_4 = 2131362049;
  
  public static final int bw_beauty_radio_group = 2131362050;
  
  public static final int bw_beauty_seek_container_1 = 2131362051;
  
  public static final int bw_beauty_seek_container_2 = 2131362052;
  
  /**
   * The four seekbar names run eye, face, skin, white at 2131362053 to 2131362056, which is
   * alphabetical order. Their values carry no other order.
   */
  public static final int bw_beauty_seekbar_eye = 2131362053;
  
  public static final int bw_beauty_seekbar_face = 2131362054;
  
  public static final int bw_beauty_seekbar_skin = 2131362055;
  
  public static final int bw_beauty_seekbar_white = 2131362056;
  
  public static final int bw_filter_load_container = 2131362057;
  
  public static final int bw_filter_loading_view = 2131362058;
  
  public static final int bw_filter_recycler_view = 2131362059;
  
  public static final int bw_filter_root = 2131362060;
  
  public static final int bw_filter_seekbar = 2131362061;
  
  public static final int bw_filter_seekbar_indicator = 2131362062;
  
  public static final int bw_item_icon = 2131362063;
  
  public static final int bw_item_name = 2131362064;
  
  public static final int bw_item_number = 2131362065;
  
  public static final int cancel = 2131362070;
  
  public static final int cancel_action = 2131362071;
  
  public static final int cancel_button = 2131362072;
  
  /**
   * cb_1 to cb_5 are consecutive from 2131362087, so cb_n = cb_1 + (n − 1) for n from 1 to 5. The
   * next value, 2131362092, is cb_auto_finish.
   */
  public static final int cb_1 = 2131362087;
  
  public static final int cb_2 = 2131362088;
  
  public static final int cb_3 = 2131362089;
  
  public static final int cb_4 = 2131362090;
  
  public static final int cb_5 = 2131362091;
  
  public static final int cb_auto_finish = 2131362092;
  
  public static final int cb_dialog_mode = 2131362096;
  
  /**
   * center (2131362097) and centerCrop (2131362098) are adjacent, but centerInside is 2131362100,
   * skipping one integer. btn_center (2131362001) is a separate value.
   */
  public static final int center = 2131362097;
  
  public static final int centerCrop = 2131362098;
  
  public static final int centerInside = 2131362100;
  
  public static final int change_login_way = 2131362104;
  
  public static final int charCounter = 2131362105;
  
  public static final int check_bind_count_down = 2131362130;
  
  public static final int checkbox = 2131362135;
  
  public static final int checkbox_layout = 2131362136;
  
  public static final int checked = 2131362137;
  
  public static final int chip = 2131362138;
  
  /**
   * chip1 to chip3 are chip + 1 to chip + 3, running from 2131362139 to 2131362141. chip + 4 is
   * chip_group (2131362142).
   */
  public static final int chip1 = 2131362139;
  
  public static final int chip2 = 2131362140;
  
  public static final int chip3 = 2131362141;
  
  public static final int chip_group = 2131362142;
  
  public static final int chronometer = 2131362145;
  
  public static final int clear_text = 2131362146;
  
  public static final int collapseActionView = 2131362153;
  
  public static final int confirm_button = 2131362179;
  
  public static final int container = 2131362181;
  
  public static final int content = 2131362182;
  
  public static final int contentPanel = 2131362183;
  
  public static final int coordinator = 2131362185;
  
  public static final int cover = 2131362188;
  
  public static final int custom = 2131362190;
  
  public static final int customContentPanel = 2131362191;
  
  public static final int customPanel = 2131362192;
  
  public static final int cut = 2131362193;
  
  public static final int date_picker_actions = 2131362194;
  
  public static final int date_wheel = 2131362195;
  
  /**
   * The date and time unit names sort alphabetically: day 2131362196, hour 2131362555, minute
   * 2131362916, month 2131362920, time 2131363399, year 2131363940. Comparing these numbers says
   * nothing about the size of the units.
   */
  public static final int day = 2131362196;
  
  public static final int dayPicker_dialog = 2131362197;
  
  public static final int dayPicker_layout_date = 2131362198;
  
  public static final int decor_content_parent = 2131362199;
  
  public static final int default_activity_button = 2131362200;
  
  public static final int del = 2131362201;
  
  public static final int design_bottom_sheet = 2131362204;
  
  public static final int design_menu_item_action_area = 2131362205;
  
  public static final int design_menu_item_action_area_stub = 2131362206;
  
  public static final int design_menu_item_text = 2131362207;
  
  public static final int design_navigation_view = 2131362208;
  
  public static final int determinate = 2131362209;
  
  public static final int dialog_button = 2131362211;
  
  public static final int disableHome = 2131362221;
  
  public static final int dropdown_menu = 2131362250;
  
  /**
   * edit (2131362256), edit_query (2131362259) and passwordEdit (2131362988) are three unrelated
   * values.
   */
  public static final int edit = 2131362256;
  
  public static final int edit_phone_login_phone_num = 2131362257;
  
  public static final int edit_phone_login_verify_code = 2131362258;
  
  public static final int edit_query = 2131362259;
  
  public static final int end = 2131362265;
  
  public static final int end_padder = 2131362266;
  
  public static final int et_phone = 2131362279;
  
  public static final int expand_activities_button = 2131362290;
  
  public static final int expanded_menu = 2131362291;
  
  public static final int fade = 2131362297;
  
  public static final int fast_login_back = 2131362359;
  
  public static final int fast_login_container = 2131362360;
  
  public static final int fast_login_faq = 2131362361;
  
  public static final int fast_phone_first = 2131362362;
  
  public static final int fast_qq_first = 2131362363;
  
  public static final int fast_weixin_first = 2131362364;
  
  /**
   * fill, fillCenter, fillEnd and fillStart run 2131362365 to 2131362368. filled is three above
   * fillStart, at 2131362371.
   */
  public static final int fill = 2131362365;
  
  public static final int fillCenter = 2131362366;
  
  public static final int fillEnd = 2131362367;
  
  public static final int fillStart = 2131362368;
  
  public static final int filled = 2131362371;
  
  /**
   * The fit names run fitBottomStart 2131362380, fitCenter 2131362381, fitEnd 2131362382 and
   * fitStart 2131362383. fitXY is 2131362385, two above fitStart, so the set is not one unbroken
   * run.
   */
  public static final int fitBottomStart = 2131362380;
  
  public static final int fitCenter = 2131362381;
  
  public static final int fitEnd = 2131362382;
  
  public static final int fitStart = 2131362383;
  
  public static final int fitXY = 2131362385;
  
  public static final int fixed = 2131362386;
  
  public static final int fl_content = 2131362388;
  
  public static final int fl_progress = 2131362389;
  
  public static final int flipper = 2131362392;
  
  public static final int floating = 2131362393;
  
  public static final int focusCrop = 2131362394;
  
  public static final int forever = 2131362399;
  
  public static final int front = 2131362420;
  
  public static final int gallery_indicator = 2131362422;
  
  public static final int ghost_view = 2131362424;
  
  public static final int ghost_view_holder = 2131362425;
  
  /**
   * gone (2131362477), invisible (2131362602) and visible (2131363790) have values set only by
   * their names' sort positions. Their numeric order carries no meaning.
   */
  public static final int gone = 2131362477;
  
  public static final int group_divider = 2131362532;
  
  public static final int header_image = 2131362538;
  
  public static final int helper = 2131362539;
  
  public static final int helperWithError = 2131362540;
  
  public static final int home = 2131362543;
  
  public static final int homeAsUp = 2131362544;
  
  public static final int hour = 2131362555;
  
  public static final int icon = 2131362557;
  
  public static final int icon_group = 2131362558;
  
  public static final int ifRoom = 2131362560;
  
  public static final int ik_title_bar_close = 2131362561;
  
  public static final int ik_title_bar_icon_action = 2131362562;
  
  public static final int ik_title_bar_nav = 2131362563;
  
  public static final int ik_title_bar_right_container = 2131362564;
  
  public static final int ik_title_bar_text_action = 2131362565;
  
  public static final int ik_title_bar_title = 2131362566;
  
  public static final int image = 2131362570;
  
  public static final int img_album = 2131362579;
  
  public static final int img_chosen = 2131362581;
  
  public static final int img_heart = 2131362582;
  
  public static final int img_heart_breathe = 2131362583;
  
  public static final int img_nocontent = 2131362584;
  
  public static final int immersion_fits_layout_overlap = 2131362592;
  
  public static final int immersion_navigation_bar_view = 2131362593;
  
  public static final int immersion_status_bar_view = 2131362594;
  
  public static final int indeterminate = 2131362595;
  
  public static final int indicator = 2131362596;
  
  public static final int indicator_container = 2131362597;
  
  public static final int info = 2131362598;
  
  public static final int info_container = 2131362599;
  
  public static final int inputHint = 2131362601;
  
  public static final int invisible = 2131362602;
  
  public static final int issue_root = 2131362612;
  
  public static final int italic = 2131362613;
  
  public static final int item = 2131362614;
  
  public static final int item_touch_helper_previous_elevation = 2131362620;
  
  public static final int iv_back = 2131362648;
  
  public static final int iv_custom_icon = 2131362652;
  
  public static final int iv_dialog_close = 2131362653;
  
  public static final int iv_triangle = 2131362659;
  
  public static final int labeled = 2131362662;
  
  public static final int largeLabel = 2131362663;
  
  public static final int layout_phone_view = 2131362665;
  
  public static final int left = 2131362666;
  
  /**
   * line3 is line1 + 1 (2131362690 against 2131362689), so the digit in these names cannot be used
   * to compute a value.
   */
  public static final int line1 = 2131362689;
  
  public static final int line3 = 2131362690;
  
  public static final int line_alphabet = 2131362693;
  
  public static final int line_black = 2131362694;
  
  public static final int line_black_top = 2131362695;
  
  public static final int line_first = 2131362696;
  
  /**
   * listMode sorts before list_item because 'M' (77) is below '_' (95). list_item sorts before
   * listview because '_' is below 'v' (118). This gives 2131362745, 2131362746 and 2131362748.
   */
  public static final int listMode = 2131362745;
  
  public static final int list_item = 2131362746;
  
  public static final int list_layout = 2131362747;
  
  public static final int listview = 2131362748;
  
  public static final int ll_content = 2131362762;
  
  public static final int loading = 2131362765;
  
  public static final int loading_container = 2131362767;
  
  public static final int loading_llay = 2131362768;
  
  public static final int loading_nocontent = 2131362769;
  
  public static final int loading_progressbar = 2131362771;
  
  public static final int locale = 2131362772;
  
  public static final int login_back = 2131362773;
  
  public static final int login_container = 2131362774;
  
  public static final int login_faq = 2131362775;
  
  public static final int login_flipper = 2131362776;
  
  public static final int login_logo = 2131362777;
  
  public static final int ltr = 2131362778;
  
  public static final int marquee = 2131362792;
  
  public static final int masked = 2131362793;
  
  /**
   * match_parent (2131362794), parent (2131362985) and wrap_content (2131363937) are separate
   * values with no numeric relation.
   */
  public static final int match_parent = 2131362794;
  
  public static final int match_view = 2131362795;
  
  public static final int media_actions = 2131362822;
  
  public static final int message = 2131362827;
  
  public static final int message_space_bottom = 2131362909;
  
  public static final int message_space_top = 2131362910;
  
  public static final int middle = 2131362914;
  
  public static final int mini = 2131362915;
  
  public static final int minute = 2131362916;
  
  public static final int miter = 2131362918;
  
  public static final int mixed = 2131362919;
  
  public static final int month = 2131362920;
  
  public static final int monthPicker_layout_date = 2131362921;
  
  public static final int month_grid = 2131362922;
  
  public static final int month_navigation_bar = 2131362923;
  
  public static final int month_navigation_fragment_toggle = 2131362924;
  
  public static final int month_navigation_next = 2131362925;
  
  public static final int month_navigation_previous = 2131362926;
  
  public static final int month_title = 2131362927;
  
  /**
   * The 21 mtrl names fill the consecutive values 2131362928 to 2131362948 in the order they are
   * listed.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131362928;
  
  public static final int mtrl_calendar_days_of_week = 2131362929;
  
  public static final int mtrl_calendar_frame = 2131362930;
  
  public static final int mtrl_calendar_main_pane = 2131362931;
  
  public static final int mtrl_calendar_months = 2131362932;
  
  public static final int mtrl_calendar_selection_frame = 2131362933;
  
  public static final int mtrl_calendar_text_input_frame = 2131362934;
  
  public static final int mtrl_calendar_year_selector_frame = 2131362935;
  
  public static final int mtrl_card_checked_layer_id = 2131362936;
  
  public static final int mtrl_child_content_container = 2131362937;
  
  public static final int mtrl_internal_children_alpha_tag = 2131362938;
  
  public static final int mtrl_motion_snapshot_view = 2131362939;
  
  public static final int mtrl_picker_fullscreen = 2131362940;
  
  public static final int mtrl_picker_header = 2131362941;
  
  public static final int mtrl_picker_header_selection_text = 2131362942;
  
  public static final int mtrl_picker_header_title_and_selection = 2131362943;
  
  public static final int mtrl_picker_header_toggle = 2131362944;
  
  public static final int mtrl_picker_text_input_date = 2131362945;
  
  public static final int mtrl_picker_text_input_range_end = 2131362946;
  
  public static final int mtrl_picker_text_input_range_start = 2131362947;
  
  public static final int mtrl_picker_title_text = 2131362948;
  
  public static final int multi = 2131362949;
  
  public static final int multiply = 2131362950;
  
  public static final int mv_lib_pre_live_beauty_indicator = 2131362951;
  
  public static final int mv_lib_pre_live_beauty_viewpager = 2131362952;
  
  public static final int navigation_header_container = 2131362957;
  
  public static final int negative_button = 2131362959;
  
  public static final int never = 2131362962;
  
  public static final int new_title_bar_view = 2131362963;
  
  public static final int none = 2131362966;
  
  public static final int normal = 2131362967;
  
  public static final int notification_background = 2131362968;
  
  public static final int notification_main_column = 2131362971;
  
  public static final int notification_main_column_container = 2131362972;
  
  /**
   * off and on are adjacent, at 2131362974 and 2131362975. That follows only from the two names
   * sorting next to each other.
   */
  public static final int off = 2131362974;
  
  public static final int on = 2131362975;
  
  public static final int outline = 2131362980;
  
  public static final int oval = 2131362981;
  
  public static final int packed = 2131362983;
  
  public static final int parallax = 2131362984;
  
  public static final int parent = 2131362985;
  
  public static final int parentPanel = 2131362986;
  
  public static final int parent_matrix = 2131362987;
  
  public static final int passwordEdit = 2131362988;
  
  public static final int passwordPanel = 2131362989;
  
  public static final int password_toggle = 2131362990;
  
  public static final int percent = 2131362992;
  
  public static final int phone_help = 2131362997;
  
  public static final int phone_login_back = 2131362998;
  
  public static final int phone_login_title = 2131362999;
  
  public static final int photo_pager_item_iv = 2131363003;
  
  public static final int photo_preview = 2131363004;
  
  public static final int photo_show = 2131363005;
  
  public static final int pin = 2131363006;
  
  public static final int preview = 2131363020;
  
  public static final int progress_circular = 2131363023;
  
  public static final int progress_horizontal = 2131363024;
  
  public static final int progress_loading = 2131363025;
  
  public static final int ptr_classic_header_rotate_view = 2131363026;
  
  public static final int ptr_classic_header_rotate_view_header_last_update = 2131363027;
  
  public static final int ptr_classic_header_rotate_view_header_text = 2131363028;
  
  public static final int ptr_classic_header_rotate_view_header_title = 2131363029;
  
  public static final int ptr_classic_header_rotate_view_progressbar = 2131363030;
  
  public static final int query = 2131363055;
  
  public static final int quit = 2131363056;
  
  public static final int radio = 2131363058;
  
  public static final int rbtn = 2131363066;
  
  public static final int rectangle = 2131363086;
  
  public static final int recycle_view = 2131363087;
  
  public static final int red_point_iv = 2131363140;
  
  public static final int refresh_icon = 2131363142;
  
  public static final int refresh_image = 2131363143;
  
  public static final int refresh_loading_image = 2131363144;
  
  public static final int rel_actionbar = 2131363145;
  
  public static final int reshot = 2131363146;
  
  public static final int rg_beauty = 2131363149;
  
  public static final int right = 2131363150;
  
  public static final int right_icon = 2131363151;
  
  public static final int right_side = 2131363152;
  
  public static final int root_view = 2131363158;
  
  public static final int round = 2131363159;
  
  public static final int rounded = 2131363160;
  
  public static final int row_index_key = 2131363162;
  
  public static final int rtl = 2131363164;
  
  public static final int save_non_transition_alpha = 2131363167;
  
  public static final int save_overlay_view = 2131363168;
  
  public static final int scale = 2131363173;
  
  public static final int screen = 2131363174;
  
  public static final int scroll = 2131363189;
  
  public static final int scrollIndicatorDown = 2131363190;
  
  public static final int scrollIndicatorUp = 2131363191;
  
  /**
   * scrollView and scroll_view differ by one character and by one in value (2131363192 and
   * 2131363193). Swapping one for the other compiles and silently picks the neighbouring constant.
   */
  public static final int scrollView = 2131363192;
  
  public static final int scroll_view = 2131363193;
  
  public static final int scrollable = 2131363194;
  
  public static final int sdk_red_point_iv = 2131363195;
  
  public static final int sdk_simple_pager_tv = 2131363196;
  
  public static final int search_badge = 2131363213;
  
  public static final int search_bar = 2131363214;
  
  public static final int search_button = 2131363215;
  
  public static final int search_close_btn = 2131363218;
  
  public static final int search_edit_frame = 2131363220;
  
  public static final int search_go_btn = 2131363221;
  
  public static final int search_mag_icon = 2131363224;
  
  public static final int search_plate = 2131363225;
  
  public static final int search_src_text = 2131363226;
  
  public static final int search_voice_btn = 2131363239;
  
  public static final int selectFunctionLayout = 2131363244;
  
  public static final int select_dialog_listview = 2131363245;
  
  public static final int select_frame = 2131363246;
  
  public static final int selected = 2131363247;
  
  public static final int short_video_banner = 2131363263;
  
  public static final int shortcut = 2131363264;
  
  public static final int shot = 2131363265;
  
  public static final int showCustom = 2131363266;
  
  public static final int showHome = 2131363267;
  
  public static final int showTitle = 2131363268;
  
  public static final int single = 2131363286;
  
  public static final int slide = 2131363289;
  
  public static final int smallLabel = 2131363290;
  
  public static final int snackbar_action = 2131363294;
  
  public static final int snackbar_text = 2131363295;
  
  public static final int solid = 2131363298;
  
  public static final int spacer = 2131363310;
  
  public static final int split_action_bar = 2131363313;
  
  public static final int spread = 2131363314;
  
  public static final int spread_inside = 2131363315;
  
  public static final int square = 2131363316;
  
  public static final int src_atop = 2131363317;
  
  public static final int src_in = 2131363318;
  
  public static final int src_over = 2131363319;
  
  public static final int start = 2131363321;
  
  public static final int started = 2131363322;
  
  public static final int statusBarSpace = 2131363324;
  
  public static final int status_bar_latest_event_content = 2131363325;
  
  public static final int stopped = 2131363328;
  
  public static final int stretch = 2131363329;
  
  public static final int stroke = 2131363330;
  
  public static final int sub_btn = 2131363332;
  
  public static final int sub_layout = 2131363334;
  
  public static final int sub_title = 2131363335;
  
  public static final int submenuarrow = 2131363336;
  
  public static final int submit_area = 2131363337;
  
  public static final int subtitle = 2131363338;
  
  public static final int tabMode = 2131363357;
  
  /**
   * The eight tag names take 2131363359 to 2131363366 in a row. The four test names that follow do
   * the same, at 2131363372 to 2131363375.
   */
  public static final int tag_accessibility_actions = 2131363359;
  
  public static final int tag_accessibility_clickable_spans = 2131363360;
  
  public static final int tag_accessibility_heading = 2131363361;
  
  public static final int tag_accessibility_pane_title = 2131363362;
  
  public static final int tag_screen_reader_focusable = 2131363363;
  
  public static final int tag_transition_group = 2131363364;
  
  public static final int tag_unhandled_key_event_manager = 2131363365;
  
  public static final int tag_unhandled_key_listeners = 2131363366;
  
  public static final int tai_first_alpha = 2131363367;
  
  public static final int tai_name = 2131363368;
  
  public static final int tal_alphabet_view = 2131363369;
  
  public static final int tal_list_view = 2131363370;
  
  public static final int terms_container = 2131363371;
  
  public static final int test_checkbox_android_button_tint = 2131363372;
  
  public static final int test_checkbox_app_button_tint = 2131363373;
  
  public static final int test_radiobutton_android_button_tint = 2131363374;
  
  public static final int test_radiobutton_app_button_tint = 2131363375;
  
  /**
   * text2 is text + 1 (2131363377). The jump to 2131363386 follows, and text_input_end_icon
   * (2131363390) sorts before textinput_counter (2131363392) because '_' is below 'i' in character
   * code.
   */
  public static final int text = 2131363376;
  
  public static final int text2 = 2131363377;
  
  public static final int textSpacerNoButtons = 2131363386;
  
  public static final int textSpacerNoTitle = 2131363387;
  
  public static final int text_input_end_icon = 2131363390;
  
  public static final int text_input_start_icon = 2131363391;
  
  public static final int textinput_counter = 2131363392;
  
  public static final int textinput_error = 2131363393;
  
  public static final int textinput_helper_text = 2131363394;
  
  public static final int textinput_placeholder = 2131363395;
  
  public static final int textinput_prefix_text = 2131363396;
  
  public static final int textinput_suffix_text = 2131363397;
  
  public static final int time = 2131363399;
  
  /**
   * Title-related names each have their own value: sub_title 2131363335, subtitle 2131363338,
   * title 2131363455, titlebar 2131363475, tv_title 2131363588 and txt_title 2131363611.
   */
  public static final int title = 2131363455;
  
  public static final int titleDividerNoCustom = 2131363459;
  
  public static final int titlePanel = 2131363463;
  
  public static final int title_container = 2131363466;
  
  public static final int title_template = 2131363468;
  
  public static final int titlebar = 2131363475;
  
  public static final int toast = 2131363477;
  
  public static final int toast_click = 2131363478;
  
  public static final int toast_text = 2131363479;
  
  public static final int top = 2131363482;
  
  public static final int topPanel = 2131363483;
  
  public static final int top_container = 2131363484;
  
  public static final int top_title_badge = 2131363485;
  
  public static final int top_title_province = 2131363486;
  
  public static final int top_title_txt = 2131363487;
  
  public static final int touch = 2131363488;
  
  public static final int touch_outside = 2131363489;
  
  public static final int transition_current_scene = 2131363490;
  
  public static final int transition_layout_save = 2131363491;
  
  public static final int transition_position = 2131363492;
  
  public static final int transition_scene_layoutid_cache = 2131363493;
  
  public static final int transition_transform = 2131363494;
  
  /**
   * tsc_aListView (2131363495) and tv_below_title (2131363544) are 49 apart, with no name between
   * them here.
   */
  public static final int tsc_aListView = 2131363495;
  
  public static final int tv_below_title = 2131363544;
  
  public static final int tv_cancel = 2131363547;
  
  public static final int tv_checkbox = 2131363548;
  
  public static final int tv_complete = 2131363549;
  
  public static final int tv_content = 2131363550;
  
  public static final int tv_custom_message = 2131363551;
  
  public static final int tv_custom_title = 2131363552;
  
  public static final int tv_dialog_content = 2131363554;
  
  public static final int tv_dialog_title = 2131363558;
  
  public static final int tv_input_tips = 2131363561;
  
  public static final int tv_link = 2131363562;
  
  public static final int tv_log = 2131363563;
  
  public static final int tv_message = 2131363566;
  
  public static final int tv_mode = 2131363567;
  
  public static final int tv_select = 2131363575;
  
  public static final int tv_tip_jump = 2131363585;
  
  public static final int tv_tip_next = 2131363586;
  
  public static final int tv_tip_title = 2131363587;
  
  public static final int tv_title = 2131363588;
  
  public static final int txt_album_name = 2131363601;
  
  public static final int txt_album_size = 2131363602;
  
  public static final int txt_complete = 2131363603;
  
  public static final int txt_content = 2131363604;
  
  public static final int txt_loading = 2131363605;
  
  public static final int txt_nocontent = 2131363606;
  
  public static final int txt_overlay = 2131363607;
  
  public static final int txt_secret = 2131363608;
  
  public static final int txt_terms = 2131363609;
  
  public static final int txt_title = 2131363611;
  
  public static final int unchecked = 2131363612;
  
  public static final int uniform = 2131363613;
  
  public static final int unlabeled = 2131363614;
  
  public static final int untilRelease = 2131363615;
  
  public static final int up = 2131363616;
  
  public static final int use = 2131363620;
  
  public static final int useLogo = 2131363621;
  
  /**
   * user_login_faq (2131363755) is 134 above useLogo (2131363621). That is the widest jump between
   * neighbouring fields in the class. login_faq (2131362775) and fast_login_faq (2131362361) are
   * separate values.
   */
  public static final int user_login_faq = 2131363755;
  
  public static final int user_name = 2131363756;
  
  public static final int user_portrait = 2131363758;
  
  public static final int user_txt_secret = 2131363759;
  
  public static final int user_txt_terms = 2131363760;
  
  public static final int v_loading = 2131363762;
  
  public static final int video = 2131363769;
  
  public static final int view_offset_helper = 2131363784;
  
  public static final int view_pager = 2131363785;
  
  /**
   * view_pager (2131363785) and viewpager (2131363789) differ by one character but by four in
   * value. Code must use the exact name it means.
   */
  public static final int viewpager = 2131363789;
  
  public static final int visible = 2131363790;
  
  public static final int wave = 2131363871;
  
  public static final int withText = 2131363934;
  
  public static final int withinBounds = 2131363935;
  
  public static final int wrap = 2131363936;
  
  public static final int wrap_content = 2131363937;
  
  public static final int year = 2131363940;
  
  public static final int yearPicker_layout_date = 2131363941;
  
  public static final int zero_corner_chip = 2131363942;
  
  public static final int zoomin = 2131363944;
  
  /**
   * zoomout is the largest value. The whole span from BOTTOM_END is 2131363945 − 2131361793 =
   * 2152, so differences between these constants always fit in an int. Sums do not: BOTTOM_END +
   * BOTTOM_END wraps around to −32243710.
   */
  public static final int zoomout = 2131363945;
}
