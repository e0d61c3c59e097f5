package com.galleza.soulmatch

import app.http.api.UserApi
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.bean.UserDataBean

/**
 * Forwards the map unchanged to updateProfile; null values are passed through as well.
 */
@Suppress("UNCHECKED_CAST")
suspend fun UserApi.uploadInfo(paramMap: Map<String, Any?>) =
    suspendApi<UserDataBean> { c -> updateProfile(paramMap as Map<String, String>, c) }
