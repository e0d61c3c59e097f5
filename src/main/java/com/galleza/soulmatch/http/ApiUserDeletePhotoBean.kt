package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * 删除相册返回结果类
 */
data class ApiUserDeletePhotoBean(val pos: Int) : ProguardKeep
