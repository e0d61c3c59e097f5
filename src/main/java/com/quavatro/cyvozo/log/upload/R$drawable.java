/*
 * Drawable resource IDs for the log upload module: thirty-five numbered loading frames, a
 * pull-refresh icon and a white circle shape. The frame constants are sorted by name as text, so
 * ik_log_upload_loading_10 follows _1 and the IDs rise in that text order, not in frame order. A
 * frame's ID therefore cannot be computed from its number by adding an offset.
 */
package com.quavatro.cyvozo.log.upload;

public final class R$drawable {
  /**
   * Frame 1 has the lowest ID of the loading frames, and the next ID belongs to frame 10, not
   * frame 2.
   */
  public static final int ik_log_upload_loading_1 = 2131231220;
  
  public static final int ik_log_upload_loading_10 = 2131231221;
  
  public static final int ik_log_upload_loading_11 = 2131231222;
  
  public static final int ik_log_upload_loading_12 = 2131231223;
  
  public static final int ik_log_upload_loading_13 = 2131231224;
  
  public static final int ik_log_upload_loading_14 = 2131231225;
  
  public static final int ik_log_upload_loading_15 = 2131231226;
  
  public static final int ik_log_upload_loading_16 = 2131231227;
  
  public static final int ik_log_upload_loading_17 = 2131231228;
  
  public static final int ik_log_upload_loading_18 = 2131231229;
  
  public static final int ik_log_upload_loading_19 = 2131231230;
  
  /**
   * Frame 2 sits after frame 19 because of the text sort.
   */
  public static final int ik_log_upload_loading_2 = 2131231231;
  
  public static final int ik_log_upload_loading_20 = 2131231232;
  
  public static final int ik_log_upload_loading_21 = 2131231233;
  
  public static final int ik_log_upload_loading_22 = 2131231234;
  
  public static final int ik_log_upload_loading_23 = 2131231235;
  
  public static final int ik_log_upload_loading_24 = 2131231236;
  
  public static final int ik_log_upload_loading_25 = 2131231237;
  
  public static final int ik_log_upload_loading_26 = 2131231238;
  
  public static final int ik_log_upload_loading_27 = 2131231239;
  
  public static final int ik_log_upload_loading_28 = 2131231240;
  
  public static final int ik_log_upload_loading_29 = 2131231241;
  
  public static final int ik_log_upload_loading_3 = 2131231242;
  
  public static final int ik_log_upload_loading_30 = 2131231243;
  
  public static final int ik_log_upload_loading_31 = 2131231244;
  
  public static final int ik_log_upload_loading_32 = 2131231245;
  
  public static final int ik_log_upload_loading_33 = 2131231246;
  
  public static final int ik_log_upload_loading_34 = 2131231247;
  
  public static final int ik_log_upload_loading_35 = 2131231248;
  
  public static final int ik_log_upload_loading_4 = 2131231249;
  
  public static final int ik_log_upload_loading_5 = 2131231250;
  
  public static final int ik_log_upload_loading_6 = 2131231251;
  
  public static final int ik_log_upload_loading_7 = 2131231252;
  
  public static final int ik_log_upload_loading_8 = 2131231253;
  
  public static final int ik_log_upload_loading_9 = 2131231254;
  
  /**
   * IKLogUploadDialog's one-argument constructor loads this icon and casts it to
   * AnimationDrawable, so the resource must stay an animation.
   */
  public static final int ik_upload_log_pull_refresh = 2131231258;
  
  public static final int ik_upload_log_shape_circle_white = 2131231259;
}
