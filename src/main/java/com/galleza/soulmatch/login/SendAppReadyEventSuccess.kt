package com.galleza.soulmatch.login

import app.log.Logger2
import app.network.intercept.ApiResult

object SendAppReadyEventSuccess : Function1<ApiResult<Any>, Unit> {
    /**
     * Logs the success and ignores the ApiResult it receives, so nothing else happens.
     */
    override fun invoke(result: ApiResult<Any>) {
        Logger2.info("LoginComponent --> onEnterApp success")
    }
}
