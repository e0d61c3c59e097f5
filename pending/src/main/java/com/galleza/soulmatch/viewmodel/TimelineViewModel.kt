package com.galleza.soulmatch.viewmodel

import app.http.api.PostApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.http.ApiPostList
import com.galleza.soulmatch.util.requestWithViewModel

class TimelineViewModel : BaseViewModel() {

    //关注分页的下一页标记，分页传上次分页返回的
    var nextFollowVersion: Long = 0

    /**
     * loadCallback runs before the marker is updated, so it still sees the previous value. A
     * response without nextVersionId keeps the old marker.
     */
    fun loadFollowData(versionId: Long, loadCallback: (ApiResult<ApiPostList>?) -> Unit) {
        requestWithViewModel(PostApi::class.java, { this.followersFeed(versionId) }, respCallback = {
            loadCallback(it)

            nextFollowVersion = it?.data?.nextVersionId ?: nextFollowVersion
        })
    }

    fun loadRecommendData(loadCallback: (List<TimelinePost>?) -> Unit) {
        requestWithViewModel(
            PostApi::class.java,
            { this.recommend() },
            respCallback = { loadCallback(it?.data?.list) })
    }
}
