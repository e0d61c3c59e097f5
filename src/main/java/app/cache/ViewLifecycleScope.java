/*
 * A coroutine scope that also listens to its own view's attach state. It stays active while the
 * view is attached and cancels its context's Job when the view detaches. A view that is not
 * attached at construction cancels the scope at once.
 */
package app.cache;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

public final class ViewLifecycleScope implements CoroutineScope, View.OnAttachStateChangeListener {
   public final View view;
   public final CoroutineContext coroutineContext;

   @Override
   public CoroutineContext getCoroutineContext() {
      return this.coroutineContext;
   }

   public ViewLifecycleScope(View view, CoroutineContext coroutineContext) {
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(coroutineContext, "coroutineContext");
      this.view = view;
      this.coroutineContext = coroutineContext;
      // Only an attached view gets the listener. Otherwise coroutines launched later in this scope
      // are cancelled straight away.
      if (ViewCompat.isAttachedToWindow(view)) {
         this.view.addOnAttachStateChangeListener(this);
      } else {
         JobKt.cancel(this.getCoroutineContext(), (CancellationException)null);
      }

   }

   @Override
   public void onViewAttachedToWindow(View view) {
   }

   @Override
   public void onViewDetachedFromWindow(View view) {
      // A null cause makes the cancel use a default CancellationException. The listener then
      // unregisters, so later detaches do not reach it.
      JobKt.cancel(this.getCoroutineContext(), (CancellationException)null);
      this.view.removeOnAttachStateChangeListener(this);
   }
}
