/*
 * Exposes fetchMyFamily(0, …) on FamilyApi as a suspend function through suspendApi, typed to
 * yield ApiResult<ApiChatGroupCheckBean>.
 */
package com.galleza.soulmatch.message

import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.http.ApiChatGroupCheckBean

suspend fun FamilyApi.checkSelfFamily() = suspendApi<ApiResult<ApiChatGroupCheckBean>> { fetchMyFamily(0, it) }
