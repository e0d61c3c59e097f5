/*
 * Sends report events through the Retrofit ReportService and builds the parameter object for a
 * tease-click event.
 */
package com.galleza.soulmatch.networkretrofit

import androidx.lifecycle.LiveData
import app.network.CallbackWrapper
import app.network.ReportService
import app.network.intercept.ApiResult
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import androidx.lifecycle.MutableLiveData

/**
 * Returns at once. The LiveData receives the ApiResult only when the request succeeds, and it
 * stays unset when the call throws, because onException does nothing.
 */
fun apiReportEvent(param: ReportEventParam): LiveData<ApiResult<*>> {
    val resultCallback = MutableLiveData<ApiResult<*>>()
    RetrofitManager.request(ReportService::class.java, { suspendApi<ApiResult<*>> { c -> it.reportEvent(param, c) } },
        success = CallbackWrapper<ApiResult<*>> {
            resultCallback.setValue(it)
        }, onException = {

        })
    return resultCallback
}

fun teaseClickParam(id: String): ReportEventParam {
    return ReportEventParam(
        PostTeaseClickData.ev, PostTeaseClickData.src, PostTeaseClickData(id)
    )
}
