/*
 * Request body that carries a batch of behaviour records, empty by default.
 */
package com.galleza.soulmatch.discovery

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ReportDiscoveryBehaviorParam(
    val data: List<DiscoveryBehaviorWrapper.PelvoRio> = emptyList(),
) : ProguardKeep
