/*
 * Requests recommendations through RecommendApi's recommendV2 defaults as a suspending call,
 * sending gender 0 or 1 unchanged.
 */
package com.galleza.soulmatch.discover

import social.api.RecommendApi
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.model.ApiUserRecommendBean

/**
 * 获取推荐数据，只传入性别筛选
 */
internal suspend fun RecommendApi.fetchRecommend(gender: Int) = suspendApi<ApiResult<ApiUserRecommendBean>> { c -> RecommendApi.RecommendApiDefaults.recommendV2(this,
    when (gender) {
        // Any other gender, such as 2, is sent as -1.
        0 -> 0
        1 -> 1
        else -> -1
    }, 0f, 0f, 0, null, c, 30, null) }
