/*
 * Resource ID for the app_name string in the log upload module.
 */
package com.quavatro.cyvozo.log.upload;

public final class R$string {
  public static final int app_name = 2131886136;
}
