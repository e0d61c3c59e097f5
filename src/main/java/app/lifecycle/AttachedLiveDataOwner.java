/*
 * Gives a view a lifecycle owner that keeps LiveData under string keys and removes all their
 * observers when the view detaches from its window. The lifecycle is set to STARTED whenever it is
 * requested, so observers bound to this owner are active.
 */
package app.lifecycle;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;

import java.util.HashMap;

public final class AttachedLiveDataOwner implements LifecycleOwner {

  public final LifecycleRegistry lifecycleRegistry;
  public final HashMap<String, LiveData<?>> liveDataMap;

  public AttachedLiveDataOwner(View itemView) {

    lifecycleRegistry = new LifecycleRegistry(this);
    liveDataMap = new HashMap<>();
    itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View view) {


      }

      @Override
      public void onViewDetachedFromWindow(View view) {

        clearLiveData();
      }
    });
  }

  public void replaceLiveData(String key, @NonNull LiveData<?> liveData) {

    LiveData<?> ld = liveDataMap.get(key);
    if(ld != null) {
      //并发情况的问题自行处理
      ld.removeObservers(this);
    }
    liveDataMap.put(key, liveData);
  }

  public synchronized void clearLiveData() {

    for(LiveData<?> ld : liveDataMap.values()) {
      ld.removeObservers(this);
    }
    liveDataMap.clear();
  }

  public void removeLiveData(String key) {

    // Only the observers are removed; the entry stays in the map until it is replaced or cleared.
    LiveData<?> ld = liveDataMap.get(key);
    if(ld != null) {
      //并发问题自行处理
      ld.removeObservers(this);
    }
  }

  @NonNull
  @Override
  public Lifecycle getLifecycle() {
    // The state is never lowered here, so stopping updates relies on removeObservers.
    lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    return lifecycleRegistry;
  }
}
