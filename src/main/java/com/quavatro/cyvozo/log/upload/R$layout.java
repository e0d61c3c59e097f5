/*
 * Layout resource ID that IKLogUploadDialog inflates as its content view.
 */
package com.quavatro.cyvozo.log.upload;

public final class R$layout {
  public static final int ik_log_upload_dialog = 2131558642;
}
