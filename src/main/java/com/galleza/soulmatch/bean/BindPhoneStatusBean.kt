/*
 * BaseModel response whose two fields are both non-null and have no defaults.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.common.plugin.model.BaseModel

data class BindPhoneStatusBean(
    //是否绑定手机号
    val bind: Boolean,
    //手机号
    val phone: String
) : BaseModel()
