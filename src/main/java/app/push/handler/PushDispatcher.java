/*
 * Holds the single push handler chain and is the entry point for incoming push models and for
 * observers of a push type. The chain order fixed in the constructor decides which handler wins
 * when more than one accepts a type.
 */
package app.push.handler;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.business.push.handler.IMMessagePushHandler;
import com.galleza.soulmatch.business.push.handler.LinkCallingPushHandler;
import com.galleza.soulmatch.business.push.passthrough.PushModel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.log.Logger2;

public class PushDispatcher {
  public final static PushDispatcher instance = new PushDispatcher();
  public final PushHandler chain;

  public PushDispatcher() {
    // Order matters: dispatch stops at the first handler that accepts the model's type. A handler
    // with the same type as an earlier one replaces it in place.
    PushHandler.PushHandlerChainBuilder chainBuilder = new PushHandler.PushHandlerChainBuilder()
        .add(new IMMessagePushHandler())
        .add(new CardLikePushHandler())
        .add(new LinkPushHandler())
        .add(new DiagnosisPushHandler())
        .add(new LinkCallingPushHandler());
    chain = chainBuilder.build();
  }

  public static PushDispatcher getInstance() {
    return PushDispatcher.instance;
  }

  public void removeObservers(final String type, final LifecycleOwner lifecycleOwner) {
    // A null LiveData means no handler accepts this type, so removing, observing and observing
    // forever all do nothing.
    LiveData<PushModel> mut = this.getLiveData(type);
    if (mut != null) {
      mut.removeObservers(lifecycleOwner);
    }
  }

  public void observeWithOwner(final String type, final LifecycleOwner lifecycleOwner, Observer<PushModel> dataObserver) {
    LiveData<PushModel> mut = this.getLiveData(type);
    if (mut != null && dataObserver != null) {
      mut.observe(lifecycleOwner, dataObserver);
    }
  }

  public void observeForever(final String type, Observer<PushModel> dataObserver) {
    LiveData<PushModel> mut = this.getLiveData(type);
    if (mut != null && dataObserver != null) {
      mut.observeForever(dataObserver);
    }
  }

  public LiveData<PushModel> getLiveData(final String type) {
    return chain.liveDataFor(type);
  }

  public void dispatch(final PushModel pushModel) {
    Logger2.log("收到推送消息==%s", pushModel.type);
    // False means either no handler accepted the type or the accepting handler's process returned
    // false. Either way, only a log line results.
    if (!chain.dispatch(pushModel)) {
      Logger2.log("不能处理推送消息==%s", pushModel);
    }
  }

}
