/*
 * Reads tid, content and count from the first entry of a socket message's ms array and hands them
 * to the callback in that order. Each field is read in its own pass over the same entry, and the
 * whole message is logged before delivery.
 */
package app.user.level;

import app.log.Logger2;
import app.base.common.socket.MessageObserver;

import com.galleza.soulmatch.GlobalUtilKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class IntimacyChangeHandler extends MessageObserver {
  public final Function3<Integer, String, Integer, Unit> callback;

  @Override
  public void onMessage(JSONObject msg) {
    try {
      Intrinsics.checkParameterIsNotNull(msg, "msg");
      // When ms is absent, tid and count stay -1 and content stays empty. When the entry exists
      // but lacks a field, a missing tid becomes 0 while a missing count keeps -1.
      String content = "";
      int count = -1;
      int tid = -1;
      JSONArray array = msg.optJSONArray("ms");
      if (array != null) {
        JSONObject item = array.getJSONObject(0);
        if (item != null) {
          tid = item.optInt("tid", 0);
        }
      } 
      if (array != null) {
        JSONObject item = array.getJSONObject(0);
        if (item != null) {
          String value = item.optString("content", "");
          if (value != null) {
            content = value;
          }
        } 
      } 
      if (array != null) {
        JSONObject item = array.getJSONObject(0);
        if (item != null) {
          count = item.optInt("count", -1);
        }
      } 
      Logger2.info(GlobalUtilKt.buildLogMessage("intimacy update content: " + content + ", count: " + count + ", json:" + msg.toString()));
      this.callback.invoke(Integer.valueOf(tid), content, Integer.valueOf(count));
    } catch (Throwable thrown) {
      // Any Throwable, including a JSONException from an empty ms array, leaves the method
      // unwrapped through sneakyThrow.
      throw sneakyThrow(thrown);
    }
  }

  public IntimacyChangeHandler(Function3<? super Integer, ? super String, ? super Integer, Unit> onNew) {
    super("s.m", "user.intimacychange");
    this.callback = (Function3<Integer, String, Integer, Unit>) onNew;
  }

  // 原样抛出受检异常，不做包装
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
