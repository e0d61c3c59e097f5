/*
 * Works out whether the user's own profile still needs filling in and updates the "complete" info
 * item to match. When the view is not watching another user, it asks UserApi for the info status
 * on the IO dispatcher through RetrofitManager.requestSync. It then sets the item's data to the
 * fill-in prompt or clears it, and resubmits the items on the main dispatcher.
 */
package com.galleza.soulmatch.view

import app.http.api.UserApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.ApiUserInfoStatusBean
import com.galleza.soulmatch.view.UserInfoView.InfoData
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.checkCompleteInfo(userInfoView: UserInfoView) {
    //只判断自己的资料信息
    val complete = (userInfoView.viewModel?.isWatchOther ?: true).not().let {
        if (it) withContext(Dispatchers.IO) { RetrofitManager.requestSync(
            UserApi::class.java,
            { api -> suspendApi<ApiResult<ApiUserInfoStatusBean>> { c -> api.getUserInfoStatus(c) } },
            { result: ApiResult<ApiUserInfoStatusBean> -> result.data?.allComplete ?: true },
            onError = { _: Exception -> true }
        ) } ?: true
        else true
    }
    // Info complete checker
    // 信息补全检查
    try {
        userInfoView.infoItems.firstOrNull { it.type == "complete" }?.let { kv ->
            kv.data = if (complete) {
                null
            } else InfoData.CompleteInfoData
            // The item's data has already changed at this point, so the list is resubmitted on
            // Main for the UI to reflect it.
            launch(Dispatchers.Main) {
                userInfoView.submitInfoItems()
            }
        }
    } catch (e: Exception) {
    }
}
