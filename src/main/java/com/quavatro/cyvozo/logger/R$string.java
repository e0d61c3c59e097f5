/*
 * Resource ID for the app_name string in the logger package.
 */
package com.quavatro.cyvozo.logger;

public final class R$string {
  public static final int app_name = 2131886136;
}
