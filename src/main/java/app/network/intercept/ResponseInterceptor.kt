package app.network.intercept

/**
 * Decides for one request whether its answer is taken away from the caller's branches. The plain
 * one runs the app-wide interceptors of InterceptRegistry (session expiry and the like).
 */
open class ResponseInterceptor {
    open fun intercept(result: Any?): Boolean = InterceptRegistry.runIntercepts(result)
}
