package com.galleza.soulmatch.util

import android.view.View
import app.cache.ViewClickListener
import app.cache.ViewLongClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

inline suspend fun ViewClickListener.doubleClickOnUi(view: View) {
    clickHandler(view)
}

inline suspend fun ViewLongClickListener.longClickOnUi(view: View) {
    longClickHandler(view)
}

inline suspend fun workOnUI(crossinline handler: () -> Unit) {
    handler()
}

// Runs handler, ignoring any exception, and passes its result (null on failure) to finish on the main thread.
inline suspend fun CoroutineScope.workOnIO(crossinline handler: () -> Any?, crossinline finish: (Any?) -> Any) {
    // Only Exception is caught, so Errors still propagate. A handler that returns null looks the
    // same as a failure.
    val result = try {
        handler()
    } catch (e: Exception) {
        null
    }
    // finish runs in a new child of this scope, so it is skipped if the scope is cancelled first.
    // workOnIO does not wait for it.
    launch(Dispatchers.Main, CoroutineStart.DEFAULT, {
        finish(result)
    })
}
