/*
 * Exposes getGroupsInfo on ChatGroupApi as a suspend function through suspendApi, returning the
 * wrapped group-info result.
 */
package com.galleza.soulmatch

import app.http.api.ChatGroupApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.ApiChatGroupGroupsInfoBean

suspend fun ChatGroupApi.fetchGroupsInfo() = suspendApi<ApiResult<ApiChatGroupGroupsInfoBean>> { getGroupsInfo(it) }
