/*
 * Takes a family group info result and copies its send interval onto the chat info. It then asks
 * ChatGroupApi to check the join request for that chat's live id. After that check it either opens
 * the family group chat screen for this family or shows the returned message in a toast.
 */
package com.galleza.soulmatch

import android.content.Context
import app.global.ToastUtil
import app.http.api.ChatGroupApi
import app.network.intercept.ResponseInterceptor
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyGroupInfo
import com.galleza.soulmatch.http.GroupChatInfo
import com.cynorex.network.RetrofitManager

class FamilyGroupInfoResultHandler(private val context: Context, private val familyId: Int) : (ApiResult<ApiChatGroupFamilyGroupInfo>) -> Unit {
	override fun invoke(result: ApiResult<ApiChatGroupFamilyGroupInfo>) {
		val chatInfo: GroupChatInfo? = result.data?.info
		// A missing interval becomes 0, and when info is null nothing is assigned.
		chatInfo?.sendInterval = result.data?.sendInterval ?: 0
		RetrofitManager.request(
			ChatGroupApi::class.java,
			{ suspendApi<ApiResult<*>> { c -> it.checkJoinRequest(chatInfo?.liveId ?: 0, c) } },
			{
				FamilyGroupChatActivity.Launcher(context, chatInfo, familyId)
					.start()
			},
			{ ToastUtil.show(it.message.orEmpty().ifBlank { "进入家族群聊失败" }) },
			interceptor = ResponseInterceptor::class.java
		)
	}
}
