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
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import rx.functions.Action0;
import rx.functions.Action1;

public final class CoroutineExtensionsKt {
    public static final OwnerLifecycleJob attachToOwner(Job $this$attach, LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter($this$attach, "$this$attach");
        Intrinsics.checkNotNullParameter(owner, "owner");
        return new OwnerLifecycleJob(owner, $this$attach);
    }

    public static final ViewLifecycleJob attachToView(Job $this$attach, View view) {
        Intrinsics.checkNotNullParameter($this$attach, "$this$attach");
        Intrinsics.checkNotNullParameter(view, "view");
        return new ViewLifecycleJob(view, $this$attach);
    }

    public static final CoroutineScope getLifecycleScope(View $this$lifecycleScope) {
        ViewLifecycleScope coroutineScope;
        Intrinsics.checkNotNullParameter($this$lifecycleScope, "$this$lifecycleScope");
        // When the context is a LifecycleOwner, its lifecycle scope is used. Otherwise an existing
        // scope is returned, or a new one is published with compareAndSet from null, looping until
        // that succeeds.
        do {
            Context context = $this$lifecycleScope.getContext();
            if (context instanceof LifecycleOwner) {
                return LifecycleOwnerKt.getLifecycleScope((LifecycleOwner) context);
            }
            ViewLifecycleScope existing = getScopeRef($this$lifecycleScope).get();
            if (existing != null) {
                return existing;
            }
            coroutineScope = new ViewLifecycleScope($this$lifecycleScope, kotlinx.coroutines.Dispatchers.getMain().getImmediate());
        } while (!getScopeRef($this$lifecycleScope).compareAndSet(null, coroutineScope));
        return coroutineScope;
    }

    // a new, empty reference on every call
    public static final AtomicReference<ViewLifecycleScope> getScopeRef(View $this$scopeRef) {
        Intrinsics.checkNotNullParameter($this$scopeRef, "$this$scopeRef");
        return new AtomicReference<>();
    }

    public static final <T> Object awaitSingle(final rx.Observable<T> $this$awaitSingle, Continuation<? super T> continuation) {
        final CancellableContinuationImpl cont = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        final CancellableContinuation cont2 = cont;
        // Subscribes only if the continuation is still active.
        if (cont2.isActive()) {
            $this$awaitSingle.doOnNext(new Action1<T>() {
                @Override
                public final void call(T it) {
                    // Both callbacks resume only while active, so a value or error arriving after
                    // cancellation or an earlier resume is dropped.
                    if (cont2.isActive()) {
                        Continuation<Object> continuation = cont;
                        // a successful Result is passed as the bare value
                        continuation.resumeWith(it);
                    }
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public final void call(Throwable it) {
                    if (cont2.isActive()) {
                        Continuation<Object> continuation = cont;
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        // An error resumes as a failed Result and is rethrown in the awaiting
                        // coroutine.
                        continuation.resumeWith(ResultKt.createFailure(it));
                    }
                }
            }).doOnCompleted(new Action0() {
                @Override
                public final void call() {
                    if (cont2.isActive()) {
                        Continuation<Object> continuation = cont;
                        continuation.resumeWith(ResultKt.createFailure(new NoSuchElementException("Observable completed without emitting")));
                    }
                }
            }).subscribe(new DefaultSubscriber("coroutine error.thread=" + Thread.currentThread()));
        }
        Object re = cont.getResult();
        // COROUTINE_SUSPENDED must be returned as is so the caller suspends. Any other value is
        // the result already available.
        if (re == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            kotlin.coroutines.jvm.internal.DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return re;
    }
}
