/*
 * Handles link pushes by showing a notification through PushNotificationHelper, but only while the
 * app is in the background.
 */
package app.push.handler;

import com.galleza.soulmatch.base.AppStateComponent;
import com.galleza.soulmatch.business.push.passthrough.PushModel;

import app.login.UserManager;
import app.log.Logger2;
import app.floatwindow.PushNotificationHelper;

import kotlin.jvm.internal.Intrinsics;

/**
 * 透传统跳
 *
 * */
public final class LinkPushHandler extends PushHandler {
  public LinkPushHandler() {
    // Accepts both "link_new" and the alias "link".
    super("link_new", new String[]{"link"});
  }

  @Override
  public boolean process(PushModel model) {
    Intrinsics.checkParameterIsNotNull(model, "model");
    Logger2.log("收到透传统跳地址的推送消息==%s", model.link);
    if (AppStateComponent.Companion.isInBackground()) {
      int sender = model.sender;
      UserManager userManager = UserManager.ins();
      Intrinsics.checkExpressionValueIsNotNull(userManager, "UserManager.ins()");
      // A push sent by the current user is not shown to them. In the foreground nothing is shown,
      // though dispatch still posts the model to pushData.
      if (sender != userManager.getUid()) {
        PushNotificationHelper.handlePushModel(model);
      }
    }
    return true;
  }
}
