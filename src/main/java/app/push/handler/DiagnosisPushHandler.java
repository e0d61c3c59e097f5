/*
 * Handles the "diagnosis" push by uploading the local log files for the current uid through
 * LogUploadManager. LogUploadCallback receives the resulting URL.
 */
package app.push.handler;

import android.content.Context;

import app.login.UserManager;
import app.context.AppContext;
import app.log.Logger2;
import app.floatwindow.LogFileUtils;

import com.galleza.soulmatch.business.push.passthrough.PushModel;
import com.quavatro.cyvozo.log.upload.manager.LogUploadManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * 诊断
 *
 * */
public final class DiagnosisPushHandler extends PushHandler {
  public DiagnosisPushHandler() {
    // Flag 2 discards the alias list, so only the exact type "diagnosis" is accepted.
    super("diagnosis", null, 2, null);
  }

  @Override
  public boolean process(final PushModel model) {
    Intrinsics.checkParameterIsNotNull(model, "model");
    UserManager userManager = UserManager.ins();
    Intrinsics.checkExpressionValueIsNotNull(userManager, "UserManager.ins()");
    Logger2.log("收到捞取日志的推送消息==target_uid=" + userManager.getUid());
    LogUploadManager manager = LogUploadManager.getInstance();
    Context ctx = AppContext.getContext();
    UserManager userManager2 = UserManager.ins();
    Intrinsics.checkExpressionValueIsNotNull(userManager2, "UserManager.ins()");
    String userID = String.valueOf(userManager2.getUid());
    LogUploadCallback callback = LogUploadCallback.instance;
    // The uid is read again and passed as text. The file list comes from LogFileUtils at the
    // moment the push arrives.
    manager.uploadLogsWithCallback(ctx, "localmeet", userID, LogFileUtils.getLogFilePaths(), callback);
    // Returns true whatever the upload outcome, so dispatch treats the push as handled.
    return true;
  }
}
