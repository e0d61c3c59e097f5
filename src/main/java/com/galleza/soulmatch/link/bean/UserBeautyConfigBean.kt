package com.galleza.soulmatch.link.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * 返回用户美颜数据
 *
 * beauty: 用户上次设置的美颜level
 * filter: 用户上次设置的滤镜value, 和id
 */
data class UserBeautyConfigBean(
    val beauty: BeautyFaceBean,
    val filter: BeautyFilterBean
) : ProguardKeep
