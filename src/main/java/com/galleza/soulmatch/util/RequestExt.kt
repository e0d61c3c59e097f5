package com.galleza.soulmatch.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.network.intercept.ApiResult
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job

/**
 * Runs action on the api service in this owner's lifecycle scope. An accepted answer goes to
 * success, another to fail; complete gets every answer (null when the call failed).
 */
fun <T, R> LifecycleOwner.launchRequest(
        api: Class<T>,
        action: suspend T.() -> R,
        success: (R) -> Unit,
        fail: ((R) -> Unit)? = null,
        complete: ((R?) -> Unit)? = null
): Job = RetrofitManager.request(api, { it.action() }, success, { fail?.invoke(it) }, { complete?.invoke(it) },
        scope = lifecycleScope)

/**
 * Like launchRequest for an ApiResult answer; an action that gives null sends nothing and success
 * is not called.
 */
fun <T, R> LifecycleOwner.requestApiWithLifecycle(
        api: Class<T>,
        action: suspend T.() -> ApiResult<R>?,
        success: (ApiResult<R>) -> Unit
): Job = RetrofitManager.request(api, { it.action() }, { result -> result?.let(success) }, scope = lifecycleScope)
