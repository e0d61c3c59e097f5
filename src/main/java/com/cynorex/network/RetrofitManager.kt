package com.cynorex.network

import app.network.intercept.ApiResult
import app.network.intercept.HttpResult
import app.network.intercept.ResponseInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Makes the app's Retrofit calls. Hosts are named ("APP_HOST", "UPLOAD_HOST") and set through
 * updateParams from the host config; a request names its host, or gets the default one.
 */
object RetrofitManager {

    /** Code given to a stand-in result when the request failed before any answer. */
    const val NETWORK_ERROR = -1

    private var clientBuilder: (OkHttpClient.Builder) -> Unit = {}
    private var errorHandler: (Throwable) -> Unit = {}
    private var resultCallback: (Any?) -> Unit = {}
    // Until the app sets its own, an ApiResult with a nonzero code counts as failed.
    private var resultChecker: (Any?) -> Boolean = { it !is ApiResult<*> || it.code == 0 }

    private val hosts = ConcurrentHashMap<String, String>()
    @Volatile
    private var defaultHostKey = ""
    @Volatile
    private var client: OkHttpClient? = null
    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    fun setClientBuilder(builder: (OkHttpClient.Builder) -> Unit) {
        clientBuilder = builder
        client = null
        retrofits.clear()
    }

    fun setErrorHandler(handler: (Throwable) -> Unit) {
        errorHandler = handler
    }

    fun setResultCallback(callback: (Any?) -> Unit) {
        resultCallback = callback
    }

    fun setResultChecker(checker: (Any?) -> Boolean) {
        resultChecker = checker
    }

    /**
     * Sets the named hosts; defaultKey names the one a request without a host goes to. A host the
     * config leaves out (null) is dropped.
     */
    fun updateParams(params: Map<String, String?>, defaultKey: String) {
        params.forEach { (key, host) -> if (host == null) hosts.remove(key) else hosts[key] = host }
        defaultHostKey = defaultKey
        retrofits.clear()
    }

    /** The client every request goes through, built once from the client builder. */
    fun okHttpClient(): OkHttpClient =
            client ?: synchronized(this) {
                client ?: OkHttpClient.Builder().also(clientBuilder).build().also { client = it }
            }

    /** The service for the host named by host (a key of updateParams, or a URL), default when "". */
    fun <T> create(api: Class<T>, host: String = ""): T {
        val key = if (host.isEmpty()) defaultHostKey else host
        var baseUrl = hosts[key] ?: key
        if (!baseUrl.endsWith("/")) baseUrl += "/"
        val retrofit = retrofits.getOrPut(baseUrl) {
            Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
        }
        return retrofit.create(api)
    }

    private fun accepted(result: Any?, filter: ((Any?) -> Boolean)?): Boolean =
            filter?.invoke(result) ?: resultChecker(result)

    /**
     * Runs action on the service in scope. An answer the filter (or the result checker) accepts
     * goes to success, another to fail; an answer the interceptor takes goes nowhere. When the call
     * itself fails, fail gets a resultClass instance if one is named, and onException the error.
     */
    @JvmOverloads
    fun <T, R> request(
            api: Class<T>,
            action: suspend (T) -> R,
            success: (R) -> Unit = {},
            fail: (R) -> Unit = {},
            reqBack: (R?) -> Unit = {},
            cancel: (R) -> Unit = {},
            onException: ((Exception) -> Unit)? = null,
            scope: CoroutineScope = MainScope(),
            host: String = "",
            resultClass: Class<out HttpResult<R>>? = null,
            filter: ((R) -> Boolean)? = null,
            showToast: Boolean = true,
            interceptor: Class<out ResponseInterceptor> = ResponseInterceptor::class.java
    ): Job = scope.launch {
        val result = try {
            withContext(Dispatchers.IO) { action(create(api, host)) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            reqBack(null)
            if (showToast) errorHandler(e)
            resultClass?.let { fail(it.newInstance().failed(NETWORK_ERROR, e.message)) }
            onException?.invoke(e)
            return@launch
        }
        reqBack(result)
        resultCallback(result)
        if (!isActive) {
            cancel(result)
            return@launch
        }
        if (interceptor.newInstance().intercept(result)) return@launch
        @Suppress("UNCHECKED_CAST")
        if (accepted(result, filter as ((Any?) -> Boolean)?)) success(result) else fail(result)
    }

    /** Like request, with one answer branch and one error branch (a refused answer is an error). */
    fun <T, R> requestAsync(
            api: Class<T>,
            action: suspend (T) -> R,
            onResponse: (R) -> Unit,
            onError: (Exception) -> Unit,
            scope: CoroutineScope = MainScope(),
            host: String = "",
            showToast: Boolean = true
    ): Job = request(api, action, onResponse, { onError(refused(it)) }, onException = onError,
            scope = scope, host = host, showToast = showToast)

    /**
     * Runs action in coroutineScope and hands the answer through transform as a Deferred; a refused
     * answer or a failed call gives null.
     */
    fun <T, R, V> requestAsync(
            api: Class<T>,
            action: suspend (T) -> R,
            transform: (R) -> V,
            coroutineScope: CoroutineScope,
            host: String = "",
            showToast: Boolean = true
    ): Deferred<V?> = coroutineScope.async {
        val result = try {
            withContext(Dispatchers.IO) { action(create(api, host)) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (showToast) errorHandler(e)
            return@async null
        }
        resultCallback(result)
        if (resultChecker(result)) transform(result) else null
    }

    /**
     * Runs action on the calling thread and returns what onResponse or onError makes of it; a call
     * that fails goes to onException instead when one is given.
     */
    fun <T, R, V> requestSync(
            api: Class<T>,
            action: suspend (T) -> R,
            onResponse: (R) -> V,
            onError: (Exception) -> V,
            acceptCodes: (R) -> Boolean = { resultChecker(it) },
            host: String = "",
            showToast: Boolean = true,
            onException: ((Exception) -> V)? = null
    ): V {
        val result = try {
            runBlocking { action(create(api, host)) }
        } catch (e: Exception) {
            if (showToast) errorHandler(e)
            return (onException ?: onError)(e)
        }
        resultCallback(result)
        return if (acceptCodes(result)) onResponse(result) else onError(refused(result))
    }

    private fun refused(result: Any?): Exception =
            IOException("refused: " + ((result as? ApiResult<*>)?.let { "${it.code} ${it.message}" } ?: result))
}

/**
 * Calls a suspending API method declared in Java (its last parameter is the Continuation) from
 * Kotlin: `suspendApi<UploadBean> { service.upload(url, body, "", "", it) }`.
 */
suspend inline fun <R> suspendApi(crossinline call: (Continuation<R>) -> Any?): R =
        suspendCoroutineUninterceptedOrReturn { call(it) }
