/*
 * Style resource ID that both IKLogUploadDialog constructors pass as the dialog theme.
 */
package com.quavatro.cyvozo.log.upload;

public final class R$style {
  public static final int UploadDialog = 2131952238;
}
