package app.cache

import android.view.View
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Observable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The lifecycle scope of the view's LifecycleOwner context, else a scope of the view itself.
 */
val View.lifecycleScope: CoroutineScope
    get() = CoroutineExtensionsKt.getLifecycleScope(this)

/**
 * Suspends until the observable emits its first value or an error; later ones are dropped.
 */
suspend fun <T> Observable<T>.awaitSingle(): T = suspendCancellableCoroutine { cont ->
    if (cont.isActive) {
        val subscription = first().doOnNext { if (cont.isActive) cont.resume(it) }
                .doOnError { if (cont.isActive) cont.resumeWithException(it) }
                .subscribe(DefaultSubscriber("coroutine error.thread=" + Thread.currentThread()))
        cont.invokeOnCancellation { subscription.unsubscribe() }
    }
}
