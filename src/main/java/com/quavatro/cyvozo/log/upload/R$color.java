/*
 * Resource ID for the one color in the log upload module.
 */
package com.quavatro.cyvozo.log.upload;

public final class R$color {
  public static final int upload_color_1 = 2131100383;
}
