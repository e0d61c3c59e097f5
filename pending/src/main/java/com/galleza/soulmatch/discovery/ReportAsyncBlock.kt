package com.galleza.soulmatch.discovery

import pelvoRio.PelvoRioApi

/**
 * Sends the whole list in a single ReportDiscoveryBehaviorParam.
 */
suspend fun PelvoRioApi.reportAsyncBlock(data: List<DiscoveryBehaviorWrapper.PelvoRio>) =
    reportPelvoRio(ReportDiscoveryBehaviorParam(data))
