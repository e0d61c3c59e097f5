/*
 * A no-op callback that accepts an ApiResult and discards it.
 */
package com.galleza.soulmatch.networkretrofit

import app.network.intercept.ApiResult

object ReqShuntSuccess : (ApiResult<*>) -> Unit {

    override fun invoke(result: ApiResult<*>) {
    }
}
