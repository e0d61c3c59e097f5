/*
 * Sends a batch of behaviour records to reportBehavior, wrapped in ReportDiscoveryBehaviorParam,
 * as a suspending call.
 */
package com.galleza.soulmatch.discovery

import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import pelvoRio.PelvoRioApi

suspend fun PelvoRioApi.reportAsyncBlock(data: List<DiscoveryBehaviorWrapper.PelvoRio>) =
    suspendApi<ApiResult<Any>> { reportBehavior(ReportDiscoveryBehaviorParam(data), it) }
