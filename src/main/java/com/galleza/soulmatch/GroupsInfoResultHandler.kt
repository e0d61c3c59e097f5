/*
 * Turns a group-info result into entering a chat. It picks one group, runs the join check request,
 * and then either launches the chat screen or shows the failure message as a toast. The outcome is
 * reported to the callback as true or false.
 */
package com.galleza.soulmatch

import android.content.Context
import app.global.ToastUtil
import app.http.api.ChatGroupApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.http.ApiChatGroupGroupsInfoBean
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi

class GroupsInfoResultHandler(
    private val callback: (Boolean) -> Unit,
    private val liveId: Int,
    private val context: Context
) : (ApiResult<ApiChatGroupGroupsInfoBean>) -> Unit {
    override fun invoke(result: ApiResult<ApiChatGroupGroupsInfoBean>) {
        val groups = result.data?.groups
        // A liveId of -1 means taking the first group; otherwise the group whose live id matches
        // is used. Missing data or no match ends with false and no toast.
        val me = if (liveId != -1) groups?.find { it.liveId == liveId } else groups?.firstOrNull()
        if (me == null) {
            callback(false)
            return
        }
        // Copies the interval from the response onto the chosen group, using 0 when it is absent,
        // before the group reaches the chat launcher.
        me.sendInterval = result.data?.sendInterval ?: 0
        RetrofitManager.request(ChatGroupApi::class.java, {
            suspendApi<ApiResult<*>> { c -> it.checkJoinRequest(me.liveId, c) }
        }, success = {
            GroupChatActivity.ChatLauncher(context, me).start()
            callback(true)
        }, fail = {
            ToastUtil.show(it.message.let { message -> if (message.isNullOrBlank()) "进入群聊失败" else message })
            callback(false)
        })
    }
}
