/*
 * Wraps a coroutine Job so that it is cancelled when an Android lifecycle reports ON_DESTROY. Each
 * overridden Job and CoroutineContext member forwards to `wrapped`, so state, children, joining
 * and context lookups are those of the wrapped job. The class never registers itself, so callers
 * must assign both lateinit fields and add it as an observer to `lifecycle` before ON_DESTROY can
 * reach it.
 */
package com.galleza.soulmatch.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ChildHandle
import kotlinx.coroutines.ChildJob
import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.selects.SelectClause0

class LifecycleJob : Job, LifecycleObserver {

    /**
     * Read only by destroy; it must be the lifecycle this observer was added to, or the removal in
     * destroy has nothing to remove.
     */
    lateinit var lifecycle: Lifecycle
    /**
     * Every override reads this, so touching any Job member before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var wrapped: Job

    /**
     * Synchronized so that two callers, such as the lifecycle event and a completion handler, run
     * cancel and removal one after the other rather than interleaved.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Synchronized
    fun destroy() {
        // Cancels before unregistering, so the job is already cancelled by the time the observer
        // is gone.
        cancel()
        lifecycle.removeObserver(this)
    }

    override fun invokeOnCompletion(handler: (Throwable?) -> Unit): DisposableHandle = wrapped.invokeOnCompletion(handler)

    override fun attachChild(child: ChildJob): ChildHandle = wrapped.attachChild(child)

    override val isActive: Boolean
        get() = wrapped.isActive

    override val isCancelled: Boolean
        get() = wrapped.isCancelled

    override val isCompleted: Boolean
        get() = wrapped.isCompleted

    override val children: Sequence<Job>
        get() = wrapped.children

    override val onJoin: SelectClause0
        get() = wrapped.onJoin

    override suspend fun join() = wrapped.join()

    override fun cancel(cause: CancellationException?) = wrapped.cancel(cause)

    override val key: CoroutineContext.Key<*>
        get() = wrapped.key

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = wrapped.fold(initial, operation)

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = wrapped[key]

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = wrapped.minusKey(key)

    override fun getCancellationException(): CancellationException = wrapped.getCancellationException()

    override fun invokeOnCompletion(onCancelling: Boolean, invokeImmediately: Boolean, handler: CompletionHandler): DisposableHandle
            = wrapped.invokeOnCompletion(onCancelling, invokeImmediately, handler)

    override fun plus(context: CoroutineContext): CoroutineContext = wrapped.plus(context)

    override fun start(): Boolean = wrapped.start()
}
