package app.network.intercept

/**
 * ApiResult without a payload; stands in for the answer of a request that failed.
 */
class ApiVoidResult : ApiResult<Any?>(), HttpResult<ApiResult<Any?>> {
    override fun failed(code: Int, message: String?): ApiResult<Any?> {
        this.code = code
        this.message = message
        return this
    }
}
