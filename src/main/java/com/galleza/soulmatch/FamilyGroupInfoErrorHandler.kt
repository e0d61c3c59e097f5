/*
 * Shows a toast for a failed family group info request.
 */
package com.galleza.soulmatch

import app.global.ToastUtil
import app.network.intercept.ApiResult
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyGroupInfo

object FamilyGroupInfoErrorHandler : (ApiResult<ApiChatGroupFamilyGroupInfo>) -> Unit {
	override fun invoke(r: ApiResult<ApiChatGroupFamilyGroupInfo>) {
		// A null or blank server message falls back to the fixed failure text.
		ToastUtil.show(r.message.orEmpty().ifBlank { "进入家族群聊失败" })
	}
}
