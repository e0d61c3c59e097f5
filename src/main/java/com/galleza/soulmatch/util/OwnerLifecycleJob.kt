/*
 * Ties a coroutine Job to a LifecycleOwner, forwarding every Job member to `wrapped`. On
 * construction it observes the owner's lifecycle when that lifecycle is at least CREATED, and
 * otherwise cancels the job at once. Afterwards both ON_DESTROY and completion of the job lead to
 * destroy, which cancels and then removes the observer on the main looper. destroy can therefore
 * run twice, once from each path, which is why it is synchronized.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
@file:Suppress("DEPRECATION_ERROR")

package com.galleza.soulmatch.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ChildHandle
import kotlinx.coroutines.ChildJob
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

class OwnerLifecycleJob(private val owner: LifecycleOwner, private val wrapped: Job) : Job by wrapped, LifecycleObserver {

    /**
     * Getters, not stored values, so every check reads the owner's current lifecycle and state.
     */
    private val lifecycle get() = owner.lifecycle
    private val currentState get() = lifecycle.currentState

    init {
        // States below CREATED are INITIALIZED and DESTROYED; an owner in either gets no observer
        // and its job is cancelled straight away.
        if (currentState.isAtLeast(Lifecycle.State.CREATED)) {
            lifecycle.addObserver(this)
        } else {
            cancel()
        }
        // Registered after the branch so that it also covers the cancelled case.
        // kotlinx.coroutines calls the handler immediately if the job has already completed, so
        // destroy can run inside this constructor.
        invokeOnCompletion { destroy() }
    }

    /**
     * Synchronized because both ON_DESTROY and the completion handler call destroy, possibly on
     * different threads; the lifecycle takes the removal on the main thread only.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Synchronized
    fun destroy() {
        // When destroy is reached from the completion handler, the job is already complete and
        // this repeated cancel has no effect.
        cancel()
        Handler(Looper.getMainLooper()).post { lifecycle.removeObserver(this) }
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

    /**
     * `(Throwable?) -> Unit` is the type behind kotlinx.coroutines' CompletionHandler alias, so
     * this overrides the Job member.
     */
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
