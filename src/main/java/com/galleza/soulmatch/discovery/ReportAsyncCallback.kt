/*
 * Any code other than 0, including a null result (read as -1), puts the batch back in the cache
 * without upload.
 */
package com.galleza.soulmatch.discovery

import app.network.intercept.ApiResult

class ReportAsyncCallback(private val data: List<DiscoveryBehaviorWrapper.PelvoRio>) : (ApiResult<*>?) -> Unit {
    override fun invoke(p: ApiResult<*>?) {
        if ((p?.code ?: -1) != 0) {
            // 上报失败时重新交回这些行为
            DiscoveryBehaviorWrapper.reportBehaviors(false, *data.toTypedArray())
        }
    }
}
