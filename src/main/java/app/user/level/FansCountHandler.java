/*
 * Turns a socket message into a fans count and passes it to the callback given at construction.
 * Only the first entry of the ms array is read, and its count field, or 0 when absent, is logged
 * and then delivered.
 */
package app.user.level;

import app.log.Logger2;
import app.base.common.socket.MessageObserver;

import com.galleza.soulmatch.GlobalUtilKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FansCountHandler extends MessageObserver {
  public final Function1<Integer, Unit> callback;

  @Override
  public void onMessage(JSONObject msg) {
    try {
      Intrinsics.checkParameterIsNotNull(msg, "msg");
      int num = 0;
      JSONArray array = msg.optJSONArray("ms");
      if (array != null) {
        // org.json throws here when ms is an empty array, and onMessage rethrows that unchanged,
        // so the callback is not invoked.
        JSONObject item = array.getJSONObject(0);
        if (item != null) {
          num = item.optInt("count", 0);
        }
      } 
      Logger2.info(GlobalUtilKt.buildLogMessage("fans count update count: " + num));
      this.callback.invoke(Integer.valueOf(num));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public FansCountHandler(Function1<? super Integer, Unit> onNew) {
    super("s.m", "realtion.newfans");
    this.callback = (Function1<Integer, Unit>) onNew;
  }

  // 原样抛出受检异常，不做包装
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
