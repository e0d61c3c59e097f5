package app.push.handler;

import android.app.Activity;

import app.login.UserManager;
import app.log.Logger2;

import com.galleza.soulmatch.BothLikeActivity;
import com.galleza.soulmatch.base.AppStateComponent;
import com.galleza.soulmatch.bean.VoiceCardFeedBean;
import com.galleza.soulmatch.business.push.passthrough.PushModel;
import com.galleza.soulmatch.util.KotlinExtendKt;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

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
    Object[] logArgs = new Object[1];
    UserManager userManager = UserManager.ins();
    Intrinsics.checkExpressionValueIsNotNull(userManager, "UserManager.ins()");
    logArgs[0] = "push to " + userManager.getUid();
    // Dispatch also hands the model to this handler's pushData, so observers receive it.
    Logger2.log("收到卡片喜欢的推送消息==%s", logArgs);
    // The liker comes as the push's user (JSON): as after a mutual like in the feed, the both-like
    // screen opens with them, over the screen in front.
    UserModel liker = KotlinExtendKt.getGson().fromJson(model.user, UserModel.class);
    Activity front = AppStateComponent.Companion.getForegroundActivity();
    if (liker != null && front != null) {
      BothLikeActivity.start(front, new VoiceCardFeedBean(null, liker.id, liker, null, 0, null, null, null, null, null, null, true, null, null));
    }
    return true;
  }
}
