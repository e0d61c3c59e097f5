package com.galleza.soulmatch.link.model

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 *
 * @param beauty BeautyConfigBean 配置
 */
data class ApiCallingConfigBean(
    val barrage: String = "",
    val beauty: BeautyConfigBean = BeautyConfigBean()
) : ProguardKeep
