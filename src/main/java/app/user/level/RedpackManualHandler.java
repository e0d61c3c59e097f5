/*
 * Parses the first ms entry of a socket message into a SystemRewardBean with Gson and passes it to
 * the callback, logging the raw entry first. Once that entry exists a bean is delivered: a parse
 * failure, logged only when ChannelUtil.useHostSwitch is set, or a null result yields a bean with
 * every field empty.
 */
package app.user.level;

import app.log.Logger2;
import app.base.common.socket.MessageObserver;
import app.channel.ChannelUtil;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.util.KotlinExtendKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RedpackManualHandler extends MessageObserver {
  public final Function1<SystemRewardBean, Unit> callback;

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
          Logger2.info(GlobalUtilKt.buildLogMessage("get system reward ms: " + ms));
          Function1<SystemRewardBean, Unit> callback = this.callback;
          SystemRewardBean systemRewardBean = null;
          try {
            systemRewardBean = KotlinExtendKt.getGson().fromJson(ms, SystemRewardBean.class);
          } catch (Exception exception) {
            if (ChannelUtil.useHostSwitch)
              Logger2.error(exception.toString()); 
          } 
          SystemRewardBean systemRewardBean1 = systemRewardBean;
          if (systemRewardBean == null)
            systemRewardBean1 = new SystemRewardBean(null, null, null, null, null, 31, (DefaultConstructorMarker)null); 
          callback.invoke(systemRewardBean1);
        } 
      } 
    } catch (Throwable thrown) {
      // An empty ms array makes getJSONObject throw; sneakyThrow rethrows it unwrapped, so no bean
      // is delivered.
      throw sneakyThrow(thrown);
    }
  }

  public RedpackManualHandler(Function1<? super SystemRewardBean, Unit> onNew) {
    super("s.m", "redpack.manual");
    this.callback = (Function1<SystemRewardBean, Unit>) onNew;
  }

  // 原样抛出受检异常，不做包装
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
