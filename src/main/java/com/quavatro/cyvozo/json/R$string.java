/*
 * Resource ID for the app_name string, the same value as app_name in the other packages.
 */
package com.quavatro.cyvozo.json;

public final class R$string {
  public static final int app_name = 2131886136;
}
