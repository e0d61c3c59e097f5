/*
 * Ties a coroutine scope's lifetime to a View's window attachment. Once the view detaches, the
 * scope's Job is cancelled with a CancellationException naming the view. A view that is already
 * attached gets a detach listener at once. A view that is not attached first gets a listener that
 * waits for attach, and that listener then registers the detach listener. Each listener removes
 * itself before acting, so it fires at most once.
 */
package app.cache;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.galleza.soulmatch.GlobalUtilKt;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;
import app.log.Logger2;

public final class ViewCoroutineScope implements CoroutineScope {
   public final CoroutineContext coroutineContext;

   public ViewCoroutineScope(View view, CoroutineContext coroutineContext) {
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(coroutineContext, "coroutineContext");
      this.coroutineContext = coroutineContext;
      Logger2.log(GlobalUtilKt.buildLogMessage("view=" + ViewCompat.isAttachedToWindow(view)));
      if (ViewCompat.isAttachedToWindow(view)) {
         if (!ViewCompat.isAttachedToWindow(view)) {
            JobKt.cancel(this.getCoroutineContext(), new CancellationException("due to view detach." + view));
         } else {
            // The same view is passed as the listened, source and target view.
            view.addOnAttachStateChangeListener(new ViewCoroutineScope.DetachCancelListener(view, view, this, view));
         }
      } else {
         view.addOnAttachStateChangeListener(new ViewCoroutineScope.AttachWaitListener(view, view, this, view));
      }

   }

   @Override
   public CoroutineContext getCoroutineContext() {
      return this.coroutineContext;
   }

   // Cancels the scope once the view is detached
   private static final class DetachCancelListener implements View.OnAttachStateChangeListener {
      /**
       * The view this listener is registered on, kept so the listener can unregister itself.
       */
      private final View listenedView;
      private final ViewCoroutineScope scope;
      /**
       * Used only in the cancellation message.
       */
      private final View targetView;

      @Override
      public void onViewAttachedToWindow(View view) {
         Intrinsics.checkNotNullParameter(view, "view");
      }

      @Override
      public void onViewDetachedFromWindow(View view) {
         Intrinsics.checkNotNullParameter(view, "view");
         // Unregistering first means the listener runs once, even if the view is attached and
         // detached again.
         this.listenedView.removeOnAttachStateChangeListener(this);
         // Cancels the Job in the scope's context, if it holds one, which cancels every coroutine
         // launched in this scope.
         JobKt.cancel(this.scope.getCoroutineContext(), new CancellationException("due to view detach." + this.targetView));
      }

      public DetachCancelListener(View listenedView, View sourceView, ViewCoroutineScope scope, View targetView) {
         this.listenedView = listenedView;
         this.scope = scope;
         this.targetView = targetView;
      }
   }

   // Waits for the view to attach, then cancels the scope once it detaches
   private static final class AttachWaitListener implements View.OnAttachStateChangeListener {
      private final View listenedView;
      /**
       * The view whose attach state is checked again when attach fires, and which then receives
       * the detach listener.
       */
      private final View boundView;
      private final ViewCoroutineScope scope;
      private final View targetView;

      @Override
      public void onViewDetachedFromWindow(View view) {
         Intrinsics.checkNotNullParameter(view, "view");
      }

      @Override
      public void onViewAttachedToWindow(View view) {
         Intrinsics.checkNotNullParameter(view, "view");
         // Removed first so the attach callback runs only once. ReattachCancelListener handles the
         // detach that follows.
         this.listenedView.removeOnAttachStateChangeListener(this);
         View attachedView = this.boundView;
         // Covers the view having detached again by the time this callback runs, in which case the
         // scope is cancelled at once.
         if (!ViewCompat.isAttachedToWindow(attachedView)) {
            JobKt.cancel(this.scope.getCoroutineContext(), new CancellationException("due to view detach." + this.targetView));
         } else {
            attachedView.addOnAttachStateChangeListener(new ViewCoroutineScope.AttachWaitListener.ReattachCancelListener(attachedView, this));
         }

      }

      public AttachWaitListener(View listenedView, View boundView, ViewCoroutineScope scope, View targetView) {
         this.listenedView = listenedView;
         this.boundView = boundView;
         this.scope = scope;
         this.targetView = targetView;
      }

      /**
       * Registered after the first attach. On the next detach it cancels the scope, using its
       * owner's scope and target view.
       */
      private static final class ReattachCancelListener implements View.OnAttachStateChangeListener {
         private final View listenedView;
         private final ViewCoroutineScope.AttachWaitListener owner;

         @Override
         public void onViewAttachedToWindow(View view) {
            Intrinsics.checkNotNullParameter(view, "view");
         }

         @Override
         public void onViewDetachedFromWindow(View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            this.listenedView.removeOnAttachStateChangeListener(this);
            // Reads the scope and the target view from the owning AttachWaitListener instead of
            // storing its own copies.
            JobKt.cancel(this.owner.scope.getCoroutineContext(), new CancellationException("due to view detach." + this.owner.targetView));
         }

         public ReattachCancelListener(View listenedView, ViewCoroutineScope.AttachWaitListener owner) {
            this.listenedView = listenedView;
            this.owner = owner;
         }
      }
   }
}
