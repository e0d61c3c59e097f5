package com.galleza.soulmatch.discover

import app.network.intercept.ApiResult
import com.galleza.soulmatch.model.ApiUserRecommendBean
import social.api.RecommendApi
import com.cynorex.network.suspendApi

/**
 * Maps the fragment gender to the API value, e.g. 2 becomes -1.
 */
internal suspend fun RecommendApi.requestRecommend(gender: Int):ApiResult<ApiUserRecommendBean> {
    // 0 and 1 are passed on, any other value asks for every gender
    val genderInApi = when (gender) {
        0 -> 0
        1 -> 1
        else -> -1
    }
    return suspendApi { c -> RecommendApi.RecommendApiDefaults.recommendV2(this, genderInApi, 0f, 0f, 0, null, c, 30, null) }
}
