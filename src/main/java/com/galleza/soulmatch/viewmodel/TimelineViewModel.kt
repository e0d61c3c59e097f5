/*
 * Fetches timeline posts through PostApi and hands each result to a caller callback. The follow
 * feed is paged: the caller passes a version id, and each response's nextVersionId is stored in
 * nextFollowVersion for the next call.
 */
package com.galleza.soulmatch.viewmodel

import app.http.api.PostApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.http.ApiPostList
import com.galleza.soulmatch.util.requestWithViewModel
import com.cynorex.network.suspendApi

class TimelineViewModel : BaseViewModel() {

    //关注分页的下一页标记，分页传上次分页返回的
    var nextFollowVersion: Long = 0

    fun loadFollowData(versionId: Long, loadCallback: (ApiResult<ApiPostList>?) -> Unit) {
        // The callback runs before nextFollowVersion is updated, so reading it inside loadCallback
        // gives the previous value; a null result or nextVersionId keeps the old value.
        requestWithViewModel(PostApi::class.java, { suspendApi<ApiResult<ApiPostList>> { followersFeed(versionId, it) } }, reqBack = {
            loadCallback(it)

            nextFollowVersion = it?.data?.nextVersionId ?: nextFollowVersion
        })
    }

    fun loadRecommendData(loadCallback: (List<TimelinePost>?) -> Unit) {
        // Only the post list is passed on, which is null when the result or its data is null.
        requestWithViewModel(
            PostApi::class.java,
            { suspendApi<ApiResult<ApiPostList>> { PostApi.PostApiDefaults.recommend(this, 0, it, 1, null) } },
            reqBack = { loadCallback(it?.data?.list) })
    }
}
