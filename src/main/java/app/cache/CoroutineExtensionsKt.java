/*
 * Coroutine helpers for Android views and lifecycle owners. attachToOwner and attachToView wrap a
 * Job in an owner-bound or view-bound job object. getLifecycleScope gives a view a coroutine
 * scope: the lifecycle scope of its context when that context is a LifecycleOwner, or else one
 * ViewLifecycleScope per view. That per-view scope is held in an AtomicReference, which
 * getScopeRef keeps in the view's tag. awaitSingle suspends the caller until an rx Observable
 * emits its first item, fails or completes.
 */
package app.cache;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import com.galleza.soulmatch.util.OwnerLifecycleJob;
import com.galleza.soulmatch.util.ViewLifecycleJob;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import rx.functions.Action0;
import rx.functions.Action1;

public final class CoroutineExtensionsKt {
    public static final OwnerLifecycleJob attachToOwner(Job job, LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(job, "$this$attach");
        Intrinsics.checkNotNullParameter(owner, "owner");
        return new OwnerLifecycleJob(owner, job);
    }

    public static final ViewLifecycleJob attachToView(Job job, View view) {
        Intrinsics.checkNotNullParameter(job, "$this$attach");
        Intrinsics.checkNotNullParameter(view, "view");
        return new ViewLifecycleJob(view, job);
    }

    public static final CoroutineScope getLifecycleScope(View view) {
        ViewLifecycleScope coroutineScope;
        Intrinsics.checkNotNullParameter(view, "$this$lifecycleScope");
        // The loop makes concurrent first calls agree on one scope. A caller whose compareAndSet
        // loses goes round again and returns the scope the winning thread stored. The context
        // check runs first, so a view whose context is a LifecycleOwner never gets a scope of its
        // own.
        do {
            Context context = view.getContext();
            if (context instanceof LifecycleOwner) {
                return LifecycleOwnerKt.getLifecycleScope((LifecycleOwner) context);
            }
            ViewLifecycleScope existing = getScopeRef(view).get();
            if (existing != null) {
                return existing;
            }
            // The new scope runs on the immediate main dispatcher.
            coroutineScope = new ViewLifecycleScope(view, kotlinx.coroutines.Dispatchers.getMain().getImmediate());
        } while (!getScopeRef(view).compareAndSet(null, coroutineScope));
        return coroutineScope;
    }

    // Kept in a tag of the view (a key whose top byte is neither 0 nor 1, as View.setTag(int,
    // Object) requires), so every call on the same view gets the same reference.
    public static final AtomicReference<ViewLifecycleScope> getScopeRef(View view) {
        Intrinsics.checkNotNullParameter(view, "$this$scopeRef");
        Object ref = view.getTag(0xC0000001);
        if (ref == null) {
            ref = new AtomicReference<ViewLifecycleScope>();
            view.setTag(0xC0000001, ref);
        }
        return (AtomicReference<ViewLifecycleScope>) ref;
    }

    public static final <T> Object awaitSingle(final rx.Observable<T> observable, Continuation<? super T> continuation) {
        // The caller's continuation is intercepted, so resuming it goes through the caller's
        // dispatcher.
        final CancellableContinuationImpl cont = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        if (cont.isActive()) {
            observable.doOnNext(new Action1<T>() {
                @Override
                public final void call(T it) {
                    // Only the first signal resumes the caller. Later items find the continuation
                    // no longer active and are dropped.
                    if (cont.isActive()) {
                        // a successful Result is passed as the bare value
                        cont.resumeWith(it);
                    }
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public final void call(Throwable it) {
                    if (cont.isActive()) {
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        cont.resumeWith(ResultKt.createFailure(it));
                    }
                }
            }).doOnCompleted(new Action0() {
                @Override
                public final void call() {
                    if (cont.isActive()) {
                        // Completion after an item finds the continuation inactive and does
                        // nothing. Completion with no item resumes the caller with
                        // NoSuchElementException.
                        cont.resumeWith(ResultKt.createFailure(new NoSuchElementException("Observable completed without emitting")));
                    }
                }
            }).subscribe(new DefaultSubscriber("coroutine error.thread=" + Thread.currentThread()));
        }
        // getResult gives the COROUTINE_SUSPENDED marker while nothing has resumed yet, which
        // tells the caller to suspend. If the Observable signalled synchronously during subscribe,
        // getResult gives that value, or throws that failure, at once.
        Object re = cont.getResult();
        if (re == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            kotlin.coroutines.jvm.internal.DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return re;
    }
}
