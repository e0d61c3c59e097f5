/*
 * View IDs that IKLogUploadDialog looks up for its icon, progress text and content text.
 */
package com.quavatro.cyvozo.log.upload;

public final class R$id {
  public static final int dialog_log_upload_content = 2131362212;
  
  public static final int dialog_log_upload_iv = 2131362213;
  
  public static final int dialog_log_upload_progress = 2131362214;
}
