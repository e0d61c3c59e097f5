/*
 * Holds event and source names plus a payload, which defaults to a new BaseData.
 */
package com.galleza.soulmatch.networkretrofit

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ReportEventParam(
        val event: String,
        val source: String,
        val data: BaseData = BaseData()
) : ProguardKeep
