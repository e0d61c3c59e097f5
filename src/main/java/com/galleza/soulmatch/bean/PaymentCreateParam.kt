/*
 * Payment creation inputs carried as a ParamEntity; only channel has a default, 0.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.network.http.param.ParamEntity

data class PaymentCreateParam(
        val channel: Int = 0,
        val charge_id: Int,
        val manner: String,
        val wx_sign: String,
        val extend_act: String,
        val extend_data: String
) : ParamEntity()
