package app.network.intercept

/**
 * A result type RetrofitManager can build by itself when a request fails before any answer
 * arrives, so the failure branch still gets an R.
 */
interface HttpResult<R> {
    fun failed(code: Int, message: String?): R
}
