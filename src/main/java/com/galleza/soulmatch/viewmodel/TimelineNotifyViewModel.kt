/*
 * Pages through timeline notices with a cursor. loadData requests from nextPageId, advances the
 * cursor and hasMore from the reply, and publishes that page to notifyList. refresh resets the
 * cursor before loading. netWorkError is set after each request completes.
 */
package com.galleza.soulmatch.viewmodel

import app.http.api.PostApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.TimelineNotifyBean
import com.galleza.soulmatch.util.requestWithViewModel
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.http.ApiPostNoticeList
import androidx.lifecycle.MutableLiveData

class TimelineNotifyViewModel : BaseViewModel() {
    /**
     * 是否还有更多
     */
    var hasMore: Boolean = false
    /**
     * 下页起始ID
     */
    var nextPageId = 0
    /**
     * 列表数据
     */
    val notifyList = MutableLiveData<List<TimelineNotifyBean>>()

    /**
     * 网络异常回调
     */
    val netWorkError = MutableLiveData<Boolean>()


    /**
     * 加载动态通知
     */
    fun loadData() {
        // notifyList holds only the latest page, not the pages loaded so far. A missing nextSeqId
        // sets the cursor back to 0. reqBack sets netWorkError true when its argument is null,
        // otherwise false.
        requestWithViewModel(PostApi::class.java, {
            suspendApi<ApiResult<ApiPostNoticeList>> { noticeList(nextPageId, it) }
        }, success = {
            nextPageId = data?.nextSeqId ?: 0
            hasMore = data?.hasMore() ?: false
            notifyList.setValue(data?.msgs ?: emptyList())
        }, fail = {
            notifyList.setValue(emptyList())
        }, reqBack = {
            if (it != null) netWorkError.setValue(false)
            else netWorkError.setValue(true)
        })

    }

    /**
     * 刷新数据
     */
    fun refresh() {
        // This reset must come before loadData; otherwise the request would continue from the
        // previous cursor.
        nextPageId = 0
        loadData()
    }
}
