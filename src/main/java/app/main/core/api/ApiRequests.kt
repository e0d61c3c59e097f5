package app.main.core.api

import app.network.intercept.ApiResult
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job

/**
 * Runs action on the T service; an accepted answer goes to success, a refused one to fail.
 */
inline fun <reified T, R> requestApi(
        noinline action: suspend T.() -> ApiResult<R>,
        noinline success: (ApiResult<R>) -> Unit,
        noinline fail: (ApiResult<R>) -> Unit = {}
): Job = RetrofitManager.request(T::class.java, { it.action() }, success, fail)
