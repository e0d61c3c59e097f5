package com.galleza.soulmatch.login

import app.network.intercept.ApiResult
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import social.api.HallApi

object SendAppEnterUtils {
    /**
     * Sends the same enterApp request as LoginComponent.sendAppReadyEvent, but uses named
     * singleton callbacks that only log the outcome.
     */
    fun sendAppReadyEvent() {
        RetrofitManager.request(HallApi::class.java,
                {
                    suspendApi<ApiResult<Any>> { continuation -> it.enterApp(continuation) }
                },
                SendAppReadyEventSuccess,
                SendAppReadyEventFailure)
    }
}
