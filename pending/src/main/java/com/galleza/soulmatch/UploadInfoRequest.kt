package com.galleza.soulmatch

import app.http.api.UserApi

/**
 * Forwards the map unchanged to updateProfile; null values are passed through as well.
 */
suspend fun UserApi.uploadInfo(paramMap: Map<String, Any?>) =
    updateProfile(paramMap)
