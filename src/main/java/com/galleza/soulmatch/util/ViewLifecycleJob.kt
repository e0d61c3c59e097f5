/*
 * Ties a coroutine Job to whether a View is attached to a window, forwarding every Job member to
 * `wrapped`. If the view is attached at construction, it listens for detachment; otherwise it
 * cancels the job immediately. Detachment cancels the job and removes the listener. Completion of
 * the job by any route also removes the listener, so the view holds no reference to this object
 * once the job is done.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
@file:Suppress("DEPRECATION_ERROR")

package com.galleza.soulmatch.util

import android.view.View
import androidx.core.view.ViewCompat
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ChildHandle
import kotlinx.coroutines.ChildJob
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

class ViewLifecycleJob(private val view: View, private val wrapped: Job) : Job by wrapped, View.OnAttachStateChangeListener {

    init {
        // A view not yet attached counts the same as one already detached: the job is cancelled
        // and no listener is added.
        if (ViewCompat.isAttachedToWindow(view)) {
            view.addOnAttachStateChangeListener(this)
        } else {
            cancel()
        }
        // Runs once the job completes, whether through detachment, cancellation from outside or
        // normal completion. Together with the removal in onViewDetachedFromWindow, the listener
        // may be removed twice.
        invokeOnCompletion { view.removeOnAttachStateChangeListener(this) }
    }


    /**
     * A later reattach does not restart anything, because a cancelled job cannot be made active
     * again.
     */
    override fun onViewAttachedToWindow(v: View?) = Unit

    override fun onViewDetachedFromWindow(v: View?) {
        // Cancelling first lets the completion handler from init run; the explicit removal below
        // still covers a job that has not finished cancelling yet.
        cancel()
        view.removeOnAttachStateChangeListener(this)
    }

    override fun invokeOnCompletion(handler: (Throwable?) -> Unit): DisposableHandle {
        return wrapped.invokeOnCompletion(handler)
    }

    override fun attachChild(child: ChildJob): ChildHandle {
        return wrapped.attachChild(child)
    }

    override val isActive: Boolean
        get() = wrapped.isActive

    override val isCancelled: Boolean
        get() = wrapped.isCancelled

    override suspend fun join() {
        wrapped.join()
    }

    override fun cancel(cause: CancellationException?) {
        wrapped.cancel(cause)
    }

    override val key: CoroutineContext.Key<*>
        get() = wrapped.key

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return wrapped.fold(initial, operation)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return wrapped[key]
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return wrapped.minusKey(key)
    }

    override fun getCancellationException(): CancellationException {
        return wrapped.getCancellationException()
    }

    override fun invokeOnCompletion(onCancelling: Boolean, invokeImmediately: Boolean, handler: (Throwable?) -> Unit): DisposableHandle {
        return wrapped.invokeOnCompletion(onCancelling, invokeImmediately, handler)
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return wrapped.plus(context)
    }

    override fun start(): Boolean {
        return wrapped.start()
    }
}
