/*
 * Maps dimension resource names to the int ids that Android resource lookups take, so other code
 * can ask for a size without hard-coding it. Every field is a static final int set to a literal,
 * which makes it a compile-time constant: javac copies the number into each class that reads it,
 * so that class keeps the old number until it is recompiled. All values lie between 0x7F070000 and
 * 0x7F07FFFF and rise down the list, so no two fields share one. The actual sizes are not here; a
 * call such as Resources.getDimensionPixelSize(id) resolves an id against the app's resource table
 * for the current configuration.
 */
package com.quavatro.cyvozo.base.ui;

/**
 * Final, with no methods or instance state, so it only exists to hold the constants below. The `$`
 * is an ordinary identifier character here, so code that uses these ids writes R$dimen.field_name.
 * Since Java inlines each value into its readers, an edit here changes nothing for
 * already-compiled callers until they are rebuilt. If a number stops matching the packaged
 * resource table, a lookup either returns some other dimension or throws
 * Resources.NotFoundException.
 */
public final class R$dimen {
    /**
     * Worked decode of this first id: 2131165191 minus 0x7F070000 (2131165184) leaves 7, so it is
     * 0x7F070007. The top byte 0x7F is the package byte Android gives an app's own resources, the
     * next byte 0x07 is the resource type, and the low 16 bits, 0x0007, are the entry index. Every
     * field below has the same 0x7F07 prefix, so they differ only in the entry index.
     */
    public static final int abc_action_bar_content_inset_material = 2131165191;
    public static final int abc_action_bar_content_inset_with_nav = 2131165192;
    public static final int abc_action_bar_default_height_material = 2131165193;
    public static final int abc_action_bar_default_padding_end_material = 2131165194;
    public static final int abc_action_bar_default_padding_start_material = 2131165195;
    public static final int abc_action_bar_elevation_material = 2131165196;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165197;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165198;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165199;
    public static final int abc_action_bar_stacked_max_height = 2131165200;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165201;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165202;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165203;
    public static final int abc_action_button_min_height_material = 2131165204;
    public static final int abc_action_button_min_width_material = 2131165205;
    public static final int abc_action_button_min_width_overflow_material = 2131165206;
    public static final int abc_alert_dialog_button_bar_height = 2131165207;
    public static final int abc_alert_dialog_button_dimen = 2131165208;
    public static final int abc_button_inset_horizontal_material = 2131165209;
    public static final int abc_button_inset_vertical_material = 2131165210;
    public static final int abc_button_padding_horizontal_material = 2131165211;
    public static final int abc_button_padding_vertical_material = 2131165212;
    /**
     * The entry index for this id is 2131165213 - 2131165184 = 29 (0x1D). Fields stay in name
     * order with rising values, so a field added here must keep both orders for the file to remain
     * consistent.
     */
    public static final int abc_cascading_menus_min_smallest_width = 2131165213;
    public static final int abc_config_prefDialogWidth = 2131165214;
    public static final int abc_control_corner_material = 2131165215;
    public static final int abc_control_inset_material = 2131165216;
    public static final int abc_control_padding_material = 2131165217;
    public static final int abc_dialog_corner_radius_material = 2131165218;
    public static final int abc_dialog_fixed_height_major = 2131165219;
    public static final int abc_dialog_fixed_height_minor = 2131165220;
    public static final int abc_dialog_fixed_width_major = 2131165221;
    public static final int abc_dialog_fixed_width_minor = 2131165222;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165223;
    public static final int abc_dialog_list_padding_top_no_title = 2131165224;
    public static final int abc_dialog_min_width_major = 2131165225;
    public static final int abc_dialog_min_width_minor = 2131165226;
    public static final int abc_dialog_padding_material = 2131165227;
    public static final int abc_dialog_padding_top_material = 2131165228;
    public static final int abc_dialog_title_divider_material = 2131165229;
    /**
     * This is an int resource id like every other field in the class, entry 0x2E here. Its name
     * mentioning alpha tells nothing about how the resource is stored or read. A caller has to
     * read it with the Resources method that fits the resource's declared type. Reading it as a
     * pixel size when it holds something else gives a wrong number rather than a compile error.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165230;
    public static final int abc_disabled_alpha_material_light = 2131165231;
    public static final int abc_dropdownitem_icon_width = 2131165232;
    public static final int abc_dropdownitem_text_padding_left = 2131165233;
    public static final int abc_dropdownitem_text_padding_right = 2131165234;
    public static final int abc_edit_text_inset_bottom_material = 2131165235;
    public static final int abc_edit_text_inset_horizontal_material = 2131165236;
    public static final int abc_edit_text_inset_top_material = 2131165237;
    /**
     * Entry index 54 (0x36). The field is public, static and final, so any class in the app can
     * read it. It cannot be reassigned at run time.
     */
    public static final int abc_floating_window_z = 2131165238;
    public static final int abc_list_item_height_large_material = 2131165239;
    public static final int abc_list_item_height_material = 2131165240;
    public static final int abc_list_item_height_small_material = 2131165241;
    public static final int abc_list_item_padding_horizontal_material = 2131165242;
    public static final int abc_panel_menu_list_width = 2131165243;
    public static final int abc_progress_bar_height_material = 2131165244;
    public static final int abc_search_view_preferred_height = 2131165245;
    public static final int abc_search_view_preferred_width = 2131165246;
    public static final int abc_seekbar_track_background_height_material = 2131165247;
    public static final int abc_seekbar_track_progress_height_material = 2131165248;
    public static final int abc_select_dialog_padding_start_material = 2131165249;
    public static final int abc_switch_padding = 2131165250;
    /**
     * Text-size ids begin here at entry 0x43 (2131165251 - 2131165184 = 67). An id used for text
     * only gives the size, and the unit conversion happens when the resource is resolved. This
     * class holds no unit information for any field.
     */
    public static final int abc_text_size_body_1_material = 2131165251;
    public static final int abc_text_size_body_2_material = 2131165252;
    public static final int abc_text_size_button_material = 2131165253;
    public static final int abc_text_size_caption_material = 2131165254;
    public static final int abc_text_size_display_1_material = 2131165255;
    public static final int abc_text_size_display_2_material = 2131165256;
    public static final int abc_text_size_display_3_material = 2131165257;
    public static final int abc_text_size_display_4_material = 2131165258;
    public static final int abc_text_size_headline_material = 2131165259;
    public static final int abc_text_size_large_material = 2131165260;
    public static final int abc_text_size_medium_material = 2131165261;
    public static final int abc_text_size_menu_header_material = 2131165262;
    public static final int abc_text_size_menu_material = 2131165263;
    public static final int abc_text_size_small_material = 2131165264;
    public static final int abc_text_size_subhead_material = 2131165265;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165266;
    public static final int abc_text_size_title_material = 2131165267;
    public static final int abc_text_size_title_material_toolbar = 2131165268;
    /**
     * action_bar_size is entry 0x55. It sits after the abc_ block because 'a','c','t' sorts after
     * 'a','b','c' character by character, not because of any grouping in the code.
     */
    public static final int action_bar_size = 2131165269;
    public static final int activity_horizontal_margin = 2131165270;
    public static final int activity_vertical_margin = 2131165271;
    public static final int appcompat_dialog_background_inset = 2131165272;
    /**
     * Entry 0x59 starts the cardview_ names. As with every field, the value is only a handle. The
     * radius or elevation it names is read from the resource table at lookup time, so it can
     * differ by screen density or other resource qualifiers without any change here.
     */
    public static final int cardview_compat_inset_shadow = 2131165273;
    public static final int cardview_default_elevation = 2131165274;
    public static final int cardview_default_radius = 2131165275;
    public static final int compat_button_inset_horizontal_material = 2131165276;
    public static final int compat_button_inset_vertical_material = 2131165277;
    public static final int compat_button_padding_horizontal_material = 2131165278;
    public static final int compat_button_padding_vertical_material = 2131165279;
    public static final int compat_control_corner_material = 2131165280;
    public static final int compat_notification_large_icon_max_height = 2131165281;
    /**
     * This field is entry 0x62 and the next one is entry 0x64, so no field in this class holds
     * 0x63. Entries are not contiguous, so code must never derive one id from another by adding an
     * offset.
     */
    public static final int compat_notification_large_icon_max_width = 2131165282;
    /**
     * default_dimension holds 2131165284 (entry 0x64). Like every field, its value is fixed at
     * compile time, so it can appear in a switch case label or an annotation argument.
     */
    public static final int default_dimension = 2131165284;
    /**
     * design_ entries begin at 0x65 (2131165285 - 2131165184 = 101) and run in name order with
     * rising values down to the design_textinput_ field.
     */
    public static final int design_appbar_elevation = 2131165285;
    public static final int design_bottom_navigation_active_item_max_width = 2131165286;
    public static final int design_bottom_navigation_active_item_min_width = 2131165287;
    public static final int design_bottom_navigation_active_text_size = 2131165288;
    public static final int design_bottom_navigation_elevation = 2131165289;
    public static final int design_bottom_navigation_height = 2131165290;
    public static final int design_bottom_navigation_icon_size = 2131165291;
    public static final int design_bottom_navigation_item_max_width = 2131165292;
    public static final int design_bottom_navigation_item_min_width = 2131165293;
    public static final int design_bottom_navigation_margin = 2131165294;
    public static final int design_bottom_navigation_shadow_height = 2131165295;
    public static final int design_bottom_navigation_text_size = 2131165296;
    public static final int design_bottom_sheet_elevation = 2131165297;
    public static final int design_bottom_sheet_modal_elevation = 2131165298;
    public static final int design_bottom_sheet_peek_height_min = 2131165299;
    /**
     * Entry index for design_fab_border_width: 2131165300 - 2131165184 = 116, i.e. 0x74. Nothing
     * in this class ties fab ids together; sharing a prefix is only a naming pattern.
     */
    public static final int design_fab_border_width = 2131165300;
    public static final int design_fab_elevation = 2131165301;
    public static final int design_fab_image_size = 2131165302;
    public static final int design_fab_size_mini = 2131165303;
    public static final int design_fab_size_normal = 2131165304;
    public static final int design_fab_translation_z_hovered_focused = 2131165305;
    public static final int design_fab_translation_z_pressed = 2131165306;
    public static final int design_navigation_elevation = 2131165307;
    public static final int design_navigation_icon_padding = 2131165308;
    public static final int design_navigation_icon_size = 2131165309;
    public static final int design_navigation_item_horizontal_padding = 2131165310;
    public static final int design_navigation_item_icon_padding = 2131165311;
    public static final int design_navigation_max_width = 2131165312;
    public static final int design_navigation_padding_bottom = 2131165313;
    public static final int design_navigation_separator_vertical_padding = 2131165314;
    /**
     * Snackbar ids start at entry 0x83 (2131165315 - 2131165184 = 131). A field whose name
     * mentions a colour alpha is still an int id here, and the caller picks the Resources getter
     * that matches the stored type.
     */
    public static final int design_snackbar_action_inline_max_width = 2131165315;
    public static final int design_snackbar_action_text_color_alpha = 2131165316;
    public static final int design_snackbar_background_corner_radius = 2131165317;
    public static final int design_snackbar_elevation = 2131165318;
    public static final int design_snackbar_extra_spacing_horizontal = 2131165319;
    public static final int design_snackbar_max_width = 2131165320;
    public static final int design_snackbar_min_width = 2131165321;
    public static final int design_snackbar_padding_horizontal = 2131165322;
    public static final int design_snackbar_padding_vertical = 2131165323;
    public static final int design_snackbar_padding_vertical_2lines = 2131165324;
    public static final int design_snackbar_text_size = 2131165325;
    public static final int design_tab_max_width = 2131165326;
    public static final int design_tab_scrollable_min_width = 2131165327;
    public static final int design_tab_text_size = 2131165328;
    public static final int design_tab_text_size_2line = 2131165329;
    /**
     * This field is entry 0x92 and dimens_dip_0 on the next line is entry 0x95, so 0x93 and 0x94
     * belong to no field here. Any table or loop that walks ids by index has to allow for such
     * holes.
     */
    public static final int design_textinput_caption_translate_y = 2131165330;
    /**
     * dimens_dip_0 holds 2131165333, entry 0x95. The number in a dimens_ name is part of the
     * identifier only. The size a lookup returns comes from the resource table, not from the field
     * name or its value.
     */
    public static final int dimens_dip_0 = 2131165333;
    public static final int dimens_dip_0_25 = 2131165334;
    public static final int dimens_dip_0_35 = 2131165335;
    public static final int dimens_dip_0_5 = 2131165336;
    public static final int dimens_dip_0_6 = 2131165337;
    /**
     * The dimens_dip_ names are ordered character by character, not by numeric value. That is why
     * dimens_dip_1 is followed by dimens_dip_10 and dimens_dip_100 rather than dimens_dip_2. Code
     * that expects numeric order from these ids would get it wrong.
     */
    public static final int dimens_dip_1 = 2131165338;
    public static final int dimens_dip_10 = 2131165339;
    public static final int dimens_dip_100 = 2131165340;
    public static final int dimens_dip_101 = 2131165341;
    public static final int dimens_dip_102 = 2131165342;
    public static final int dimens_dip_103 = 2131165343;
    /**
     * dimens_dip_103_5 falls between dimens_dip_103 and dimens_dip_104. Comparing "103_5" with
     * "104", the third characters '3' and '4' settle it before the underscore is reached.
     */
    public static final int dimens_dip_103_5 = 2131165344;
    public static final int dimens_dip_104 = 2131165345;
    public static final int dimens_dip_105 = 2131165346;
    public static final int dimens_dip_106 = 2131165347;
    public static final int dimens_dip_107 = 2131165348;
    public static final int dimens_dip_108 = 2131165349;
    /**
     * dimens_dip_10_5 comes after dimens_dip_108 because at the third character '8' (0x38) sorts
     * before '_' (0x5F). Digits always sort before the underscore in this ordering, so every
     * dimens_dip_10x field precedes the dimens_dip_10_ ones.
     */
    public static final int dimens_dip_10_5 = 2131165350;
    public static final int dimens_dip_11 = 2131165351;
    public static final int dimens_dip_110 = 2131165352;
    public static final int dimens_dip_111 = 2131165353;
    public static final int dimens_dip_112 = 2131165354;
    public static final int dimens_dip_113 = 2131165355;
    public static final int dimens_dip_115 = 2131165356;
    public static final int dimens_dip_116 = 2131165357;
    public static final int dimens_dip_118 = 2131165358;
    /**
     * The same rule puts dimens_dip_11_5 after dimens_dip_118: all names continuing "11" with a
     * digit come first, then the one continuing with '_'.
     */
    public static final int dimens_dip_11_5 = 2131165359;
    public static final int dimens_dip_12 = 2131165360;
    public static final int dimens_dip_120 = 2131165361;
    public static final int dimens_dip_121 = 2131165362;
    public static final int dimens_dip_122 = 2131165363;
    public static final int dimens_dip_122_5 = 2131165364;
    public static final int dimens_dip_123 = 2131165365;
    public static final int dimens_dip_125 = 2131165366;
    public static final int dimens_dip_126 = 2131165367;
    public static final int dimens_dip_128 = 2131165368;
    public static final int dimens_dip_12_5 = 2131165369;
    public static final int dimens_dip_13 = 2131165370;
    public static final int dimens_dip_130 = 2131165371;
    public static final int dimens_dip_131 = 2131165372;
    public static final int dimens_dip_132 = 2131165373;
    public static final int dimens_dip_134 = 2131165374;
    public static final int dimens_dip_135 = 2131165375;
    public static final int dimens_dip_136 = 2131165376;
    public static final int dimens_dip_138 = 2131165377;
    public static final int dimens_dip_139_5 = 2131165378;
    public static final int dimens_dip_13_5 = 2131165379;
    public static final int dimens_dip_14 = 2131165380;
    public static final int dimens_dip_140 = 2131165381;
    public static final int dimens_dip_145 = 2131165382;
    public static final int dimens_dip_145_5 = 2131165383;
    public static final int dimens_dip_146 = 2131165384;
    public static final int dimens_dip_148 = 2131165385;
    public static final int dimens_dip_148_5 = 2131165386;
    public static final int dimens_dip_14_5 = 2131165387;
    public static final int dimens_dip_15 = 2131165388;
    public static final int dimens_dip_150 = 2131165389;
    public static final int dimens_dip_156 = 2131165390;
    public static final int dimens_dip_158 = 2131165391;
    public static final int dimens_dip_15_5 = 2131165392;
    public static final int dimens_dip_16 = 2131165393;
    public static final int dimens_dip_160 = 2131165394;
    public static final int dimens_dip_161 = 2131165395;
    public static final int dimens_dip_163 = 2131165396;
    public static final int dimens_dip_164 = 2131165397;
    public static final int dimens_dip_165 = 2131165398;
    public static final int dimens_dip_167_5 = 2131165399;
    public static final int dimens_dip_168 = 2131165400;
    /**
     * dimens_dip_16_25, 16_4, 16_5 and 16_8 are ordered by their characters after the underscore:
     * '2' < '4' < '5' < '8'. All four come after dimens_dip_168, so this family is interleaved
     * with the three-digit names, not grouped with dimens_dip_16.
     */
    public static final int dimens_dip_16_25 = 2131165401;
    public static final int dimens_dip_16_4 = 2131165402;
    public static final int dimens_dip_16_5 = 2131165403;
    public static final int dimens_dip_16_8 = 2131165404;
    public static final int dimens_dip_17 = 2131165405;
    public static final int dimens_dip_170 = 2131165406;
    public static final int dimens_dip_172 = 2131165407;
    public static final int dimens_dip_174 = 2131165408;
    public static final int dimens_dip_175 = 2131165409;
    public static final int dimens_dip_177 = 2131165410;
    public static final int dimens_dip_17_5 = 2131165411;
    public static final int dimens_dip_18 = 2131165412;
    public static final int dimens_dip_180 = 2131165413;
    public static final int dimens_dip_183 = 2131165414;
    public static final int dimens_dip_184 = 2131165415;
    public static final int dimens_dip_185 = 2131165416;
    public static final int dimens_dip_185_5 = 2131165417;
    public static final int dimens_dip_186 = 2131165418;
    public static final int dimens_dip_187 = 2131165419;
    public static final int dimens_dip_18_5 = 2131165420;
    public static final int dimens_dip_19 = 2131165421;
    public static final int dimens_dip_190 = 2131165422;
    public static final int dimens_dip_192 = 2131165423;
    public static final int dimens_dip_199_5 = 2131165424;
    public static final int dimens_dip_19_5 = 2131165425;
    /**
     * dimens_dip_1_5 sits after dimens_dip_19_5 and right before dimens_dip_2. The prefix "1"
     * followed by '_' sorts after every "1" followed by a digit, so this field ends the whole run
     * of names that start with 1.
     */
    public static final int dimens_dip_1_5 = 2131165426;
    public static final int dimens_dip_2 = 2131165427;
    public static final int dimens_dip_20 = 2131165428;
    public static final int dimens_dip_200 = 2131165429;
    public static final int dimens_dip_200_5 = 2131165430;
    public static final int dimens_dip_205 = 2131165431;
    public static final int dimens_dip_20_8 = 2131165432;
    public static final int dimens_dip_21 = 2131165433;
    public static final int dimens_dip_210 = 2131165434;
    public static final int dimens_dip_212_5 = 2131165435;
    public static final int dimens_dip_214_5 = 2131165436;
    public static final int dimens_dip_216_5 = 2131165437;
    public static final int dimens_dip_21_5 = 2131165438;
    public static final int dimens_dip_22 = 2131165439;
    public static final int dimens_dip_220 = 2131165440;
    public static final int dimens_dip_222 = 2131165441;
    public static final int dimens_dip_225 = 2131165442;
    public static final int dimens_dip_227_5 = 2131165443;
    public static final int dimens_dip_229 = 2131165444;
    public static final int dimens_dip_22_5 = 2131165445;
    public static final int dimens_dip_23 = 2131165446;
    public static final int dimens_dip_230 = 2131165447;
    public static final int dimens_dip_232 = 2131165448;
    public static final int dimens_dip_233 = 2131165449;
    public static final int dimens_dip_234 = 2131165450;
    public static final int dimens_dip_235 = 2131165451;
    public static final int dimens_dip_23_5 = 2131165452;
    public static final int dimens_dip_24 = 2131165453;
    public static final int dimens_dip_240 = 2131165454;
    public static final int dimens_dip_242 = 2131165455;
    public static final int dimens_dip_244 = 2131165456;
    public static final int dimens_dip_246 = 2131165457;
    public static final int dimens_dip_249 = 2131165458;
    public static final int dimens_dip_24_5 = 2131165459;
    public static final int dimens_dip_25 = 2131165460;
    public static final int dimens_dip_250 = 2131165461;
    public static final int dimens_dip_255 = 2131165462;
    public static final int dimens_dip_256 = 2131165463;
    public static final int dimens_dip_258 = 2131165464;
    public static final int dimens_dip_25_5 = 2131165465;
    public static final int dimens_dip_26 = 2131165466;
    public static final int dimens_dip_260 = 2131165467;
    public static final int dimens_dip_263 = 2131165468;
    public static final int dimens_dip_26_5 = 2131165469;
    public static final int dimens_dip_27 = 2131165470;
    public static final int dimens_dip_270 = 2131165471;
    public static final int dimens_dip_271 = 2131165472;
    public static final int dimens_dip_272 = 2131165473;
    public static final int dimens_dip_276 = 2131165474;
    public static final int dimens_dip_277 = 2131165475;
    public static final int dimens_dip_278 = 2131165476;
    public static final int dimens_dip_27_5 = 2131165477;
    public static final int dimens_dip_28 = 2131165478;
    public static final int dimens_dip_280 = 2131165479;
    public static final int dimens_dip_288 = 2131165480;
    public static final int dimens_dip_288_5 = 2131165481;
    public static final int dimens_dip_29 = 2131165482;
    public static final int dimens_dip_290 = 2131165483;
    public static final int dimens_dip_295 = 2131165484;
    /**
     * dimens_dip_2_5 closes the names starting with 2 for the same reason, and dimens_dip_3 on the
     * next line starts the names starting with 3. Its value, 2131165485, is entry 0x12D.
     */
    public static final int dimens_dip_2_5 = 2131165485;
    public static final int dimens_dip_3 = 2131165486;
    public static final int dimens_dip_30 = 2131165487;
    public static final int dimens_dip_300 = 2131165488;
    public static final int dimens_dip_302 = 2131165489;
    public static final int dimens_dip_305_5 = 2131165490;
    public static final int dimens_dip_306 = 2131165491;
    public static final int dimens_dip_30_2 = 2131165492;
    public static final int dimens_dip_31 = 2131165493;
    public static final int dimens_dip_310 = 2131165494;
    public static final int dimens_dip_312 = 2131165495;
    public static final int dimens_dip_315 = 2131165496;
    public static final int dimens_dip_32 = 2131165497;
    public static final int dimens_dip_320 = 2131165498;
    public static final int dimens_dip_321_5 = 2131165499;
    public static final int dimens_dip_328 = 2131165500;
    public static final int dimens_dip_32_5 = 2131165501;
    public static final int dimens_dip_33 = 2131165502;
    public static final int dimens_dip_336 = 2131165503;
    public static final int dimens_dip_338 = 2131165504;
    public static final int dimens_dip_33_5 = 2131165505;
    public static final int dimens_dip_34 = 2131165506;
    public static final int dimens_dip_342 = 2131165507;
    public static final int dimens_dip_348 = 2131165508;
    public static final int dimens_dip_34_5 = 2131165509;
    public static final int dimens_dip_35 = 2131165510;
    public static final int dimens_dip_350 = 2131165511;
    public static final int dimens_dip_351 = 2131165512;
    public static final int dimens_dip_355 = 2131165513;
    public static final int dimens_dip_35_5 = 2131165514;
    public static final int dimens_dip_36 = 2131165515;
    public static final int dimens_dip_360 = 2131165516;
    public static final int dimens_dip_37 = 2131165517;
    public static final int dimens_dip_370 = 2131165518;
    public static final int dimens_dip_375 = 2131165519;
    public static final int dimens_dip_37_5 = 2131165520;
    public static final int dimens_dip_38 = 2131165521;
    public static final int dimens_dip_380 = 2131165522;
    public static final int dimens_dip_39 = 2131165523;
    public static final int dimens_dip_390 = 2131165524;
    /**
     * dimens_dip_3_4 and dimens_dip_3_5 come after every dimens_dip_3<digit> name, such as
     * dimens_dip_390, and before dimens_dip_4.
     */
    public static final int dimens_dip_3_4 = 2131165525;
    public static final int dimens_dip_3_5 = 2131165526;
    public static final int dimens_dip_4 = 2131165527;
    public static final int dimens_dip_40 = 2131165528;
    public static final int dimens_dip_400 = 2131165529;
    public static final int dimens_dip_40_3 = 2131165530;
    public static final int dimens_dip_41 = 2131165531;
    public static final int dimens_dip_414 = 2131165532;
    public static final int dimens_dip_415 = 2131165533;
    public static final int dimens_dip_419 = 2131165534;
    public static final int dimens_dip_42 = 2131165535;
    public static final int dimens_dip_430 = 2131165536;
    public static final int dimens_dip_434 = 2131165537;
    public static final int dimens_dip_44 = 2131165538;
    public static final int dimens_dip_440 = 2131165539;
    public static final int dimens_dip_448_5 = 2131165540;
    public static final int dimens_dip_45 = 2131165541;
    public static final int dimens_dip_45_5 = 2131165542;
    public static final int dimens_dip_46 = 2131165543;
    public static final int dimens_dip_468 = 2131165544;
    public static final int dimens_dip_47 = 2131165545;
    public static final int dimens_dip_48 = 2131165546;
    public static final int dimens_dip_49 = 2131165547;
    public static final int dimens_dip_491_5 = 2131165548;
    /**
     * dimens_dip_4_2 and dimens_dip_4_5 close the names starting with 4. Their entries are 0x16D
     * and 0x16E (2131165549 - 2131165184 = 365, then 366).
     */
    public static final int dimens_dip_4_2 = 2131165549;
    public static final int dimens_dip_4_5 = 2131165550;
    public static final int dimens_dip_5 = 2131165551;
    public static final int dimens_dip_50 = 2131165552;
    public static final int dimens_dip_500 = 2131165553;
    public static final int dimens_dip_503 = 2131165554;
    public static final int dimens_dip_51 = 2131165555;
    public static final int dimens_dip_510 = 2131165556;
    public static final int dimens_dip_516 = 2131165557;
    public static final int dimens_dip_52 = 2131165558;
    public static final int dimens_dip_520 = 2131165559;
    public static final int dimens_dip_53 = 2131165560;
    public static final int dimens_dip_53_5 = 2131165561;
    public static final int dimens_dip_54 = 2131165562;
    public static final int dimens_dip_55 = 2131165563;
    public static final int dimens_dip_56 = 2131165564;
    public static final int dimens_dip_57 = 2131165565;
    public static final int dimens_dip_57_5 = 2131165566;
    public static final int dimens_dip_58 = 2131165567;
    public static final int dimens_dip_58_5 = 2131165568;
    public static final int dimens_dip_59 = 2131165569;
    public static final int dimens_dip_59_5 = 2131165570;
    /**
     * dimens_dip_5_5 is entry 0x17B (2131165571 - 2131165184 = 379). After it, dimens_dip_6 starts
     * the next leading digit.
     */
    public static final int dimens_dip_5_5 = 2131165571;
    public static final int dimens_dip_6 = 2131165572;
    public static final int dimens_dip_60 = 2131165573;
    public static final int dimens_dip_61 = 2131165574;
    public static final int dimens_dip_62 = 2131165575;
    public static final int dimens_dip_63 = 2131165576;
    public static final int dimens_dip_64 = 2131165577;
    public static final int dimens_dip_65 = 2131165578;
    public static final int dimens_dip_66 = 2131165579;
    public static final int dimens_dip_67 = 2131165580;
    public static final int dimens_dip_67_5 = 2131165581;
    public static final int dimens_dip_68 = 2131165582;
    public static final int dimens_dip_69 = 2131165583;
    public static final int dimens_dip_69_5 = 2131165584;
    public static final int dimens_dip_6_5 = 2131165585;
    public static final int dimens_dip_7 = 2131165586;
    public static final int dimens_dip_70 = 2131165587;
    public static final int dimens_dip_71 = 2131165588;
    public static final int dimens_dip_72 = 2131165589;
    public static final int dimens_dip_73 = 2131165590;
    public static final int dimens_dip_74 = 2131165591;
    public static final int dimens_dip_75 = 2131165592;
    public static final int dimens_dip_76 = 2131165593;
    public static final int dimens_dip_77 = 2131165594;
    public static final int dimens_dip_78 = 2131165595;
    public static final int dimens_dip_79 = 2131165596;
    /**
     * dimens_dip_7_5 is entry 0x19D (2131165597 - 2131165184 = 413). It follows the same rule as
     * the other <digit>_<digit> names before it.
     */
    public static final int dimens_dip_7_5 = 2131165597;
    public static final int dimens_dip_8 = 2131165598;
    public static final int dimens_dip_80 = 2131165599;
    public static final int dimens_dip_82 = 2131165600;
    public static final int dimens_dip_83 = 2131165601;
    public static final int dimens_dip_83_5 = 2131165602;
    public static final int dimens_dip_84 = 2131165603;
    public static final int dimens_dip_85 = 2131165604;
    public static final int dimens_dip_85_5 = 2131165605;
    public static final int dimens_dip_86 = 2131165606;
    public static final int dimens_dip_88 = 2131165607;
    public static final int dimens_dip_89 = 2131165608;
    public static final int dimens_dip_8_5 = 2131165609;
    public static final int dimens_dip_9 = 2131165610;
    public static final int dimens_dip_90 = 2131165611;
    public static final int dimens_dip_91 = 2131165612;
    public static final int dimens_dip_92 = 2131165613;
    public static final int dimens_dip_93 = 2131165614;
    public static final int dimens_dip_94 = 2131165615;
    public static final int dimens_dip_95 = 2131165616;
    public static final int dimens_dip_95_5 = 2131165617;
    public static final int dimens_dip_96 = 2131165618;
    public static final int dimens_dip_97 = 2131165619;
    public static final int dimens_dip_98 = 2131165620;
    public static final int dimens_dip_99 = 2131165621;
    /**
     * dimens_dip_9_5, entry 0x1B6, ends the dimens_dip_ run. The next field is the next entry,
     * 0x1B7, with no hole between them.
     */
    public static final int dimens_dip_9_5 = 2131165622;
    /**
     * dimens_px_1 is 2131165623, entry 0x1B7. It sorts between the dip and sp families because 'p'
     * falls between 'd' and 's'. Its value is an id handle like every other field, so the px in
     * its name changes nothing in how it is stored here.
     */
    public static final int dimens_px_1 = 2131165623;
    /**
     * dimens_sp_ ids start at entry 0x1B8 (2131165624 - 2131165184 = 440). Like dip above, they
     * are ordered character by character, so dimens_sp_10 comes before dimens_sp_7.
     */
    public static final int dimens_sp_10 = 2131165624;
    public static final int dimens_sp_11 = 2131165625;
    public static final int dimens_sp_12 = 2131165626;
    public static final int dimens_sp_13 = 2131165627;
    public static final int dimens_sp_13_5 = 2131165628;
    public static final int dimens_sp_14 = 2131165629;
    public static final int dimens_sp_14_5 = 2131165630;
    public static final int dimens_sp_15 = 2131165631;
    public static final int dimens_sp_16 = 2131165632;
    public static final int dimens_sp_17 = 2131165633;
    public static final int dimens_sp_18 = 2131165634;
    public static final int dimens_sp_19 = 2131165635;
    public static final int dimens_sp_20 = 2131165636;
    public static final int dimens_sp_21 = 2131165637;
    public static final int dimens_sp_22 = 2131165638;
    public static final int dimens_sp_23 = 2131165639;
    public static final int dimens_sp_24 = 2131165640;
    public static final int dimens_sp_25 = 2131165641;
    public static final int dimens_sp_30 = 2131165642;
    public static final int dimens_sp_33 = 2131165643;
    public static final int dimens_sp_34 = 2131165644;
    public static final int dimens_sp_35 = 2131165645;
    public static final int dimens_sp_36 = 2131165646;
    public static final int dimens_sp_40 = 2131165647;
    public static final int dimens_sp_55 = 2131165648;
    /**
     * dimens_sp_7 follows dimens_sp_55 and precedes dimens_sp_70. Comparing "7" with "70", the
     * shorter string is a prefix of the longer one and therefore sorts first.
     */
    public static final int dimens_sp_7 = 2131165649;
    public static final int dimens_sp_70 = 2131165650;
    public static final int dimens_sp_8 = 2131165651;
    /**
     * dimens_sp_9, entry 0x1D4, is the last of the sp family. The next field,
     * disabled_alpha_material_dark, is entry 0x1D5, so the two families sit next to each other in
     * entry order.
     */
    public static final int dimens_sp_9 = 2131165652;
    public static final int disabled_alpha_material_dark = 2131165653;
    /**
     * This field is entry 0x1D6 and fastscroll_default_thickness is entry 0x1D9, so 0x1D7 and
     * 0x1D8 belong to no field in this class.
     */
    public static final int disabled_alpha_material_light = 2131165654;
    /**
     * Entry 0x1D9, 2131165657 - 2131165184 = 473. A lookup for any id listed here needs a matching
     * entry in the packaged resource table, otherwise Resources throws NotFoundException.
     */
    public static final int fastscroll_default_thickness = 2131165657;
    public static final int fastscroll_margin = 2131165658;
    public static final int fastscroll_minimum_range = 2131165659;
    /**
     * highlight_ and hint_ alpha ids run from entry 0x1DC to 0x1E2 without a hole. Each is read
     * with whichever Resources getter suits the stored type.
     */
    public static final int highlight_alpha_material_colored = 2131165660;
    public static final int highlight_alpha_material_dark = 2131165661;
    public static final int highlight_alpha_material_light = 2131165662;
    public static final int hint_alpha_material_dark = 2131165663;
    public static final int hint_alpha_material_light = 2131165664;
    public static final int hint_pressed_alpha_material_dark = 2131165665;
    public static final int hint_pressed_alpha_material_light = 2131165666;
    /**
     * The previous field is entry 0x1E2 and this one is entry 0x1F6 (2131165686 - 2131165184 =
     * 502), so 19 entry indices in between have no field here. This is the widest hole in the
     * class.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165686;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165687;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165688;
    /**
     * Entry 0x1FC follows entry 0x1F8 on the line above, leaving three indices (0x1F9 to 0x1FB)
     * without a field.
     */
    public static final int material_emphasis_disabled = 2131165692;
    public static final int material_emphasis_high_type = 2131165693;
    public static final int material_emphasis_medium = 2131165694;
    /**
     * The test_line_height fields are entries 0x1FF and 0x200. Nothing in this class marks them as
     * different from the others; they are ordinary public constants that any code may read.
     */
    public static final int material_text_view_test_line_height = 2131165695;
    public static final int material_text_view_test_line_height_override = 2131165696;
    /**
     * mtrl_ ids start at entry 0x204 (2131165700 - 2131165184 = 516). Entries 0x201 to 0x203 have
     * no field here.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 2131165700;
    public static final int mtrl_alert_dialog_background_inset_end = 2131165701;
    public static final int mtrl_alert_dialog_background_inset_start = 2131165702;
    public static final int mtrl_alert_dialog_background_inset_top = 2131165703;
    public static final int mtrl_alert_dialog_picker_background_inset = 2131165704;
    public static final int mtrl_badge_horizontal_edge_offset = 2131165705;
    public static final int mtrl_badge_long_text_horizontal_padding = 2131165706;
    public static final int mtrl_badge_radius = 2131165707;
    public static final int mtrl_badge_text_horizontal_edge_offset = 2131165708;
    public static final int mtrl_badge_text_size = 2131165709;
    public static final int mtrl_badge_with_text_radius = 2131165710;
    /**
     * mtrl_bottomappbar_fabOffsetEndMode sorts before mtrl_bottomappbar_fab_bottom_margin because
     * after "fab" the capital 'O' (0x4F) comes before '_' (0x5F). The ordering is by character
     * code, so mixed-case names do not follow dictionary order.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165711;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 2131165712;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165713;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165714;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165715;
    public static final int mtrl_bottomappbar_height = 2131165716;
    /**
     * Button ids run from entry 0x215 (2131165717 - 2131165184 = 533) to entry 0x22A without a
     * hole. Any of them can be passed to a Resources getter or used as a compile-time constant.
     */
    public static final int mtrl_btn_corner_radius = 2131165717;
    public static final int mtrl_btn_dialog_btn_min_width = 2131165718;
    public static final int mtrl_btn_disabled_elevation = 2131165719;
    public static final int mtrl_btn_disabled_z = 2131165720;
    public static final int mtrl_btn_elevation = 2131165721;
    public static final int mtrl_btn_focused_z = 2131165722;
    public static final int mtrl_btn_hovered_z = 2131165723;
    public static final int mtrl_btn_icon_btn_padding_left = 2131165724;
    public static final int mtrl_btn_icon_padding = 2131165725;
    public static final int mtrl_btn_inset = 2131165726;
    public static final int mtrl_btn_letter_spacing = 2131165727;
    public static final int mtrl_btn_padding_bottom = 2131165728;
    public static final int mtrl_btn_padding_left = 2131165729;
    public static final int mtrl_btn_padding_right = 2131165730;
    public static final int mtrl_btn_padding_top = 2131165731;
    public static final int mtrl_btn_pressed_z = 2131165732;
    public static final int mtrl_btn_stroke_size = 2131165733;
    public static final int mtrl_btn_text_btn_icon_padding = 2131165734;
    public static final int mtrl_btn_text_btn_padding_left = 2131165735;
    public static final int mtrl_btn_text_btn_padding_right = 2131165736;
    public static final int mtrl_btn_text_size = 2131165737;
    public static final int mtrl_btn_z = 2131165738;
    /**
     * Calendar ids occupy entries 0x22B to 0x253 in one continuous run. That is the longest
     * unbroken stretch sharing a single name prefix in this class.
     */
    public static final int mtrl_calendar_action_height = 2131165739;
    public static final int mtrl_calendar_action_padding = 2131165740;
    public static final int mtrl_calendar_bottom_padding = 2131165741;
    public static final int mtrl_calendar_content_padding = 2131165742;
    public static final int mtrl_calendar_day_corner = 2131165743;
    public static final int mtrl_calendar_day_height = 2131165744;
    public static final int mtrl_calendar_day_horizontal_padding = 2131165745;
    public static final int mtrl_calendar_day_today_stroke = 2131165746;
    public static final int mtrl_calendar_day_vertical_padding = 2131165747;
    public static final int mtrl_calendar_day_width = 2131165748;
    public static final int mtrl_calendar_days_of_week_height = 2131165749;
    public static final int mtrl_calendar_dialog_background_inset = 2131165750;
    public static final int mtrl_calendar_header_content_padding = 2131165751;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 2131165752;
    public static final int mtrl_calendar_header_divider_thickness = 2131165753;
    public static final int mtrl_calendar_header_height = 2131165754;
    public static final int mtrl_calendar_header_height_fullscreen = 2131165755;
    public static final int mtrl_calendar_header_selection_line_height = 2131165756;
    public static final int mtrl_calendar_header_text_padding = 2131165757;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 2131165758;
    public static final int mtrl_calendar_header_toggle_margin_top = 2131165759;
    public static final int mtrl_calendar_landscape_header_width = 2131165760;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131165761;
    public static final int mtrl_calendar_month_horizontal_padding = 2131165762;
    public static final int mtrl_calendar_month_vertical_padding = 2131165763;
    public static final int mtrl_calendar_navigation_bottom_padding = 2131165764;
    public static final int mtrl_calendar_navigation_height = 2131165765;
    public static final int mtrl_calendar_navigation_top_padding = 2131165766;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 2131165767;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131165768;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131165769;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131165770;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 2131165771;
    public static final int mtrl_calendar_text_input_padding_top = 2131165772;
    public static final int mtrl_calendar_title_baseline_to_top = 2131165773;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131165774;
    public static final int mtrl_calendar_year_corner = 2131165775;
    public static final int mtrl_calendar_year_height = 2131165776;
    public static final int mtrl_calendar_year_horizontal_padding = 2131165777;
    public static final int mtrl_calendar_year_vertical_padding = 2131165778;
    public static final int mtrl_calendar_year_width = 2131165779;
    /**
     * mtrl_card_ ids are entries 0x254 to 0x259 (2131165780 - 2131165184 = 596 for the first).
     */
    public static final int mtrl_card_checked_icon_margin = 2131165780;
    public static final int mtrl_card_checked_icon_size = 2131165781;
    public static final int mtrl_card_corner_radius = 2131165782;
    public static final int mtrl_card_dragged_z = 2131165783;
    public static final int mtrl_card_elevation = 2131165784;
    public static final int mtrl_card_spacing = 2131165785;
    /**
     * This block has the last two chip ids, 0x25A and 0x25B. The exposed_dropdown field that
     * follows is 0x25D, so entry 0x25C has no field here.
     */
    public static final int mtrl_chip_pressed_translation_z = 2131165786;
    public static final int mtrl_chip_text_size = 2131165787;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 2131165789;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131165790;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131165791;
    /**
     * Extended-fab ids run from entry 0x260 (2131165792 - 2131165184 = 608) to 0x270. Each name
     * carries a fixed value, so two fields can never end up with the same id.
     */
    public static final int mtrl_extended_fab_bottom_padding = 2131165792;
    public static final int mtrl_extended_fab_corner_radius = 2131165793;
    public static final int mtrl_extended_fab_disabled_elevation = 2131165794;
    public static final int mtrl_extended_fab_disabled_translation_z = 2131165795;
    public static final int mtrl_extended_fab_elevation = 2131165796;
    public static final int mtrl_extended_fab_end_padding = 2131165797;
    public static final int mtrl_extended_fab_end_padding_icon = 2131165798;
    public static final int mtrl_extended_fab_icon_size = 2131165799;
    public static final int mtrl_extended_fab_icon_text_spacing = 2131165800;
    public static final int mtrl_extended_fab_min_height = 2131165801;
    public static final int mtrl_extended_fab_min_width = 2131165802;
    public static final int mtrl_extended_fab_start_padding = 2131165803;
    public static final int mtrl_extended_fab_start_padding_icon = 2131165804;
    public static final int mtrl_extended_fab_top_padding = 2131165805;
    public static final int mtrl_extended_fab_translation_z_base = 2131165806;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131165807;
    public static final int mtrl_extended_fab_translation_z_pressed = 2131165808;
    public static final int mtrl_fab_elevation = 2131165809;
    public static final int mtrl_fab_min_touch_target = 2131165810;
    public static final int mtrl_fab_translation_z_hovered_focused = 2131165811;
    public static final int mtrl_fab_translation_z_pressed = 2131165812;
    /**
     * Ripple alpha ids are entries 0x275 to 0x27D. They are ints like every field here, so a
     * caller has to read each with the getter that matches how the resource is stored.
     */
    public static final int mtrl_high_ripple_default_alpha = 2131165813;
    public static final int mtrl_high_ripple_focused_alpha = 2131165814;
    public static final int mtrl_high_ripple_hovered_alpha = 2131165815;
    public static final int mtrl_high_ripple_pressed_alpha = 2131165816;
    public static final int mtrl_large_touch_target = 2131165817;
    public static final int mtrl_low_ripple_default_alpha = 2131165818;
    public static final int mtrl_low_ripple_focused_alpha = 2131165819;
    public static final int mtrl_low_ripple_hovered_alpha = 2131165820;
    public static final int mtrl_low_ripple_pressed_alpha = 2131165821;
    /**
     * Entry 0x27E (2131165822 - 2131165184 = 638). Like every id here it is positive, because 0x7F
     * in the top byte keeps the sign bit clear.
     */
    public static final int mtrl_min_touch_target_size = 2131165822;
    public static final int mtrl_navigation_elevation = 2131165823;
    public static final int mtrl_navigation_item_horizontal_padding = 2131165824;
    public static final int mtrl_navigation_item_icon_padding = 2131165825;
    public static final int mtrl_navigation_item_icon_size = 2131165826;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 2131165827;
    public static final int mtrl_navigation_item_shape_vertical_margin = 2131165828;
    /**
     * The shape corner-size ids are entries 0x285 to 0x287. The next field,
     * mtrl_snackbar_action_text_color_alpha, is entry 0x292, so the ten indices 0x288 to 0x291
     * have no field here.
     */
    public static final int mtrl_shape_corner_size_large_component = 2131165829;
    public static final int mtrl_shape_corner_size_medium_component = 2131165830;
    public static final int mtrl_shape_corner_size_small_component = 2131165831;
    /**
     * Entry 0x292 (2131165842 - 2131165184 = 658) begins the mtrl_snackbar_ ids. These are
     * separate from the design_snackbar_ ids above, which have different values.
     */
    public static final int mtrl_snackbar_action_text_color_alpha = 2131165842;
    public static final int mtrl_snackbar_background_corner_radius = 2131165843;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 2131165844;
    public static final int mtrl_snackbar_margin = 2131165845;
    public static final int mtrl_switch_thumb_elevation = 2131165846;
    /**
     * Textinput ids are entries 0x297 to 0x29B, then 0x29D and onward. Entry 0x29C has no field
     * between mtrl_textinput_box_stroke_width_focused and mtrl_textinput_end_icon_margin_start.
     */
    public static final int mtrl_textinput_box_corner_radius_medium = 2131165847;
    public static final int mtrl_textinput_box_corner_radius_small = 2131165848;
    public static final int mtrl_textinput_box_label_cutout_padding = 2131165849;
    public static final int mtrl_textinput_box_stroke_width_default = 2131165850;
    public static final int mtrl_textinput_box_stroke_width_focused = 2131165851;
    public static final int mtrl_textinput_end_icon_margin_start = 2131165853;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131165854;
    public static final int mtrl_textinput_start_icon_margin_end = 2131165855;
    /**
     * mtrl_toolbar_default_height is entry 0x2A0, and notification_action_icon_size is entry
     * 0x2A7, so six indices (0x2A1 to 0x2A6) have no field here.
     */
    public static final int mtrl_toolbar_default_height = 2131165856;
    /**
     * Notification ids occupy entries 0x2A7 to 0x2B5 with no hole (2131165863 to 2131165877). As
     * with every field, the pixel value for a given screen is only known once the id is resolved
     * at run time.
     */
    public static final int notification_action_icon_size = 2131165863;
    public static final int notification_action_text_size = 2131165864;
    public static final int notification_big_circle_margin = 2131165865;
    public static final int notification_content_margin_start = 2131165866;
    public static final int notification_large_icon_height = 2131165867;
    public static final int notification_large_icon_width = 2131165868;
    public static final int notification_main_column_padding_top = 2131165869;
    public static final int notification_media_narrow_margin = 2131165870;
    public static final int notification_right_icon_size = 2131165871;
    public static final int notification_right_side_padding_top = 2131165872;
    public static final int notification_small_icon_background_padding = 2131165873;
    public static final int notification_small_icon_size_as_large = 2131165874;
    public static final int notification_subtext_size = 2131165875;
    public static final int notification_top_pad = 2131165876;
    public static final int notification_top_pad_large_text = 2131165877;
    /**
     * test_mtrl_calendar_day_cornerSize is entry 0x2BA. The previous field is 0x2B5, so four
     * indices lie between them. The next, tooltip_corner_radius, is 0x2BC, which leaves 0x2BB
     * without a field.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 2131165882;
    /**
     * tooltip_ ids run from entry 0x2BC to 0x2C3 with no hole. The largest value in this class is
     * on the last line.
     */
    public static final int tooltip_corner_radius = 2131165884;
    public static final int tooltip_horizontal_padding = 2131165885;
    public static final int tooltip_margin = 2131165886;
    public static final int tooltip_precise_anchor_extra_offset = 2131165887;
    public static final int tooltip_precise_anchor_threshold = 2131165888;
    public static final int tooltip_vertical_padding = 2131165889;
    public static final int tooltip_y_offset_non_touch = 2131165890;
    /**
     * Final field, 2131165891 = 0x7F0702C3 (entry 707). Every value in the class lies between
     * 0x7F070007 and this one, so all share the package byte 0x7F and type byte 0x07.
     */
    public static final int tooltip_y_offset_touch = 2131165891;
}
