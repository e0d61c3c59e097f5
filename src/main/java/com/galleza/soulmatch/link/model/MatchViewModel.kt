/*
 * Loads pages of match data for one of two list types and publishes each page through
 * matchInfoList. A successful request records its type in currentType and advances page, so
 * repeated calls fetch following pages.
 */
package com.galleza.soulmatch.link.model

import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import i.f.c.link.api.MatchApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.util.requestWithViewModel
import androidx.lifecycle.MutableLiveData

class MatchViewModel: BaseViewModel() {
    /**
     * Shared by both list types: nothing here resets it when the type changes.
     */
    var page = 0
    val pagerNum = 20
    val matchInfoList = MutableLiveData<MatchInfoBean>()
    var currentType = 1

    fun loadMatchData(type: Int) {
        // Any type other than 1 or 2 sends no request and leaves every field unchanged.
        when(type) {
            1 -> {
                // Type 1 lists active users. page only grows on success, so after a failure the
                // next call asks for the same page again.
                requestWithViewModel(MatchApi::class.java, { suspendApi<ApiResult<MatchInfoBean>> { listActiveUsers(page, pagerNum, it) } }, success = {
                    currentType = 1
                    matchInfoList.setValue(data)
                    page += 1
                })
            }

            2 -> {
                // Type 2 lists video match history with the same paging as type 1.
                requestWithViewModel(MatchApi::class.java, { suspendApi<ApiResult<MatchInfoBean>> { listVideoMatchHistory(page, pagerNum, it) } }, success = {
                    currentType = 2
                    matchInfoList.setValue(data)
                    page += 1
                })
            }
        }
    }
}
