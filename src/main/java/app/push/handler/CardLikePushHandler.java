package app.push.handler;

import app.login.UserManager;
import app.log.Logger2;

import com.galleza.soulmatch.business.push.passthrough.PushModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * 卡片喜欢
 */
public final class CardLikePushHandler extends PushHandler {
  public CardLikePushHandler() {
    // Flag 2 gives an empty alias list, so only "card_like" matches.
    super("card_like", null, 2, null);
  }

  @Override
  public boolean process(PushModel model) {
    Intrinsics.checkParameterIsNotNull(model, "model");
    Object[] objArr = new Object[1];
    UserManager userManager = UserManager.ins();
    Intrinsics.checkExpressionValueIsNotNull(userManager, "UserManager.ins()");
    objArr[0] = "push to " + userManager.getUid();
    // Only logs. Dispatch still hands the model to this handler's pushData, so observers receive
    // it.
    Logger2.log("收到卡片喜欢的推送消息==%s", objArr);
    return true;
  }
}
