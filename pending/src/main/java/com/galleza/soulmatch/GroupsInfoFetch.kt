package com.galleza.soulmatch

import app.http.api.ChatGroupApi

/**
 * Thin suspend wrapper over getGroupsInfo so it can be passed as an API call.
 */
suspend fun ChatGroupApi.fetchGroupsInfo() = getGroupsInfo()
