package app.push.handler;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.business.push.passthrough.PushModel;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public interface PushRoute {

  /**
   * Null ends the chain.
   */
  public PushRoute getNext();

  public MutableLiveData<PushModel> getPushData();

  public boolean accepts(final String type);

  public LiveData<PushModel> liveDataFor(final String type);

  /**
   * Returns true only if some handler in the chain accepted and processed the model.
   */
  public boolean dispatch(final PushModel model);

  public boolean process(final PushModel model);

  public static final class PushRouteDefaults {
    /**
     * Returns the pushData of the first handler along the chain that accepts type, or null if none
     * does.
     */
    public static LiveData<PushModel> liveDataFor(final PushRoute thi, final String type) {
      Intrinsics.checkParameterIsNotNull((Object)type, "type");
      LiveData<PushModel> data;
      if (!thi.accepts(type)) {
        final PushRoute next = thi.getNext();
        data = (next != null) ? next.liveDataFor(type) : null;
      } else {
        data = thi.getPushData();
      }
      return data;
    }

    public static boolean dispatch(final PushRoute thi, final PushModel model) {
      // A null model is never handled and yields false.
      if (model != null) {
        final String type = model.type;
        Intrinsics.checkExpressionValueIsNotNull((Object)type, "model.type");
        if (thi.accepts(type)) {
          // Only the first accepting handler sees the model; later handlers are not tried. The
          // finally step runs whether process returns or throws, and an exception still
          // propagates.
          try {
            return thi.process(model);
          }
          finally {
            final MutableLiveData<PushModel> pushData = thi.getPushData();
            pushData.setValue(model);
          }
        }
        final PushRoute next = thi.getNext();
        if (next != null) {
          return next.dispatch(model);
        }
      }
      return false;
    }

    public static boolean process(final PushRoute thi, final PushModel pushModel) {
      Intrinsics.checkParameterIsNotNull((Object)pushModel, "model");
      // Default: every accepted model counts as handled.
      return true;
    }

  }
}
