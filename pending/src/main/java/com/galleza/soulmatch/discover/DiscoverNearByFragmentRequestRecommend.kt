package com.galleza.soulmatch.discover

import app.network.intercept.ApiResult
import com.galleza.soulmatch.model.ApiUserRecommendBean
import social.api.RecommendApi

/**
 * Maps the fragment gender to the API value, e.g. 2 becomes -1.
 */
private suspend fun RecommendApi.requestRecommend(gender: Int):ApiResult<ApiUserRecommendBean> {
    // 0 and 1 are passed on, any other value asks for every gender
    val genderInApi = when (gender) {
        0 -> 0
        1 -> 1
        else -> -1
    }
    return recommendV2(genderInApi)
}
