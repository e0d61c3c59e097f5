/*
 * Sends the map as a profile update and returns the response as UserDataBean. Values are cast
 * unchecked to strings.
 */
package com.galleza.soulmatch

import app.http.api.UserApi
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.bean.UserDataBean

@Suppress("UNCHECKED_CAST")
suspend fun UserApi.uploadInfo(uploadMap: Map<String, Any?>) =
    suspendApi<UserDataBean> { c -> updateProfile(uploadMap as Map<String, String>, c) }
