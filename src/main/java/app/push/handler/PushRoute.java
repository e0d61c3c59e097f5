/*
 * The contract for a chain of push handlers. PushRouteDefaults holds the shared logic for lookup,
 * dispatch and processing.
 */
package app.push.handler;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.business.push.passthrough.PushModel;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public interface PushRoute {

  public PushRoute getNext();

  public MutableLiveData<PushModel> getPushData();

  public boolean accepts(final String type);

  public LiveData<PushModel> liveDataFor(final String type);

  public boolean dispatch(final PushModel model);

  public boolean process(final PushModel model);

  public static final class PushRouteDefaults {
    public static LiveData<PushModel> liveDataFor(final PushRoute route, final String type) {
      Intrinsics.checkParameterIsNotNull(type, "type");
      LiveData<PushModel> data;
      if (!route.accepts(type)) {
        final PushRoute next = route.getNext();
        // The first route that accepts the type supplies its LiveData. If none does, the walk ends
        // with null.
        data = (next != null) ? next.liveDataFor(type) : null;
      } else {
        data = route.getPushData();
      }
      return data;
    }

    public static boolean dispatch(final PushRoute route, final PushModel model) {
      if (model != null) {
        final String type = model.type;
        // A null model returns false, and a model whose type is null throws here.
        Intrinsics.checkExpressionValueIsNotNull(type, "model.type");
        if (route.accepts(type)) {
          try {
            // Once a route accepts, its process result is returned and later routes never see the
            // model, even when process returns false.
            return route.process(model);
          }
          finally {
            final MutableLiveData<PushModel> pushData = route.getPushData();
            // The finally block posts the model even when process throws. LiveData.setValue must
            // be called on the main thread, so dispatch has to run there.
            pushData.setValue(model);
          }
        }
        final PushRoute next = route.getNext();
        if (next != null) {
          return next.dispatch(model);
        }
      }
      return false;
    }

    public static boolean process(final PushRoute route, final PushModel pushModel) {
      Intrinsics.checkParameterIsNotNull(pushModel, "model");
      return true;
    }

  }
}
