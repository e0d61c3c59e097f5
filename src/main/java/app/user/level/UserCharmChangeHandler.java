/*
 * Converts the first ms entry of a socket message into a UserLevelChangeBean with Gson, logs the
 * raw entry, and passes the bean to the callback. Parse errors are logged only when
 * ChannelUtil.useHostSwitch is set and never stop delivery.
 */
package app.user.level;

import app.log.Logger2;
import app.base.common.socket.MessageObserver;
import app.channel.ChannelUtil;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.util.KotlinExtendKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserCharmChangeHandler extends MessageObserver {
  /**
   * Invoked once per message whose ms array has a first entry.
   */
  public final Function1<UserLevelChangeBean, Unit> callback;

  @Override
  public void onMessage(JSONObject msg) {
    try {
      Intrinsics.checkParameterIsNotNull(msg, "msg");
      JSONArray array = msg.optJSONArray("ms");
      if (array != null) {
        JSONObject item = array.getJSONObject(0);
        if (item != null) {
          String ms = item.toString();
          Intrinsics.checkExpressionValueIsNotNull(ms, "ms.toString()");
          Logger2.info(GlobalUtilKt.buildLogMessage("get user charm level change ms: " + ms));
          Function1<UserLevelChangeBean, Unit> callback = this.callback;
          UserLevelChangeBean userLevelChangeBean = null;
          try {
            userLevelChangeBean = KotlinExtendKt.getGson().fromJson(ms, UserLevelChangeBean.class);
          } catch (Exception exception) {
            if (ChannelUtil.useHostSwitch)
              Logger2.error(exception.toString()); 
          } 
          UserLevelChangeBean userLevelChangeBean1 = userLevelChangeBean;
          if (userLevelChangeBean == null)
            userLevelChangeBean1 = new UserLevelChangeBean(0, null, null, null, 0, null, 63, null); 
          callback.invoke(userLevelChangeBean1);
        } 
      } 
    } catch (Throwable thrown) {
      // An empty ms array makes getJSONObject throw, and sneakyThrow passes that on unchanged, so
      // the callback is skipped.
      throw sneakyThrow(thrown);
    }
  }

  public UserCharmChangeHandler(Function1<? super UserLevelChangeBean, Unit> onNew) {
    super("s.m", "user.charmchange");
    this.callback = (Function1<UserLevelChangeBean, Unit>) onNew;
  }

  // 原样抛出受检异常，不做包装
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
